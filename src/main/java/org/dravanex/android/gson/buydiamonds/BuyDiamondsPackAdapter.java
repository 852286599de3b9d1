/*
 * Shows a list of diamond purchase packs as RecyclerView rows. onCreateViewHolder inflates
 * buy_pack_item, and PackViewHolder looks up the row's child views once and attaches the shared
 * click listener to the buy button. onBindViewHolder then runs the update methods, each rewriting
 * one part of the row from the Pack at that position. The pack's label ("most" or "double")
 * chooses the highlighted colours, header text and image, and its bonuses array decides whether
 * the bonus area is shown. Holders are reused, so each update method sets the hidden state as well
 * as the shown one, and no state from an earlier pack stays on the row.
 */
package org.dravanex.android.gson.buydiamonds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack.Bonus;
import org.dravanex.android.mvc.view.battelground.OutlineTextView;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;

public class BuyDiamondsPackAdapter extends RecyclerView.Adapter<BuyDiamondsPackAdapter.PackViewHolder>{
	/**
	 * These are exclusive upper bounds on the diamond count, checked in ascending order by
	 * updatePackImage; a count of 12000 or more gets the very big bag.
	 */
	private static final int VERY_SMALL_PACK = 570;
	private static final int SMALL_PACK = 1200;
	private static final int SMALL_MEDIUM_PACK = 2400;
	private static final int MEDIUM_PACK = 6000;
	private static final int BIG_PACK = 12000;
	
	/**
	 * Only these two label values change a row's look; any other label is drawn like an unlabelled
	 * pack.
	 */
	private static final String LABEL_DOUBLE = "double";
	private static final String LABEL_MOST = "most";
	
	/**
	 * Bonus types that updateBonuses maps to an icon; any other type keeps the image from the
	 * inflated bonus layout.
	 */
	private static final String RESOURCE_BONUS_TYPE = "resource";
	private static final String GOLD_BONUS_TYPE = "gold";
	private static final String ACTION_POINTS_BONUS_TYPE = "actionPoints";
	
	private Context context;
	private LayoutInflater inflater;
	private OnClickListener listener;
	/**
	 * The caller's list is stored as given and is not copied.
	 */
	private List<org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack> packs;
	private Txt txt;
	
	public BuyDiamondsPackAdapter(Context context, OnClickListener listener, List<org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack> packs, Txt txt) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		this.packs = packs;
		this.txt = txt;
	}
	
	@Override
	public int getItemCount() {
		// A null or empty list reports zero rows, so onBindViewHolder is never asked to read from
		// a null list.
		return (packs != null && packs.size() > 0) ? packs.size() : 0;
	}

	@Override
	public void onBindViewHolder(PackViewHolder holder, int position) {
		Pack pack = packs.get(position);
		
		updatePackBgr(holder, pack);
		updatePackName(holder, pack);
		
		updatePackImage(holder, pack);
		updateDiamondsValue(holder, pack);
		updateDiamondsBonusValue(holder, pack);
		
		updateBonusHeader(holder, pack);
		updateBonusBgr(holder, pack);
		updateBonuses(holder, pack);
		
		updatePriceValue(holder, pack);
		updateBuyBtn(holder, pack);
	}
	
	
	/**
	 * The background is set even when updateBonuses hides the container: blue by default, green
	 * for "most" and pink for "double".
	 */
	private void updateBonusBgr(PackViewHolder holder, Pack pack) {
		LinearLayout bonusContainer = holder.getBonusContainer();
		String label = pack.getLabel();
		int backgroundRes = R.drawable.buy_pack_bonus_bgr_blue;
		
		if(label != null && label.length() > 0) {
			if(label.equals(LABEL_MOST)) {
				backgroundRes = R.drawable.buy_pack_bonus_bgr_green;
			} else if(label.equals(LABEL_DOUBLE)) {
				backgroundRes = R.drawable.buy_pack_bonus_bgr_pink;
			}
		}
		bonusContainer.setBackgroundResource(backgroundRes);
	}

	/**
	 * The diamond count picks the bag first, and a "most" or "double" label then overrides it with
	 * an offer image of any size. For example, 1500 diamonds is not below 570 or 1200 but is below
	 * 2400, so it gets the small-medium bag.
	 */
	private void updatePackImage(PackViewHolder holder, Pack pack) {
		int diamonds = pack.getDiamonds();
		String label = pack.getLabel();
		
		ImageView image = holder.getImage();
		int imgRes;
		
		if(diamonds < VERY_SMALL_PACK) {
			imgRes = R.drawable.buy_pack_very_small_bag;
		} else if(diamonds < SMALL_PACK) {
			imgRes = R.drawable.buy_pack_small_bag;
		} else if(diamonds < SMALL_MEDIUM_PACK) {
			imgRes = R.drawable.buy_pack_small_medium_bag;
		} else if(diamonds < MEDIUM_PACK) {
			imgRes = R.drawable.buy_pack_medium_bag;
		} else if(diamonds < BIG_PACK) {
			imgRes = R.drawable.buy_pack_big_bag;
		} else {
			imgRes = R.drawable.buy_pack_very_big_bag;
		}
		
		if(label != null && label.length() > 0) {
			if(label.equals(LABEL_MOST)) {
				imgRes = R.drawable.buy_pack_most_offer;
			} else if(label.equals(LABEL_DOUBLE)) {
				imgRes = R.drawable.buy_pack_best_offer;
			}
		}
		
		image.setImageResource(imgRes);
	}

	private void updatePackName(PackViewHolder holder, Pack pack) {
		String label = pack.getLabel();
		
		TextView packName = holder.getPackName();
		// The default text comes from the app-wide global Txt, while the two highlighted labels
		// read their text from the adapter's own txt.
		String content = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText( "offer");
		int backgroundRes = R.drawable.buy_pack_header_blue;
		
		// Any label other than "most" or "double", including a null or empty one, gets the blue
		// background and the "offer" text, and the header stays hidden.
		packName.setVisibility(View.INVISIBLE);
		if(label != null && label.length() > 0) {
			if(label.equals(LABEL_MOST)) {
				// The text key is built from the label constant, which gives "mostPopular".
				content = txt.getText(LABEL_MOST + "Popular");
				backgroundRes = R.drawable.buy_pack_header_green;
				packName.setVisibility(View.VISIBLE);
			} else if(label.equals(LABEL_DOUBLE)) {
				content = txt.getText("bestOffer");
				backgroundRes = R.drawable.buy_pack_header_red;
				packName.setVisibility(View.VISIBLE);
			}
		}
		packName.setBackgroundResource(backgroundRes);
		packName.setText(content);
	}
	
	/**
	 * A null bonuses array gives the small blue background whatever the label is. An empty but
	 * non-null array goes on to the label check, so a labelled pack with zero bonuses still gets
	 * green or red.
	 */
	private void updatePackBgr(PackViewHolder holder, Pack pack) {
		Bonus[] bonuses = pack.getBonuses();
		String label = pack.getLabel();
		
		RelativeLayout packContainer = holder.getPackContainer();
		int backgroundRes = R.drawable.buy_pack_bgr_blue;
		
		if(bonuses == null) {
			backgroundRes = R.drawable.buy_pack_bgr_small_blue;
		} else if(label != null && label.length() > 0) {
			if(label.equals(LABEL_MOST)) {
				backgroundRes = R.drawable.buy_pack_bgr_green;
			} else if(label.equals(LABEL_DOUBLE)) {
				backgroundRes = R.drawable.buy_pack_bgr_red;
			}
		}
		packContainer.setBackgroundResource(backgroundRes);
	}
	
	/**
	 * With no bonuses, the container is hidden and the price is pulled up by a negative 10 dp top
	 * margin. Otherwise the margin is set back to zero, because a reused holder may still carry
	 * the negative margin from an earlier pack.
	 */
	private void updateBonuses(PackViewHolder holder, Pack pack) {
		LinearLayout bonusesContainer = holder.getBonusContainer();
		Bonus[] bonuses = pack.getBonuses();
		if(bonuses == null || bonuses.length == 0) {
			bonusesContainer.setVisibility(View.GONE);
			
			OutlineTextView price = holder.getPrice();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) price.getLayoutParams();
			params.setMargins(0, -PhotoShopUtil.dpToPx(context, 10), 0, 0);
			price.setLayoutParams(params);
			
			return;
		}
		
		bonusesContainer.setVisibility(View.VISIBLE);
		OutlineTextView price = holder.getPrice();
		RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) price.getLayoutParams();
		priceParams.setMargins(0, 0, 0, 0);
		price.setLayoutParams(priceParams);
		
		// Rows left from an earlier bind are removed before the rows for this pack are added.
		final int count = bonusesContainer.getChildCount();
		if(count != 0) {
			bonusesContainer.removeAllViews();
		}
		
		// Each row is inflated with attachToRoot false, so its layout params are
		// LinearLayout.LayoutParams from the container. A weight of 1 splits the width equally, so
		// three bonuses each take a third.
		for(Bonus bonus : bonuses) {
			View view = inflater.inflate(R.layout.buy_pack_bonus_item, bonusesContainer, false);
			ImageView bonusImg = (ImageView) view.findViewById(R.id.bonus_item_img);
			OutlineTextView bonusValue = (OutlineTextView) view.findViewById(R.id.bonus_item_value);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.weight = 1;
			view.setLayoutParams(params);
			
			// type is compared with equals, so every bonus must have a non-null type.
			String type = bonus.getType();
			if(type.equals(ACTION_POINTS_BONUS_TYPE)) {
				bonusImg.setImageResource(R.drawable.action_points);
			} else if(type.equals(GOLD_BONUS_TYPE)) {
				bonusImg.setImageResource(R.drawable.icon_coins);
			} else if(type.equals(RESOURCE_BONUS_TYPE)) {
				Item item = bonus.getItem();
				
				ViewGroup.LayoutParams layoutParams = bonusImg.getLayoutParams();
				// A resource image is sized to the item's grid footprint. For example, a 2-by-1
				// item with a block size of 40 px gets 80 by 40 px.
				int block = PhotoShopUtil.getInventoryGridBlockSize(context);
				
				layoutParams.width = item.getWidth() * block;
				layoutParams.height = item.getHeight() * block;
				
				Drawable image = DravaNexApp.getInstance().getImageUtil().getImage(item.getImage());
				bonusImg.setImageDrawable(image);
			}
			// Every bonus type formats its value with the same NumberUtils.formatResource call.
			bonusValue.setText(NumberUtils.formatResource(bonus.getValue()));
			bonusesContainer.addView(view);
		}
	}

	/**
	 * The header uses the same emptiness test as updateBonuses, so the header and the bonus rows
	 * are shown or hidden together.
	 */
	private void updateBonusHeader(PackViewHolder holder, Pack pack) {
		OutlineTextView bonusHeader = holder.getBonusHeader();
		
		Bonus[] bonuses = pack.getBonuses();
		if(bonuses == null || bonuses.length == 0) {
			bonusHeader.setVisibility(View.GONE);
			return;
		}
		
		bonusHeader.setVisibility(View.VISIBLE);
		bonusHeader.setText(txt.getText("bonus"));
	}

	/**
	 * The tag is the Pack itself, which the listener attached in PackViewHolder can read back with
	 * getTag on the clicked button.
	 */
	private void updateBuyBtn(PackViewHolder holder, Pack tag) {
		Button buyBtn = holder.getBuyBtn();
		buyBtn.setTag(tag);
		buyBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText( "buy"));
	}

	@SuppressLint("DefaultLocale")
	private void updatePriceValue(PackViewHolder holder, Pack pack) {
		OutlineTextView price = holder.getPrice();
		String priceValue = pack.getPrice();
		String currency = pack.getCurrency();
		
		// The currency is placed directly before the price with no space. For example, "$" and
		// "4.99" give "$4.99", while an empty currency shows "4.99" alone.
		String value = currency.equals("")?priceValue:String.format("%s%s", currency, priceValue);
		price.setText(value);
	}

	private void updateDiamondsBonusValue(PackViewHolder holder, Pack pack) {
		OutlineTextView diamondsBonus = holder.getDiamondsBonus();
		int diamondsBonusValue = pack.getDiamondsBonus();
		
		// A zero bonus hides the view, and any other value is shown with a plus sign, so 250
		// becomes "+250".
		if(diamondsBonusValue != 0) {
			diamondsBonus.setText(String.format("+%d", diamondsBonusValue));
			diamondsBonus.setVisibility(View.VISIBLE);
		} else {
			diamondsBonus.setVisibility(View.GONE);
		}
	}

	private void updateDiamondsValue(PackViewHolder holder, Pack pack) {
		OutlineTextView diamonds = holder.getDiamonds();
		int diamondsValue = pack.getDiamonds();
		diamonds.setText(String.valueOf(diamondsValue));
	}
	
	@Override
	public PackViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		View view = inflater.inflate(R.layout.buy_pack_item, container, false);
		PackViewHolder holder = new PackViewHolder(view, listener);
		return holder;
	}

	/**
	 * Child views are looked up once in the constructor and then reached through the getters on
	 * each bind.
	 */
	public static class PackViewHolder extends RecyclerView.ViewHolder {
		private TextView packName;
		private RelativeLayout packContainer;
		
		private OutlineTextView diamonds;
		private OutlineTextView diamondsBonus;
		
		private ImageView image;
		private LinearLayout bonusContainer;
		private OutlineTextView bonusHeader;
		
		private OutlineTextView price;
		private Button buyBtn;
		
		/**
		 * The flag starts as false and changes only through setLoaded.
		 */
		private boolean isLoaded;
		
		public PackViewHolder(View itemView, OnClickListener listener) {
			super(itemView);
			
			packName = (TextView) itemView.findViewById(R.id.pack_name);
			packContainer = (RelativeLayout) itemView.findViewById(R.id.pack_container);
			
			diamonds = (OutlineTextView) itemView.findViewById(R.id.pack_diamonds);
			diamondsBonus = (OutlineTextView) itemView.findViewById(R.id.pack_bonus_diamonds);
			image = (ImageView) itemView.findViewById(R.id.pack_image);
			bonusContainer = (LinearLayout) itemView.findViewById(R.id.pack_bonus_container);
			bonusHeader = (OutlineTextView) itemView.findViewById(R.id.pack_bonus_header);
			price = (OutlineTextView) itemView.findViewById(R.id.pack_price);
			
			buyBtn = (Button) itemView.findViewById(R.id.pack_buy_btn);
			buyBtn.setOnClickListener(listener);
			
			isLoaded = false;
		}

		public TextView getPackName() {
			return packName;
		}
		
		public OutlineTextView getBonusHeader() {
			return bonusHeader;
		}
		
		public RelativeLayout getPackContainer() {
			return packContainer;
		}

		public OutlineTextView getDiamonds() {
			return diamonds;
		}

		public OutlineTextView getDiamondsBonus() {
			return diamondsBonus;
		}
		
		public LinearLayout getBonusContainer() {
			return bonusContainer;
		}
		
		public ImageView getImage() {
			return image;
		}

		public OutlineTextView getPrice() {
			return price;
		}

		public Button getBuyBtn() {
			return buyBtn;
		}
		

		public boolean isLoaded() {
			return isLoaded;
		}

		public void setLoaded(boolean isLoaded) {
			this.isLoaded = isLoaded;
		}
		
	}
}

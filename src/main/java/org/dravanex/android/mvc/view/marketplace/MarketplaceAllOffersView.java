/*
 * Shows the player's own sell offers and buy orders in two tables of four rows per page, each with
 * its own page navigator and a placeholder text for when its list is absent. initUI finds the
 * views, creates both MarketTables and sets the navigator listeners. updateUI then reads the
 * model's offer arrays, clamps the stored pages and rebuilds the texts, table sources and
 * navigators. Each table reads its rows through a MarketAllOffersTableSource whose getCurrentPage
 * returns one of the two page fields. Those fields are therefore shared by the navigator
 * listeners, the sources and the navigators, and they decide which slice of the array is drawn.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.pageindicator.AuctionHouseNavigator;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.marketplace.MarketplaceAllOffersScreenEnityParser;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceAllOffersScreenEntity;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerUtil;

public class MarketplaceAllOffersView extends AbstractFragmentView<MarketplaceAllOffersScreenEntity, MarketplaceController> {

	/**
	 * Rows per page; it sets the page count, the offset of a page's first row in the offers array,
	 * and the most rows drawn at once.
	 */
	private static final int RESULTS_TO_SHOW = 4;
	/**
	 * The width multiplier for the icon in front of each row; the height follows the image's own
	 * aspect ratio.
	 */
	private static final float SCALE_FACTOR = 0.5f;

	private MarketTable myOffersTable;
	private MarketTable myFutureOrdersTable;
	
	private TextView myOfferesLabel;
	private TextView myFutureOrdersLabel;
	
	private AuctionHouseNavigator myOffersNavigator;
	private AuctionHouseNavigator myFutureOrdersNavigator;
	
	private TextView noMyOffersText;
	private TextView noFutureOffersText;
	
	private RelativeLayout myOffersTableContainer;	
	private RelativeLayout myFutureOrdersTableContainer;
	
	/**
	 * Zero-based page indices. They are not reset in updateUI, so a refresh stays on the page the
	 * player was viewing, limited to the last page that still exists.
	 */
	private int myOffersCurrentPage;
	private int myFutureOrdersCurrentPage;

	@Override
	public void initUI(View contentView) {
		myOfferesLabel = (TextView) contentView.findViewById(R.id.marketplace_my_offers_container_label);
		myFutureOrdersLabel = (TextView) contentView.findViewById(R.id.marketplace_my_future_orders_container_label);
		myOffersTableContainer = (RelativeLayout) contentView.findViewById(R.id.marketplace_all_offers_view_my_offers_container);
		noMyOffersText = (TextView) contentView.findViewById(R.id.market_all_offers_view_no_my_offers_text);
		noFutureOffersText = (TextView) contentView.findViewById(R.id.market_all_offers_view_no_future_offers_text);
		myFutureOrdersTableContainer = (RelativeLayout) contentView.findViewById(R.id.marketplace_last_screen_my_future_orders_container);
		
		myOffersNavigator = (AuctionHouseNavigator) contentView.findViewById(R.id.marketplace_my_offers_navigator);
		// The page is stored before fullUpdate because the table reads it back through its
		// source's getCurrentPage while redrawing.
		myOffersNavigator.setPageChangeListener(new AuctionHouseNavigator.PageChangeListener() {
			
			@Override
			public void pageChanged(int currentPage) {
				myOffersCurrentPage = currentPage;
				myOffersTable.fullUpdate();
			}
			
		});
		
		myFutureOrdersNavigator = (AuctionHouseNavigator) contentView.findViewById(R.id.marketplace_my_future_orders_navigator);
		myFutureOrdersNavigator.setPageChangeListener(new AuctionHouseNavigator.PageChangeListener() {
			
			@Override
			public void pageChanged(int currentPage) {
				myFutureOrdersCurrentPage = currentPage;
				myFutureOrdersTable.fullUpdate();
			}
		});
		
		// Both init methods add a table into a container, so they rely on the containers found
		// above.
		initTopOffersTable();
		initMyFutureOrdersTable();
	}

	private void initTopOffersTable() {
		myOffersTable = new MarketTable(getActivity());
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		myOffersTableContainer.addView(myOffersTable, tableParams);
	}
	
	private void initMyFutureOrdersTable() {
		myFutureOrdersTable = new MarketTable(getActivity());
		// Unlike the offers table, which wraps its content, this table fills its container's
		// height.
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		myFutureOrdersTableContainer.addView(myFutureOrdersTable, tableParams);
	}
	
	@Override
	public void updateUI(){
		int sellCount = model.getSellOffers() != null ? model.getSellOffers().length : 0;
		int buyCount = model.getBuyOffers() != null ? model.getBuyOffers().length : 0;
		// (count - 1) / RESULTS_TO_SHOW is the last valid page index. For example, 9 offers give 8
		// / 4 = 2, so a stored page of 3 drops to 2. With 0 offers, -1 / 4 truncates to 0, and
		// Math.max keeps the result at 0.
		myOffersCurrentPage = Math.min(myOffersCurrentPage, Math.max(0, (sellCount - 1) / RESULTS_TO_SHOW));
		myFutureOrdersCurrentPage = Math.min(myFutureOrdersCurrentPage, Math.max(0, (buyCount - 1) / RESULTS_TO_SHOW));
		// The clamping above has to come first so that the sources and the navigators built below
		// all see the same valid page.
		setupNoOffersTexts();
		setupLabels();
		setupMyOffersList();
		setupFutureOrdersList();
		setupMyOffersNavigator();
		setupMyFutureOrdersNavigator();
	}

	private void setupNoOffersTexts() {
		// Only a null array brings up the placeholder. An empty array leaves the table visible
		// with no rows.
		if (model.getSellOffers() == null) {
			myOffersTable.setVisibility(View.INVISIBLE);
			noMyOffersText.setVisibility(View.VISIBLE);
			noMyOffersText.setText(model.getTxt().getText("noActiveOffers"));
		} else {
			myOffersTable.setVisibility(View.VISIBLE);
			noMyOffersText.setVisibility(View.INVISIBLE);
		}
		
		if (model.getBuyOffers() == null) {
			myFutureOrdersTable.setVisibility(View.INVISIBLE);
			noFutureOffersText.setVisibility(View.VISIBLE);
			noFutureOffersText.setText(model.getTxt().getText("noActiveOffers"));
		} else {
			myFutureOrdersTable.setVisibility(View.VISIBLE);
			noFutureOffersText.setVisibility(View.INVISIBLE);
		}
	}

	private void setupLabels() {
		myOfferesLabel.setText(model.getTxt().getText("myOffers"));
		myFutureOrdersLabel.setText(model.getTxt().getText("futureOrders"));
		
	}

	private void setupMyFutureOrdersNavigator() {
		// The navigator shows only when there is more than one page. For example, 9 orders give (8
		// / 4) + 1 = 3 pages, while 4 or fewer hide it.
		if (model.getBuyOffers() != null && model.getBuyOffers().length > RESULTS_TO_SHOW) {
			myFutureOrdersNavigator.setVisibility(View.VISIBLE);
			int myFutureOrdersPages = ((model.getBuyOffers().length - 1) / RESULTS_TO_SHOW) + 1;
			myFutureOrdersNavigator.setAllPages(myFutureOrdersPages);
			myFutureOrdersNavigator.setCurrentPage(myFutureOrdersCurrentPage);
		} else {
			myFutureOrdersNavigator.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setupMyOffersNavigator() {
		if (model.getSellOffers() != null && model.getSellOffers().length > RESULTS_TO_SHOW) {
			myOffersNavigator.setVisibility(View.VISIBLE);
			int myOffersPages = ((model.getSellOffers().length - 1) / RESULTS_TO_SHOW) + 1;
			myOffersNavigator.setAllPages(myOffersPages);
			myOffersNavigator.setCurrentPage(myOffersCurrentPage);
		} else {
			myOffersNavigator.setVisibility(View.INVISIBLE);
		}
	}

	private void setupFutureOrdersList() {
		// The anonymous subclass reads the page field each time it is called, so later navigator
		// changes take effect without building a new source.
		MarketAllOffersTableSource myFutureOrdersSource = new MarketAllOffersTableSource(model.getBuyOffers()){
			@Override
			protected int getCurrentPage() {
				return myFutureOrdersCurrentPage;
			}
		};
		// One source object serves as both the header and the list resource, so the column layout
		// and the row data stay in step.
		myFutureOrdersTable.setListResource(myFutureOrdersSource);
		myFutureOrdersTable.setHeaderResource(myFutureOrdersSource);
		myFutureOrdersTable.fullUpdate();
	}

	private void setupMyOffersList() {
		MarketAllOffersTableSource myOffersSource = new MarketAllOffersTableSource(model.getSellOffers()){
			@Override
			protected int getCurrentPage(){
				return myOffersCurrentPage;
			}
		};
		myOffersTable.setHeaderResource(myOffersSource);
		myOffersTable.setListResource(myOffersSource);
		myOffersTable.fullUpdate();
	}

	@Override
	public String getViewTitle() {
		return null;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.marketplace_all_offers_view_layout;
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	public String[] getRequestParams() {
		return new String[]{"marketResourceMyOffer"};
	}

	@Override
	public AbstractEntityParser<MarketplaceAllOffersScreenEntity> getParser(JsonElement configResponseElement) {
		return new MarketplaceAllOffersScreenEnityParser(configResponseElement);
	}

	@Override
	public MarketplaceController getController() {
		return new MarketplaceController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return true;
	}
	
	/**
	 * Adapts one offers array to MarketTable. A row index within the page becomes an array index
	 * through the page offset, and the columns are fixed at 0 = quantity, 1 = price per unit, 2 =
	 * total and 3 = time left. Subclasses only supply the current page.
	 */
	private abstract class MarketAllOffersTableSource implements MarketTable.MarketTableHeaderResource, MarketTable.MarketTableListResource {
		
		private MarketplaceSellResourcesEntity.CurrentResource.Offer[] offers;
		
		public MarketAllOffersTableSource(MarketplaceSellResourcesEntity.CurrentResource.Offer[] offers) {
			this.offers = offers;
		}
		
		@Override
		public Drawable getDrawableInFrontOfRow(int index) {
			Drawable drawableInFrontOfRow = null;
			if (offers != null){
				// A row index becomes an array index. For example, page 2, row 1 gives 2 * 4 + 1 =
				// 9.
				index = getCurrentPage()*RESULTS_TO_SHOW + index;
				BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(offers[index].getImage());
				// For example, an 80x60 image becomes 40 wide, with a ratio of 0.75, and so 30
				// high; the int casts truncate any fraction.
				float newWidth = image.getIntrinsicWidth()*SCALE_FACTOR;
				float aspectRatio = (float)image.getIntrinsicHeight()/image.getIntrinsicWidth();
				Bitmap scaledImage = PhotoShopUtil.getResizedBitmap(image.getBitmap(), (int) newWidth, (int) (newWidth*aspectRatio));
				drawableInFrontOfRow = PhotoShopUtil.bitmapToDrawable(getResources(), scaledImage);
			}
			return drawableInFrontOfRow;
		}
		
		@Override
		public String getListInfoValue(int row, int col) {
			if (offers != null){
				MarketplaceSellResourcesEntity.CurrentResource.Offer thisOffer = offers[getCurrentPage()*RESULTS_TO_SHOW + row];
				// Column numbers outside 0 to 3 fall out of the switch and get the empty string,
				// as does every cell when offers is null.
				switch (col) {
					case 0 : {
						return thisOffer.getQuantity();
					} 
					case 1 : {
						return thisOffer.getPrice();
					} 
					case 2 : {
						return Integer.toString(thisOffer.getTotal());
					} 
					case 3 : {
						return TimerUtil.getTimeInHoursAndMinutes(thisOffer.getTimeLeft());
					} 
				}
			}
			return "";
		}

		@Override
		public float getWeight(int col) {
			// Delegating here means the list and the header use the same widths.
			return getColumnWeight(col);
		}

		@Override
		public int getDataCount() {
			// Rows on this page are the offers left after the page's start, capped at four. For
			// example, 9 offers on page 2 give 9 - 8 = 1 row.
			return offers != null ? Math.min(offers.length - getCurrentPage()*RESULTS_TO_SHOW, RESULTS_TO_SHOW) : 0;
		}

		@Override
		public int getColumnIconResourceId(int col) {
			int res = 0;
			switch (col) {
				case 0 : {
					res = R.drawable.market_quantity_icon;
					break;
				} 
				case 1 : {
					res = R.drawable.market_price_per_unit_icon;
					break;
				} 
				case 2 : {
					res = R.drawable.market_total_price_icon;
					break;
				} 
				case 3 : {
					res = R.drawable.auction_house_time_icon;
					break;
				} 
			}
			return res;
		}

		@Override
		public String getColumnName(int col) {
			String colName = null;
			switch (col) {
				case 0 : {
					colName = model.getTxt().getText("quantity");
					break;
				} 
				case 1 : {
					colName = model.getTxt().getText("pricePerUnit");
					break;
				} 
				case 2 : {
					colName = model.getTxt().getText("totalPrice");
					break;
				} 
				case 3 : {
					// This one label comes from the app-wide text entity instead of this screen's
					// model.
					colName = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("time_left");
					break;
				} 
			}
			return colName;
		}

		@Override
		public float getColumnWeight(int col) {
			// The relative weights are 4, 4, 5 and 4, so the total price column gets 5/17 of the
			// width. Any other column falls back to 1.
			float res = 1;
			switch (col) {
				case 0 : {
					res = 4;
					break;
				} 
				case 1 : {
					res = 4;
					break;
				} 
				case 2 : {
					res = 5;
					break;
				} 
				case 3 : {
					res = 4;
					break;
				} 
			}
			return res;
		}

		@Override
		public Drawable getRightDrawable(int col) {
			Drawable rightDrawable = null;
			// Only the price and total columns get the coin icon; every other column gets null.
			switch (col) {
				case 1: 
				case 2: {
					rightDrawable =  getResources().getDrawable(R.drawable.icon_coins);
					break;
				}
			}
			return rightDrawable;
		}

		protected abstract int getCurrentPage();
	}
}

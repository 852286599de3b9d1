/*
 * Base fragment view for a marketplace screen that groups resources into tiers 2 to 6, lets the
 * user pick a tier and then a resource, and lists up to three top offers for the current resource.
 * Requests are built from the url and the selected resource id. The parsed
 * MarketplaceSellResourcesEntity arrives through updateReceived, which stores it as the model and
 * runs updateUI to refresh the tier buttons, the selected item, the offers table and which
 * controls are visible. Tier changes and picker confirmations pass the url and the chosen resource
 * id to controller.loadItemType. Subclasses supply the info container content, its title, whether
 * the info button shows, and updateView.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.PickerDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.marketplace.MarketplaceResourceEntityParser;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public abstract class MarketplaceAbstractView extends AbstractFragmentView<MarketplaceSellResourcesEntity, MarketplaceController>
    implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PickerDialog.OnPickConfirmedListener, MarketTable.MarketTableHeaderResource, MarketTable.MarketTableListResource {

  /**
   * Scale for the big item image, applied to its intrinsic size; a 200x100 image becomes 140x70.
   */
  private static final float BIG_ITEM_COEFFICIENT = 0.7f;
  /**
   * Tiers run from FIRST_TIER to LAST_TIER inclusive, and the radio child index is tier minus
   * FIRST_TIER, so tier 2 is child 0 and tier 6 is child 4.
   */
  private static final int FIRST_TIER = 2;
  private static final int LAST_TIER = 6;
  /**
   * Upper bound on offer rows; with 5 top offers only 3 rows are reported by getDataCount.
   */
  private static final int SHOP_TOP_OFFERS = 3;
  protected String url;
  protected int buildingId;
  /**
   * -1 means no resource is selected, so getRequestParams sends only the url; initArguments
   * overwrites it, and Bundle.getInt yields 0 when the key is absent.
   */
  private int currentSelectedId;
  /**
   * True while updateUI applies the model, after a tier request has been sent, and after onPause;
   * onCheckedChanged ignores events while it is set.
   */
  private boolean waitingForResponse = false;
  private RadioGroup tierGroup;
  private ImageButton selectItemButton;
  private MarketTable topOffersTable;
  private TextView noOffersMessageView;
  private ImageButton infoButton;
  protected RelativeLayout topOffersContainer;
  private TextView topOffersLabel;
  private TextView selectedItemName;
  private TextView infoContainerText;
  private TextView tierText;
  protected ViewStub infoContainer;
  protected TextView actionButton;
  private TextView infoContainerLabel;
  /**
   * Scaled copies built in prepareItemDrawables; they keep their previous values when the new
   * image cannot be loaded.
   */
  protected Drawable itemSmallDrawable;
  protected Drawable itemBigDrawable;

  public MarketplaceAbstractView() {
    currentSelectedId=-1;
  }

  @Override
  protected void initArguments(Bundle arguments) {
    super.initArguments(arguments);
    // With a null bundle, buildingId, url and currentSelectedId keep their defaults, so
    // currentSelectedId stays -1.
    if(arguments != null) {
      buildingId = arguments.getInt("buildingId");
      url = arguments.getString("url");
      currentSelectedId = arguments.getInt("resource_type");
    }
  }

  @Override
  public String[] getRequestParams() {
    // With id 12 the result is {url, "resourceId", "12"}.
    if(currentSelectedId == -1) {
      return new String[]{ url };
    }else {
      return new String[]{
          url,
          "resourceId",
          Integer.toString(currentSelectedId)
      };
    }
  }

  @Override
  public void initUI(View view) {
    // The cast requires the root view to sit inside a FrameLayout; the bottom margin is 80 pixels,
    // not dp.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    params.bottomMargin = 80;
    params.setMargins(0,0,0, 80);
    view.setLayoutParams(params);
    tierText = (TextView) view.findViewById(R.id.marketplace_tier_text);
    tierGroup = (RadioGroup) view.findViewById(R.id.marketplace_tiers_group);
    tierGroup.setOnCheckedChangeListener(this);
    selectItemButton = (ImageButton)view.findViewById(R.id.marketplace_select_item_button);
    selectItemButton.setOnClickListener(this);
    selectedItemName = (TextView) view.findViewById(R.id.marketplace_selected_item_name);
    infoContainer = (ViewStub)view.findViewById(R.id.marketplace_info_container);
    infoContainerText = (TextView) view.findViewById(R.id.market_no_info_container_information_text);
    // Runs after infoContainer and infoContainerText are looked up, so subclasses can use both,
    // but before actionButton and infoButton are assigned.
    initPriceInfoContainer();
    infoContainerLabel = (TextView) view.findViewById(R.id.marketplace_info_container_label);
    actionButton = (TextView) view.findViewById(R.id.marketplace_action_button);
    actionButton.setOnClickListener(this);
    infoButton = (ImageButton) view.findViewById(R.id.marketplace_info_btn);
    infoButton.setOnClickListener(this);
    if(isInfoButtonVisible()) {
      infoButton.setVisibility(View.VISIBLE);
    }else {
      infoButton.setVisibility(View.GONE);
      // With the info button gone, the stub is pushed down 15 dp instead; this cast requires a
      // RelativeLayout parent.
      RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
      infoParams.topMargin = dpToPx(15);
      infoContainer.setLayoutParams(infoParams);
    }
    noOffersMessageView = (TextView) view.findViewById(R.id.marketplace_no_offers_message_view);
    topOffersLabel = (TextView) view.findViewById(R.id.marketplace_top_offers_container_label);
    topOffersContainer = (RelativeLayout) view.findViewById(R.id.marketplace_top_offers_container);

    // Runs last because the table is added into topOffersContainer, which must already be found.
    initTopOffersTable();
  }

  private void initTopOffersTable() {
    topOffersTable = new MarketTable(getActivity(), (MarketTable.MarketTableHeaderResource) this, (MarketTable.MarketTableListResource) this);
    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    topOffersContainer.addView(topOffersTable, lparams);
  }

  @Override
  protected boolean enableDefaultPadding() {
    return false;
  }

  @Override
  public void updateUI() {
    // Set first so that setChecked calls made by updateTiers do not send a new request through
    // onCheckedChanged.
    waitingForResponse=true;
    setupCurrentSelectedId();
    setupTierText();
    infoContainerLabel.setText(getInfoContainerTitle());
    // Must run before updateCurrentSelectedItemContainer, which shows itemBigDrawable.
    prepareItemDrawables();
    updateTiers();
    updateCurrentSelectedItemContainer();
    // Subclass content is refreshed only when the model has a resources map.
    if(model.getResources() != null) {
      updateView();
    }
    updateTopOffersContainer();
    topOffersLabel.setText(model.getTxt().getText("top_offers"));
    setupSelectedItemButtonAndInfo();
    // Cleared only here, so taps are accepted again only once a model has been applied.
    waitingForResponse =false;
  }

  private void setupSelectedItemButtonAndInfo() {
    // Without resources, the controls are hidden and the noResourcesSell text takes the place of
    // the info container.
    if(model.getResources() == null) {
      infoContainer.setVisibility(View.INVISIBLE);
      infoContainerText.setVisibility(View.VISIBLE);
      infoContainerText.setText(model.getTxt().getText("noResourcesSell"));
      actionButton.setVisibility(View.INVISIBLE);
      selectItemButton.setVisibility(View.INVISIBLE);
      selectedItemName.setText("");
    }else {
      infoContainer.setVisibility(View.VISIBLE);
      infoContainerText.setVisibility(View.INVISIBLE);
      actionButton.setVisibility(View.VISIBLE);
      selectItemButton.setVisibility(View.VISIBLE);
    }
  }

  private void setupCurrentSelectedId() {
    if(model.getCurrentResource() != null && model.getCurrentResource().getInfo() != null) {
      // The id comes as a string and is parsed; a non-numeric id throws NumberFormatException.
      // Without a current resource the previous id is kept.
      currentSelectedId = Integer.parseInt(model.getCurrentResource().getInfo().getResourceId());
    }
  }

  private void setupTierText() {
    String tier = model.getActiveTier();
    if(tier == null) {
      tier = "";
    }
    // The tier_title text is used as a format string with one argument; a null tier is shown as an
    // empty string.
    tierText.setText(String.format(model.getTxt().getText("tier_title"), ""+tier));
  }

  private void updateTopOffersContainer() {
    // The table shows only when resources, a current resource and its top offers all exist;
    // otherwise the noActiveOffers text is shown.
    if(model.getResources() == null || model.getCurrentResource() == null || model.getCurrentResource().getTopOffers() == null) {
      topOffersTable.setVisibility(View.INVISIBLE);
      noOffersMessageView.setVisibility(View.VISIBLE);
      noOffersMessageView.setText(model.getTxt().getText("noActiveOffers"));
    }else {
      // The table was given this view as its header and list source, so a refresh reads rows from
      // getDataCount and getListInfoValue.
      topOffersTable.fullUpdate();
      noOffersMessageView.setVisibility(View.INVISIBLE);
      topOffersTable.setVisibility(View.VISIBLE);
    }
  }

  private void prepareItemDrawables() {
    if(model.getCurrentResource() != null && model.getCurrentResource().getInfo() != null) {
      String path = model.getCurrentResource().getInfo().getImage();
      BitmapDrawable itemBitmapDrawable = DravaNexApp.getInstance().getImageUtil().getImage(path);
      Drawable coinsDrawable = getResources().getDrawable(R.drawable.icon_coins);
      if(itemBitmapDrawable != null) {
        // The small copy is sized to the coin icon so it lines up with the price icons; the big
        // copy is 70 percent of the original.
        Bitmap smallBitmap = PhotoShopUtil.getResizedBitmap(itemBitmapDrawable.getBitmap(), coinsDrawable.getIntrinsicWidth(), coinsDrawable.getIntrinsicHeight());
        itemSmallDrawable = PhotoShopUtil.bitmapToDrawable(getResources(), smallBitmap);
        Bitmap bigBitmap = PhotoShopUtil.getResizedBitmap(itemBitmapDrawable.getBitmap(), (int) (itemBitmapDrawable.getIntrinsicWidth() * BIG_ITEM_COEFFICIENT), (int) (itemBitmapDrawable.getIntrinsicHeight() * BIG_ITEM_COEFFICIENT));
        itemBigDrawable = PhotoShopUtil.bitmapToDrawable(getResources(), bigBitmap);
      }
    }
  }

  private void updateCurrentSelectedItemContainer() {
    if(model.getCurrentResource() != null) {
      MarketplaceSellResourcesEntity.CurrentResource.Info itemInfo = model.getCurrentResource().getInfo();
      if (itemInfo != null) {
        if (itemBigDrawable != null) {
          selectItemButton.setImageDrawable(itemBigDrawable);
        }
        selectedItemName.setText(itemInfo.getName());
      }
    }
  }

  private void updateTiers() {
    // -1 matches no tier in 2 to 6, so with no active tier every button is shrunk and dimmed.
    int selectedTier = -1;
    if(model.getActiveTier() != null) {
      selectedTier = Integer.parseInt(model.getActiveTier());
    }
    for (int i = FIRST_TIER; i <= LAST_TIER; i++) {
      // Assumes tierGroup holds at least five RadioButton children in tier order.
      RadioButton view = (RadioButton) (tierGroup.getChildAt(i - FIRST_TIER));
      boolean isActive = i == selectedTier;
      if(isActive) {
        // setChecked fires onCheckedChanged, which is ignored here because waitingForResponse is
        // true.
        view.setChecked(true);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.postInvalidate();
      }else {
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setAlpha(0.7f);
        view.postInvalidate();
      }
      view.setText(String.valueOf(i));
      // A button is enabled only when the resources map has that tier as a key; with keys {2, 4}
      // only buttons 2 and 4 are enabled.
      if(model.getResources() != null && model.getResources().containsKey(i)) {
        view.setEnabled(true);
      }else {
        view.setEnabled(false);
      }
    }
  }

  @Override
  public String getViewTitle() {
    return null;
  }

  @Override
  public int getViewLayoutId() {
    return R.layout.marketplace_layout;
  }

  @Override
  public int getBackgroundResource() {
    return 0;
  }

  @Override
  public AbstractEntityParser<MarketplaceSellResourcesEntity> getParser(JsonElement configResponseElement) {
    return new MarketplaceResourceEntityParser(configResponseElement);
  }

  @Override
  public MarketplaceController getController() {
    return new MarketplaceController(this);
  }

  @Override
  public boolean getIsHeaderHidden() {
    return true;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if(canPerformClick() && !waitingForResponse) {
      // An unknown id leaves the tier at 0, which is then used as the map key.
      int selectedTier = 0;
      switch (checkedId) {
        case R.id.marketplace_tier2:
          selectedTier = 2;
          break;
        case R.id.marketplace_tier3:
          selectedTier = 3;
          break;
        case R.id.marketplace_tier4:
          selectedTier = 4;
          break;
        case R.id.marketplace_tier5:
          selectedTier = 5;
          break;
        case R.id.marketplace_tier6:
          selectedTier = 6;
          break;
      }
      // Switching tier loads the first resource listed for that tier; a tier missing from the map
      // would give null here.
      int resourceId = model.getResources().get(selectedTier)[0].getId();
      // Blocks further tier events until the next updateUI clears the flag.
      waitingForResponse = true;
      controller.loadItemType(url, resourceId);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops radio callbacks while paused; the next updateUI resets the flag.
    waitingForResponse = true;
  }

  @Override
  public void onClick(View v) {
    if(canPerformClick()) {
      AnimationUtil.scaleClickAnimation(v);
      switch (v.getId()) {
        case R.id.marketplace_select_item_button:
          // The picker opens only when an active tier is known; its names come from that tier's
          // resource array.
          if (model.getActiveTier() != null) {
            int currentTier = Integer.parseInt( model.getActiveTier());
            MarketplaceSellResourcesEntity.Resource[] resources = model.getResources().get(currentTier);
            String[] itemsNames = new String[resources.length];
            // Preselects the current resource's position and falls back to 0 when its id is not in
            // the list.
            int currentPossition = 0;
            int currentResouceId = -1;
            if (model.getCurrentResource() != null && model.getCurrentResource().getInfo() != null) {
              currentResouceId = Integer.parseInt(model.getCurrentResource().getInfo().getResourceId());
            }
            for(int i = 0; i < itemsNames.length; i++) {
              itemsNames[i] = resources[i].getName();
              if(resources[i].getId() == currentResouceId) {
                currentPossition = i;
              }
            }
            PickerDialog dialog = new PickerDialog(this, model.getTxt().getText("choose_resource"), currentPossition, itemsNames);
            dialog.show(getChildFragmentManager(), PickerDialog.TAG);
          }
          break;
        case R.id.marketplace_info_btn:
          showInformationDialog();
          break;
      }
    }
  }

  private void showInformationDialog() {
    MarketplaceInfoDialog infoDialog = new MarketplaceInfoDialog(model.getTxt().getText("buyingResources"));
    infoDialog.show(getChildFragmentManager(), "info_dialog");
  }

  @Override
  public void onPickConfirmed(int selectedIndex, String value) {
    // selectedIndex indexes the same tier array that onClick used to build the names, so it
    // matches as long as the model has not been replaced since.
    int activeTier = Integer.parseInt(model.getActiveTier());
    int resourceId = model.getResources().get(activeTier)[selectedIndex].getId();
    controller.loadItemType(url, resourceId);
  }

  @Override
  public void updateReceived(BaseEntity model) {
    super.updateReceived(model);
    // Only entities of this type replace the model and redraw; others pass through to the
    // superclass alone.
    if(model instanceof MarketplaceSellResourcesEntity) {
      this.model = (MarketplaceSellResourcesEntity) model;
     updateUI();
    }
  }

  @Override
  public Drawable getDrawableInFrontOfRow(int index) {
    return null;
  }

  @Override
  public String getListInfoValue(int row, int col) {
    // Columns 0 to 3 are seller, quantity, price per unit and total; any other column gives null.
    MarketplaceSellResourcesEntity.CurrentResource.Offer offer = model.getCurrentResource().getTopOffers()[row];
    String value = null;
    switch (col) {
      case 0:
        value = offer.getHeroName();
        break;
      case 1:
        value = (offer.getQuantity());
        break;
      case 2:
        value =
            offer.getPrice();
        break;
      case 3:
        value =
            Integer.toString(offer.getTotal());
        break;
    }
    return value;
  }

  @Override
  public Drawable getRightDrawable(int col) {
    // Columns 2 and 3 carry the coin icon because they are amounts of coins.
    return col == 2 || col == 3 ? getResources().getDrawable(R.drawable.icon_coins) : null;
  }

  @Override
  public float getWeight(int index) {
    return getColumnWeight(index);
  }

  @Override
  public int getDataCount() {
    // Needs a non-null current resource whenever the model is set; 5 offers give 3 rows, 2 offers
    // give 2.
    return model != null && model.getCurrentResource().getTopOffers() != null ? Math.min(SHOP_TOP_OFFERS, model.getCurrentResource().getTopOffers().length) : 0;
  }

  @Override
  public int getColumnIconResourceId(int index) {
    // Icons follow the same column order as getListInfoValue; other indices return 0.
    int resId = 0;
    switch (index) {
      case 0:
        resId = R.drawable.market_player_name_icon;
        break;
      case 1:
        resId = R.drawable.market_quantity_icon;
        break;
      case 2:
        resId = R.drawable.market_price_per_unit_icon;
        break;
      case 3:
        resId = R.drawable.market_total_price_icon;
        break;
    }
    return resId;
  }

  @Override
  public String getColumnName(int index) {
    // Headers stay empty until a model with texts exists.
    String name = "";
    if(model != null) {
      switch (index) {
        case 0:
          name = model.getTxt().getText("seller");
          break;
        case 1:
          name = model.getTxt().getText("quantity");
          break;
        case 2:
          name = model.getTxt().getText("pricePerUnit");
          break;
        case 3:
          name = model.getTxt().getText("totalPrice");
          break;
      }
    }
    return name;
  }

  @Override
  public float getColumnWeight(int index) {
    // Weights 5, 3, 4 and 5 sum to 17, so the seller column takes 5/17 of the width; other indices
    // get 1.
    float f = 1f;
    switch (index) {
      case 0:
        f = 5f;
        break;
      case 1:
        f =3f;
        break;
      case 2:
        f =4f;
        break;
      case 3:
        f =5f;
        break;
    }
    return f;
  }

  /**
   * Decides in initUI whether the info button shows or the info container moves up instead.
   */
  protected abstract boolean isInfoButtonVisible();

  /**
   * Called from initUI to set up the info container before the other controls are looked up.
   */
  protected abstract void initPriceInfoContainer();

  /**
   * Text for the info container label, read on each updateUI.
   */
  protected abstract String getInfoContainerTitle();

  /**
   * Subclass refresh, called from updateUI only when the model has resources.
   */
  protected abstract void updateView();
}

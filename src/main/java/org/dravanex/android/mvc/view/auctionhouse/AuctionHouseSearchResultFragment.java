/*
 * Shows auction house offers in a list, in one of three modes held in mode: the player's offers,
 * the player's bids, or a search result. initArguments reads the mode, filters, page and sort
 * settings from the fragment arguments. getRequestParams builds the request for that mode, and
 * each AuctionHouseEntity response reaches updateReceived, which refills the header, pager and
 * AuctionItemsAdapter through updateUI. In search mode, header taps, navigator page changes and
 * horizontal flings fetch results again through the controller. A bid or buyout sent from
 * AuctionHouseBidBuyoutDialog records its row and price, so the next response patches that row in
 * place instead of replacing the model.
 */
package org.dravanex.android.mvc.view.auctionhouse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.pageindicator.AuctionHouseNavigator;
import org.dravanex.android.dialog.auctionhouse.AuctionHouseBidBuyoutDialog;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.auctionhouse.AuctionHouseItemSearchEntityParser;
import org.dravanex.android.mvc.controller.auctionhouse.AuctionHouseItemActionController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerUtil;

public class AuctionHouseSearchResultFragment extends AbstractFragmentView<AuctionHouseEntity, AuctionHouseItemActionController>
                                              implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                         AuctionHouseNavigator.PageChangeListener {

    private static final String JSON_REQUEST = "jsonRequest";
    /**
     * The filters string from the arguments is inserted as is as the value of a JSON object. A
     * null filters value becomes the literal null, because String.format prints null that way.
     */
    private static String FILTERS_FORMAT = "{ \"filters\" : %s }";
    /**
     * The category constants 0 to 3 double as indexes into arrows and follow the order initArrows
     * adds them. They are also sent to the server as sortBy.
     */
    private static final int MY_BID_CATEGORY = 0;
    private static final int BID_CATEGORY = MY_BID_CATEGORY + 1;
    private static final int BUY_CATEGORY = BID_CATEGORY + 1;
    private static final int TIMER_CATEGORY = BUY_CATEGORY + 1;
    /**
     * sortType is 1 for descending and 2 for ascending. A missing "sortType" argument leaves it at
     * 0, and the first toggle in categoryClicked then turns it into ascending.
     */
    private static final int SORT_DESCENDING_ORDER = 1;
    private static final int SORT_ASCENDING_ORDER = SORT_DESCENDING_ORDER + 1;

    private TextView itemText;
    private TextView bidsText;
    private TextView buyText;
    private TextView timeText;
    private TextView myBidsText;
    private ImageView myBidsArrow;
    private ImageView bidsArrow;
    private ImageView buyArrow;
    private ImageView timeArrow;
    private ImageView myBidsImage;
    private RelativeLayout myBidsIconContainer;
    private RelativeLayout bidsIconContainer;
    private RelativeLayout buyIconContainer;
    private RelativeLayout timeIconContainer;
    private ListView foundItems;
    private AuctionItemsAdapter auctionItemsAdapter;
    private GestureDetectorCompat gestureDetector;
    private AuctionHouseNavigator pagerNavigator;

    private int pcId;
    private int currentPage;
    private int pcType;
    /**
     * This default is overwritten in initArguments, and Bundle.getInt returns 0 for a missing key,
     * so an absent "sortBy" selects MY_BID_CATEGORY.
     */
    private int currentCategory = TIMER_CATEGORY;
    private int sortType;
    /**
     * These three fields are written together just before a bid or buyout request. updateReceived
     * reads them to decide that the next response belongs to that action and to find the affected
     * row and price.
     */
    private boolean waitingForBidBuyouyResponse;
    private int lastOfferPosition;
    private List<ImageView> arrows = new ArrayList<ImageView>();
    private String filters;
    private int buildingId;
    // 1 = my offers, 2 = my bids, 3 = search
    private int mode;
    private int lastBidPrice;
    /**
     * Set just before the navigator's page is set from code. pageChanged then skips its next call
     * instead of starting another search.
     */
    private boolean isPageManuallySet;

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        pcId = args.getInt("pcId");
        pcType = args.getInt("pcType");
        currentPage = args.getInt("page");
        // Must be 0 to 3, because initArrows uses it to index arrows.
        currentCategory = args.getInt("sortBy");
        sortType = args.getInt("sortType");
        filters = args.getString("filters");
        buildingId = args.getInt("buildingId");
        mode = args.getInt("auction_house_mode");
    }

    @Override
    public void initUI(View content) {
        // The detector is only fed touches from the list's touch listener, and that listener is
        // installed only in search mode, so flinging to change pages works only there.
        gestureDetector = new GestureDetectorCompat(getActivity(), new DescriptionGestureListener());
        initPagerNavigator(content);
        setupItemsListView(content);
        setupNameContainer(content);
        setupMyBidsContainer(content);
        setupBidsContainer(content);
        setupBuyContainer(content);
        setupTimeContainer(content);
        initArrows();
    }

    private void initPagerNavigator(View content) {
        pagerNavigator = (AuctionHouseNavigator)content.findViewById(R.id.auction_house_page_navigator);
        pagerNavigator.setPageChangeListener(this);
    }

    private void setupItemsListView(View content) {
        this.foundItems = (ListView)content.findViewById(R.id.auction_house_found_items);
        // Item taps open the bid dialog and swipes change pages only in search mode. In the other
        // modes a row does nothing when tapped, apart from its own image and bid button.
        if (mode == 3) {
            this.foundItems.setOnItemClickListener(this);
            this.foundItems.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches go to the swipe detector first and are then passed on to the list.
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }
    }

    private void setupTimeContainer(View content) {
        this.timeIconContainer = (RelativeLayout)content.findViewById(R.id.auction_house_time_icon_container);
        this.timeIconContainer.setOnClickListener(this);
        this.timeText = (TextView)content.findViewById(R.id.auction_house_time_text);
        this.timeArrow = (ImageView)content.findViewById(R.id.auction_house_time_icon_arrow);
    }

    private void setupBuyContainer(View content) {
        this.buyIconContainer = (RelativeLayout)content.findViewById(R.id.auction_house_buy_icon_container);
        this.buyIconContainer.setOnClickListener(this);
        this.buyText = (TextView)content.findViewById(R.id.auction_house_buy_text);
        this.buyArrow = (ImageView)content.findViewById(R.id.auction_house_buy_icon_arrow);
    }

    private void setupBidsContainer(View content) {
        this.bidsIconContainer = (RelativeLayout)content.findViewById(R.id.auction_house_bids_icon_container);
        this.bidsIconContainer.setOnClickListener(this);
        this.bidsText = (TextView)content.findViewById(R.id.auction_house_bid_text);
        this.bidsArrow = (ImageView)content.findViewById(R.id.auction_house_bid_icon_arrow);
    }

    private void setupMyBidsContainer(View content) {
        this.myBidsIconContainer = (RelativeLayout)content.findViewById(R.id.auction_house_my_bids_icon_container);
        this.myBidsIconContainer.setOnClickListener(this);
        this.myBidsImage = (ImageView)content.findViewById(R.id.auction_house_my_bids_icon_image);
        this.myBidsText = (TextView)content.findViewById(R.id.auction_house_my_bid_text);
        this.myBidsArrow = (ImageView)content.findViewById(R.id.auction_house_my_bid_arrow);

        if (mode == 3) {
            myBidsIconContainer.setVisibility(View.GONE);
        }
    }

    private void setupNameContainer(View content) {
        this.itemText = (TextView)content.findViewById(R.id.auction_house_name_view);
    }

    /**
     * Must run after all four setup methods have assigned the arrow views, or null entries end up
     * in the list. The current sort column gets the selected down arrow, and in the two "my" modes
     * every arrow is hidden.
     */
    private void initArrows() {
        arrows.add(myBidsArrow);
        arrows.add(bidsArrow);
        arrows.add(buyArrow);
        arrows.add(timeArrow);

        arrows.get(currentCategory).setImageResource(R.drawable.auction_house_arrow_down);

        if (mode != 3) {
            for (ImageView arrowView : arrows) {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateUI() {
        // Runs on each full refresh. currentPage is taken from the response before the navigator
        // is set up, so the navigator shows the page the server actually returned.
        setupButtonsAndCurrentPage();
        setupPagerNavigator();
        setupCategoriesTexts(model.getTxt());
        setupItems();
    }

    private void setupPagerNavigator() {
        // The navigator is shown only for a search with more than one page. It counts pages from
        // zero while the server counts from one, so page 3 becomes index 2, and pageChanged adds
        // the 1 back.
        if (model.getPages() != null && model.getPages().getAll() > 1 && mode == 3) {
            isPageManuallySet = true;
            pagerNavigator.setAllPages(model.getPages().getAll());
            pagerNavigator.setCurrentPage(currentPage - 1);
        } else {
            // INVISIBLE still keeps the view's space, so an 18 dp negative bottom margin is
            // applied as well. The margin is written into the existing layout params and assigned
            // again so that the layout is redone.
            pagerNavigator.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pagerNavigator.getLayoutParams();
            layoutParams.bottomMargin = -dpToPx(18);
            pagerNavigator.setLayoutParams(layoutParams);
        }
    }

    private void setupButtonsAndCurrentPage() {
        if (model.getPages() != null) {
            currentPage = model.getPages().getCurrent();
        } else {
            myBidsIconContainer.setEnabled(false);
            bidsIconContainer.setEnabled(false);
            buyIconContainer.setEnabled(false);
            timeIconContainer.setEnabled(false);
            timeArrow.setImageResource(R.drawable.auction_house_arrow_down);
        }
    }

    /**
     * The first and second header columns change meaning by mode: starting price and bid for own
     * offers, own bid and current bid for bids. In search the first column is hidden, and the
     * second shows the bid.
     */
    private void setupCategoriesTexts(Txt txt) {
        itemText.setText(txt.getText("item"));
        if (mode == 3) {
            bidsText.setText(txt.getText("bid"));
        } else if (mode == 1) {
            myBidsText.setText(txt.getText("startingPrice"));
            myBidsImage.setImageResource(R.drawable.auction_house_starting_price_icon);
            bidsText.setText(txt.getText("bid"));
        } else if (mode == 2) {
            myBidsText.setText(txt.getText("myBids"));
            myBidsImage.setImageResource(R.drawable.auction_house_my_bids_icon);
            bidsText.setText(txt.getText("currentBid"));
        }
        buyText.setText(txt.getText("buyout"));
        // The time header's key is looked up in both spellings, because either one may be present
        // in the text map.
        if (txt.getTextMap().containsKey("timeleft")) {
            timeText.setText(txt.getText("timeleft"));
        } else {
            timeText.setText(txt.getText("timeLeft"));
        }
    }

    private void setupItems() {
        List<AuctionHouseEntity.Offer> adapterSource;
        // The adapter wraps the model's own list, not a copy. Removing an offer from that list in
        // updateReceived therefore removes it from the rows too.
        if (mode == 2) {
            adapterSource = model.getBids();
        } else {
            adapterSource = model.getOffers();
        }
        auctionItemsAdapter = new AuctionItemsAdapter(adapterSource);
        foundItems.setAdapter(auctionItemsAdapter);

        // The empty message is shown only when both lists are null. An empty but non-null list
        // shows no rows and no message, and a null list makes getCount return 0.
        if (model.getOffers() == null && model.getBids() == null) {
            switch (mode) {
                case 2:
                    showEmptyViewMsg(model.getTxt().getText("noBids"));
                    break;
                case 1:
                    showEmptyViewMsg(model.getTxt().getText("noOffers"));
                    break;
                case 3:
                    showEmptyViewMsg(model.getMessage());
                    break;
            }
            arrows.get(currentCategory).setImageResource(R.drawable.auction_house_arrow_down_unselected);
        } else {
            hideEmptyViewMsg();
        }
    }

    @Override
    public String getViewTitle() {
        // Assumes the response always carries at least one tab.
        return model.getTabs()[0].getTxt();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.auction_house_search_result_layout;
    }

    @Override
    public int getBackgroundResource() {
        // Outside search mode the value 0 is returned instead of a drawable.
        return mode == 3 ? R.drawable.bg_inventory : 0;
    }

    @Override
    public String[] getRequestParams() {
        // The first entry names the request, and the rest alternate key and value. Modes other
        // than 1, 2 and 3 return null. Example for a search: "auction", "jsonRequest", the wrapped
        // filters, then pcId, pcType, page, sortBy and sortType as strings.
        String[] result = null;

        if (mode == 3) {
            String formated = String.format(FILTERS_FORMAT, filters);
            result = new String[] {"auction", JSON_REQUEST, formated,
                                   "pcId", String.valueOf(pcId),
                                   "pcType", String.valueOf(pcType),
                                   "page", String.valueOf(currentPage),
                                   "sortBy", String.valueOf(currentCategory),
                                   "sortType", String.valueOf(sortType)};
        } else if (mode == 1) {
            result = new String[] {"myOffers", "buildingId", String.valueOf(buildingId)};
        } else if (mode == 2) {
            result = new String[] {"myBids", "buildingId", String.valueOf(buildingId)};
        }

        return result;
    }

    @Override
    public AuctionHouseItemActionController getController() {
        return new AuctionHouseItemActionController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return mode != 3;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // The base class handles the response first. Only AuctionHouseEntity responses change this
        // view.
        super.updateReceived(model);

        if (model instanceof AuctionHouseEntity) {
            // An ordinary response replaces the model. A response to a bid or buyout is not
            // stored; instead the row saved by showBidDialog is patched in the current model and
            // the screen is redrawn.
            if(!waitingForBidBuyouyResponse) {
                this.model = (AuctionHouseEntity)model;
                updateUI();
            } else {
                waitingForBidBuyouyResponse = false;

                List<AuctionHouseEntity.Offer> offers;
                if (mode == 2) {
                    offers = this.model.getBids();
                } else {
                    offers = this.model.getOffers();
                }

                // The saved position indexes the adapter, which wraps the same list as offers, so
                // the object found here is the one removed or updated below.
                AuctionHouseEntity.Offer offer = (AuctionHouseEntity.Offer)auctionItemsAdapter.getItem(lastOfferPosition);
                if (offer != null) {
                    // A positive lastBidPrice means a bid was placed, so the row's price (and in
                    // my bids the player's own bid) is updated. Zero means a buyout, so the row is
                    // dropped from the list.
                    if (lastBidPrice > 0) {
                        if (mode == 2) {
                            offer.setCurrentBid(lastBidPrice);
                            offer.setYourBid(lastBidPrice);
                        } else {
                            offer.setBid(lastBidPrice);
                        }
                    } else if (offers != null) {
                        offers.remove(offer);
                    }
                    updateUI();
                }
            }
        }
    }

    @Override
    public AbstractEntityParser<AuctionHouseEntity> getParser(JsonElement jsonElement) {
        return new AuctionHouseItemSearchEntityParser(jsonElement);
    }

    @Override
    public void onClick(View v) {
        // canPerformClick gates every click path here, the list, the row image and the header
        // alike.
        if (canPerformClick()) {
            switch (v.getId()) {
                case R.id.auction_house_my_bids_icon_container:
                    categoryClicked(MY_BID_CATEGORY);
                    break;
                case R.id.auction_house_bids_icon_container:
                    categoryClicked(BID_CATEGORY);
                    break;
                case R.id.auction_house_buy_icon_container:
                    categoryClicked(BUY_CATEGORY);
                    break;
                case R.id.auction_house_time_icon_container:
                    categoryClicked(TIMER_CATEGORY);
                    break;
            }
        }
    }

    private void searchItems() {
        controller.searchItems(pcId, pcType, currentPage, currentCategory, sortType, filters);
    }

    /**
     * Tapping the active column flips the direction: descending becomes ascending and any other
     * value becomes descending. Tapping another column dims the old arrow, selects the new one,
     * returns to page 1 and starts descending. Example: on the time column in descending order,
     * tapping buyout sets category 2, page 1, sortType 1.
     */
    private void categoryClicked(int clickedItem) {
        if (currentCategory == clickedItem) {
            sortType = sortType == SORT_ASCENDING_ORDER ? SORT_DESCENDING_ORDER : SORT_ASCENDING_ORDER;
            if (sortType == SORT_DESCENDING_ORDER) {
                arrows.get(clickedItem).setImageResource(R.drawable.auction_house_arrow_down);
            } else {
                arrows.get(clickedItem).setImageResource(R.drawable.auction_house_arrow_up);
            }
        } else {
            arrows.get(currentCategory).setImageResource(R.drawable.auction_house_arrow_down_unselected);
            arrows.get(clickedItem).setImageResource(R.drawable.auction_house_arrow_down);
            currentCategory = clickedItem;
            currentPage = 1;
            sortType = SORT_DESCENDING_ORDER;
        }

        // In the two "my" modes only the arrows change and no new request is sent.
        if (mode == 3) {
            controller.searchItems(pcId, pcType, currentPage, currentCategory, sortType, filters);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (canPerformClick()) {
            showBidDialog(position);
        }
    }

    /**
     * The dialog is an anonymous subclass whose request hooks first record the row position and
     * price, then set the waiting flag, and only then call the controller, so updateReceived can
     * match the response. A price of 0 marks a buyout.
     */
    private void showBidDialog(final int position) {
        final DialogFragment auctionDialog = new AuctionHouseBidBuyoutDialog((AuctionHouseEntity.Offer)auctionItemsAdapter.getItem(position),
                                                                                          model.getNextBidPercent(),
                                                                                          model.getTxt()) {
            @Override
            protected void sendBuyoutRequest(int offerId) {
                waitingForBidBuyouyResponse = true;
                lastOfferPosition = position;
                lastBidPrice = 0;
                controller.byuout(offerId);
            }

            @Override
            protected void sendBidRequest(int offerId, int gold) {
                waitingForBidBuyouyResponse = true;
                lastOfferPosition = position;
                lastBidPrice = gold;
                controller.bid(offerId, gold);
            }
        };
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        auctionDialog.show(getChildFragmentManager(), "bid_byout_dialog");
    }

    @Override
    public void pageChanged(int page) {
        // The navigator reports pages from zero, while requests use pages from one.
        if (isPageManuallySet) {
            //panel navigatora zostal ustawiony programistycznie
            isPageManuallySet = false;
        } else {
            //naciscnieto przycisk nastepna/poprzednia strona wiec strona musi byc pobierana
            currentPage = page + 1;
            searchItems();
        }
    }

    /**
     * Builds one row per offer from the list it was given. The list may be null, in which case the
     * adapter shows no rows.
     */
    private class AuctionItemsAdapter extends BaseAdapter {

        private static final float ITEM_SCALE_FACTOR = 0.5f;
        private LayoutInflater inflater;
        private List<AuctionHouseEntity.Offer> offers;

        public AuctionItemsAdapter(List<AuctionHouseEntity.Offer> offers) {
            this.offers = offers;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return offers != null ? offers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a newly inflated row gets its frame. The item container is sized to half the
            // frame drawable's intrinsic size, so a 160 by 120 frame gives 80 by 60 pixels, with
            // an 18 dp left margin. Recycled rows keep this setup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.auction_house_search_item_layout, parent, false);

                RelativeLayout itemContainer = (RelativeLayout)convertView.findViewById(R.id.auction_house_item_container);

                Drawable ramk = getResources().getDrawable(R.drawable.ramk_big_clear);
                RelativeLayout.LayoutParams fullItemParams = new RelativeLayout.LayoutParams((int)(ramk.getIntrinsicWidth()*ITEM_SCALE_FACTOR),
                                                                                               (int)(ramk.getIntrinsicHeight()*ITEM_SCALE_FACTOR));
                fullItemParams.leftMargin = dpToPx(18);
                fullItemParams.addRule(RelativeLayout.CENTER_VERTICAL);

                itemContainer.setLayoutParams(fullItemParams);
                itemContainer.setBackgroundDrawable(ramk);
            }

            RelativeLayout itemContainer = (RelativeLayout)convertView.findViewById(R.id.auction_house_item_container);
            TextView sellerName = (TextView)convertView.findViewById(R.id.auction_house_item_seller_name);
            TextView bidPlusText = (TextView)convertView.findViewById(R.id.auction_house_item_bid_plus_value);
            TextView bidText = (TextView)convertView.findViewById(R.id.auction_house_item_bid_value);
            TextView buyText = (TextView)convertView.findViewById(R.id.auction_house_item_buy_value);
            TextView timeLeftText = (TextView)convertView.findViewById(R.id.auction_house_item_time_value);

            final Button bidButton = (Button)convertView.findViewById(R.id.auction_house_item_bid_button);
            // Rows are recycled, so the bid button is hidden on every bind and shown again below
            // only when needed.
            bidButton.setVisibility(View.GONE);

            final AuctionHouseEntity.Offer offer = offers.get(position);

            // This changes the offer's own item object before an image view is built from it.
            offer.getItem().setCanBeEquiped(true);
            final CustomInventoryItemImageView weaponView = new CustomInventoryItemImageView(getActivity(), offer.getItem());

            int gridHeight = weaponView.getGridHeight();
            int gridWidth = weaponView.getGridWidth();

            int blockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
            // The image is sized from the item's inventory grid, scaled by half. Example: a 2 by 3
            // grid with a block size of 40 px gives 40 by 60 px.
            RelativeLayout.LayoutParams weaponParams = new RelativeLayout.LayoutParams((int)(gridWidth*blockSize*ITEM_SCALE_FACTOR), (int)(gridHeight * blockSize * ITEM_SCALE_FACTOR));
            weaponParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            weaponView.setLayoutParams(weaponParams);

            // The old image of a recycled row is removed before the new one is added, so each
            // container holds one image.
            itemContainer.removeAllViews();
            itemContainer.addView(weaponView);

            // The row's image is passed to the description dialog as the only entry in its list of
            // views.
            final List<CustomInventoryItemImageView> dialogWeaponViews = new ArrayList<CustomInventoryItemImageView>();
            dialogWeaponViews.add(weaponView);

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canPerformClick()) {
                        AnimationUtil.scaleClickAnimation(v);

                        // The dialog gets a fresh image view of the same item, not the one placed
                        // in the row.
                        CustomInventoryItemImageView weaponView = new CustomInventoryItemImageView(getActivity(), offer.getItem());
                        DescriptionDialogFragment itemDialog = new DescriptionDialogFragment(null,
                                weaponView,
                                dialogWeaponViews,
                                model.getTxt());

                        Bundle args = new Bundle();
                        // The fixed values for shopType and actionKey, and the compare and consume
                        // flags, set up the description dialog for an auction item. The player's
                        // pcId and pcType are passed along with them.
                        args.putInt("shopType", -1);
                        args.putInt("actionKey", -1);
                        args.putBoolean("canBeCompared", true);
                        args.putBoolean("canBeConsumed", false);
                        args.putInt("pcId", pcId);
                        args.putInt("pcType", pcType);
                        itemDialog.setArguments(args);
                        itemDialog.setAppEventListener(appEventListener);

                        itemDialog.show(getChildFragmentManager(), "description_dialog");
                    }
                }
            });

            sellerName.setText(offer.getSellerName());

            if (mode == 3) {
                convertView.findViewById(R.id.auction_house_item_my_bid_value_container).setVisibility(View.GONE);
                convertView.findViewById(R.id.auction_house_item_first_delimeter).setVisibility(View.GONE);
                bidText.setText(NumberUtils.formatResource(offer.getBid()));
            } else if (mode == 2) {
                bidPlusText.setText(NumberUtils.formatResource(offer.getYourBid()));
                bidText.setText(NumberUtils.formatResource(offer.getCurrentBid()));
                // In bids mode the row's bid button appears only when the current bid is above the
                // player's own, that is, when the player has been outbid. It opens the same dialog
                // as tapping a row in search mode.
                if (offer.getCurrentBid() > offer.getYourBid()) {
                    bidButton.setVisibility(View.VISIBLE);
                    bidButton.setText(model.getTxt().getText("bid"));
                    bidButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBidDialog(position);
                        }
                    });
                }
            } else  {
                bidPlusText.setText(NumberUtils.formatResource(offer.getStartPrice()));
                bidText.setText(NumberUtils.formatResource(offer.getBid()));
            }

            buyText.setText(NumberUtils.formatResource(offer.getBuyout()));
            // A time-left message from the server takes precedence. Otherwise the remaining time
            // is formatted as hours and minutes.
            timeLeftText.setText(offer.getTimeLeftMessage() != null ? offer.getTimeLeftMessage() : TimerUtil.getTimeInHoursAndMinutes(offer.getTimeleft()));

            return convertView;
        }
    }

    private class DescriptionGestureListener extends GestureDetector.SimpleOnGestureListener {

       private static final float FLING_FACTOR_PIXELS = 150;

       @Override
       public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
           // Scroll gestures are always reported as handled. The onTouch listener returns false
           // anyway, so the list still scrolls.
           return true;
       }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The 150 threshold is scaled by screen density into pixels, so at density 2 it
            // becomes 300 px.
            float scale = getResources().getDisplayMetrics().density;
            float flingFactorInDp = FLING_FACTOR_PIXELS * scale;

            if (e1 != null && e2 != null) {
                float xStarting = e1.getX();
                float yStarting = e1.getY();

                float xEnding = e2.getX();
                float yEnding = e2.getY();

                float startToEndX = xStarting - xEnding;
                float startToEndY = yStarting -yEnding;

                // A fling counts only if it moved horizontally further than the threshold and
                // vertically less than it. Example at 300 px: 400 px across and 100 px down
                // counts; 400 across and 350 down does not. A negative velocityX means the finger
                // moved left.
                if (Math.abs(startToEndX) > flingFactorInDp && Math.abs(startToEndY) < flingFactorInDp) {
                    if (velocityX < 0) {
                        //przejscie do nastepnej strony
                        pagerNavigator.loadNextPage();
                    } else {
                        //przejscie do poprzedniej strony
                        pagerNavigator.loadPreviousPage();
                    }
                }
            }

           return true;
       }
   }
}

/*
 * Shows a dialog describing one inventory item at a time from a list, with arrow buttons and
 * horizontal flings cycling through that list. Settings come from the constructor, the setters
 * (controller, host, listener, craft trails) and the fragment arguments read in onCreate, and
 * together they decide what the two action buttons show and do. Every redraw goes through
 * updateItemInfo, which resizes the window, clears and refills the title, image and info
 * containers, prefers recipe fields when the item has a recipe, and then configures both action
 * buttons. The index currentItem into itemsList is the shared state: the arrows, both actions, the
 * recipe toggle and the crafting-experience lookup all read it, while clickState records whether
 * the recipe view is showing. The action buttons send the item at currentItem to the controller,
 * and most of them dismiss the dialog afterwards.
 */
package org.dravanex.android.dialog.description;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.view.comparefragment.CompareFragment;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;

/**
 * Acts as its own click listener for the arrows, close, recipe and both action buttons. The item
 * list and the starting item are fixed at construction; only the index moves.
 */
public class DescriptionDialogFragment extends AbstractInfoDialog implements View.OnClickListener {

    /**
     * The description container is this many grid blocks wide; for example, with a 60px grid block
     * it becomes 480px.
     */
    public static final int NUM_OF_COLUMNS = 8;
    /**
     * Set by updateLeftActionBtn to 5 for compare, 6 for use or -1 when hidden, and read by
     * performLeftAction; its initial 0 matches neither branch there.
     */
    private int leftActionType;
    private AbstractItemActionControllerInterface controller;
    private RelativeLayout describedItem;
    private TextView itemCount;
    /**
     * Read from the "shopType" argument, -1 when that key is absent, or 0 when there are no
     * arguments at all; it is forwarded to buyItem, and a use button can appear only while it is
     * -1.
     */
    private int shopType;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    /**
     * Index of the shown item in itemsList; setCurrentPosition takes it from indexOf, so it is -1
     * when the item is not in the list.
     */
    private int currentItem = 0;
    /**
     * False while item details are shown; the recipe button flips it after each toggle, and the
     * arrows and the right action reset it to false.
     */
    private boolean clickState = false;
    private GestureDetectorCompat gestureDetector;
    private LinearLayout descriptionContainer;
    private LinearLayout descriptionInfo;
    private Button descriptionRecipeBtn;
    private LinearLayout descriptionTitleContainer;
    private View source;
    private CustomInventoryItemImageView item;
    /**
     * Read from "actionKey" (-1 when that key is missing, 0 when there are no arguments); it picks
     * the right button's look in updateRightActionBtn and the controller call in
     * performRightAction.
     */
    private int rightActionType;
    private List<CustomInventoryItemImageView> itemsList;
    private TextView leftActionBtn;
    private TextView rightActionCost;
    private TextView priceBelowDescriptionContainer;
    private boolean showItemCount;
    private boolean showTitle;
    private String titleStr;
    private IBagHost viewInterface;
    /**
     * Indexed with currentItem in updateGainedXpFromCraft, so its entries line up with positions
     * in itemsList.
     */
    private PopupMessage.Data.Trail[] craftTrails;
    private TextView craftGainedXP;
    private boolean canBeCompared = true;
    /**
     * Kept only to be passed unchanged to showOtherFragment when comparing.
     */
    private Bundle args;
    private boolean canBeConsumed = true;
    private Txt txt;
    private String moveStr;
    private AppEventListener listener;
    /**
     * Both default to 0 and are passed to useItem together with the item id.
     */
    private int pcId;
    private int pcType;

    /**
     * Title and item count start hidden and are switched on only by the arguments read later in
     * onCreate; the "move" label is looked up once here for reuse by updateRightActionBtn.
     */
    public DescriptionDialogFragment(View aSource, CustomInventoryItemImageView item, List<CustomInventoryItemImageView> itemsList, Txt txt) {
        this.source = aSource;
        this.item = item;
        this.itemsList = itemsList;
        this.txt = txt;
        // Must run after item and itemsList are assigned, because it searches the list for the
        // item.
        setCurrentPosition();
        showTitle = false;
        showItemCount = false;
        moveStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("move");
    }

    public void setAppEventListener(AppEventListener listener) {
        this.listener = listener;
    }

    private void setCurrentPosition() {
        // indexOf compares with equals and returns -1 when no element matches.
        int index = itemsList.indexOf(item);
        currentItem = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The detector must exist before any view receives the listener from getTouchListener,
        // since that listener forwards every event to it.
        gestureDetector = new GestureDetectorCompat(getActivity(), new DescriptionGestureListener());

        Bundle args = getArguments();
        // Without arguments every field keeps its initializer value, so both compare and consume
        // stay allowed and both type fields stay 0.
        if (args != null) {
            this.args = args;
            rightActionType = args.getInt("actionKey", -1);
            shopType = args.getInt("shopType", -1);
            canBeCompared = args.getBoolean("canBeCompared", true);
            canBeConsumed = args.getBoolean("canBeConsumed", true);
            showTitle = args.getBoolean("show_title_on_item_dialog", false);
            titleStr = args.getString("item_dialog_title");
            showItemCount = args.getBoolean("show_item_count", false);
            pcId = args.getInt("pcId", 0);
            pcType = args.getInt("pcType", 0);
        }
    }

    /**
     * Disables the arrows, when they exist, and removes the touch listener from the two containers
     * so flings stop cycling; children of descriptionInfo keep any listener set earlier. It relies
     * on initDialogUI having set descriptionInfo.
     */
    public void disableArrowsClickListener() {
        if (leftArrow != null) {
            leftArrow.setEnabled(false);
        }

        if (rightArrow != null) {
            rightArrow.setEnabled(false);
        }

        dialogContent.setOnTouchListener(null);
        descriptionInfo.setOnTouchListener(null);
    }

    @Override
    protected boolean isTitleVisible() {
        return showTitle;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sizes the window for the starting item; updateItemInfo sizes it again every time the
        // shown item changes.
        setDialogHeight(item);
    }

    /**
     * Only 1x1 items get a computed height, made of one 24dp row per modifier, trait and text
     * entry and per non-empty bound-to or crafted-by string, on top of 240dp of fixed space;
     * larger items keep WRAP_CONTENT.
     */
    private void setDialogHeight(CustomInventoryItemImageView item) {
        int baseHeight = dpToPx(140);

        int num = 0;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        int width = item.getGridWidth();
        int heght = item.getGridHeight();

        // The row count is built from the item's own info, even when updateItemInfo will draw
        // recipe fields instead.
        if (width == 1 && heght == 1) {
            Inventory.Bags.Bag.Item.Info info = item.getInfo();

            Map<String, Inventory.Bags.Bag.Item.Info.DamageModifiers> modifiers = info.getDamageModifiers();
            if (modifiers != null) {
                num += modifiers.size();
            }

            Map<String, Inventory.Bags.Bag.Item.Info.Traits> traits = info.getTraits();
            if (traits != null) {
                num += traits.size();
            }

            Map<String, Inventory.Bags.Bag.Item.Info.TextInfo> textInfo = info.getTextInfo();
            if (textInfo != null) {
                num += textInfo.size();
            }

            if (info.getBoundTo() != null) {
                if (info.getBoundTo().length() > 0) {
                    num +=1;
                }
            }

            if (info.getCraftedBy() != null) {
                if (info.getCraftedBy().length() > 0) {
                    num +=1;
                }
            }

            // For example, 2 damage modifiers, 1 trait and a non-empty bound-to give num 4, so the
            // height is 140dp + 96dp + 100dp = 336dp, each part converted to pixels and truncated
            // separately.
            height = baseHeight + dpToPx(24) * num + dpToPx(100);
        }

        // The width always fills the parent; only the height depends on the item.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Places the window next to the source view right after the base view is created.
        setDialogPosition();

        return view;
    }

    public void setController(AbstractItemActionControllerInterface aController) {
        this.controller = aController;
    }

    private void updateRightActionBtn() {

        getResources();
        // Types 2 and 1 keep the price text that updateActionPrice wrote just before; 4, 7 and 3
        // replace it with the move label and drop the price icon; -1 hides the button; any other
        // value leaves the price button as it is.
        if (rightActionType == 2) {
            rightActionCost.setBackgroundResource(R.drawable.buy_btn);
        }
        else if (rightActionType == 1) {
            rightActionCost.setBackgroundResource(R.drawable.sell_btn);
        } else if (rightActionType == 4) {
            rightActionCost.setBackgroundResource(R.drawable.house_rectangle_btn);
            rightActionCost.setText(moveStr);
            rightActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (rightActionType == 7) {
            rightActionCost.setBackgroundResource(R.drawable.house_rectangle_btn);
            rightActionCost.setText(moveStr);
            rightActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (rightActionType == 3) {
            rightActionCost.setBackgroundResource(R.drawable.bag_btn);
            rightActionCost.setText(moveStr);
            rightActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (rightActionType == -1) {
            rightActionCost.setVisibility(View.INVISIBLE);
        }
    }

    private void updateItemQuantity(CustomInventoryItemImageView item) {
        int itemQuantity = item.getQuantity();
        // The quantity row appears only for stacks of two or more.
        if (itemQuantity > 1) {
            descriptionInfo.addView(DescriptionViewFactory.getItemQuantity(getActivity(), itemQuantity));
        }
    }

    private void updateRecipeBtn(Inventory.Bags.Bag.Item.Info.Recipe recipe) {
        // The recipe button is offered only for items that carry a recipe.
        if (recipe != null) {
            descriptionRecipeBtn.setVisibility(View.VISIBLE);
        } else {
            descriptionRecipeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * All three containers must be emptied before a redraw, or switching items would append to the
     * old rows.
     */
    private void clearDescriptionViews() {
        descriptionInfo.removeAllViews();
        describedItem.removeAllViews();
        descriptionTitleContainer.removeAllViews();
    }

    /**
     * Both null and empty strings add no row; updateCraftedBy below follows the same rule.
     */
    private void updateBoundTo(String boundTo) {
        if (boundTo != null) {
            if (boundTo.length() > 0) {
                descriptionInfo.addView(DescriptionViewFactory.getItemBoundTo(getActivity(), boundTo));
            }
        }
    }

    private void updateCraftedBy(String craftedBy) {
        if (craftedBy != null) {
            if (craftedBy.length() > 0) {
                descriptionInfo.addView(DescriptionViewFactory.getItemCraftedBy(getActivity(), craftedBy));
            }
        }
    }

    private void updateDurability(Inventory.Bags.Bag.Item.Info.Durability durability) {
        if (durability != null) {
            // Each section below adds a row only when its data is non-null, so absent fields leave
            // no gap.
            descriptionInfo.addView(DescriptionViewFactory.getItemDurability(getActivity(), txt.getText("durability"), durability));
        }
    }

    private void updateTextInfo(Map<String, Inventory.Bags.Bag.Item.Info.TextInfo> textInfo) {
        if (textInfo != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemTextInfo(getActivity(), textInfo, txt));
        }
    }

    private void updateTraits(Map<String, Inventory.Bags.Bag.Item.Info.Traits> traits) {
        if (traits != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemTraits(getActivity(), traits, txt));
        }
    }

    private void updateArmorAndBlock(Inventory.Bags.Bag.Item.Info.BaseArmor baseArmor,
                                     Inventory.Bags.Bag.Item.Info.BaseBlock baseBlock) {

        // One combined row is added when either value exists, and the factory receives null for
        // the missing one.
        if (baseArmor != null || baseBlock != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemArmorAndBlock(getActivity(), txt.getText("armor"), baseArmor, txt.getText("block"), baseBlock));
        }
    }

    private void updateDamageModifiers(Map<String, Inventory.Bags.Bag.Item.Info.DamageModifiers> damageModifiers) {
        if (damageModifiers != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemDamageModifiers(getActivity(), damageModifiers, txt));
        }
    }

    private void updateBaseDamage(Inventory.Bags.Bag.Item.Info.BaseDamage baseDamage) {
        if (baseDamage != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemBaseDamage(getActivity(), txt.getText("baseDamage"), txt.getText("cooldown"), baseDamage));
        }
    }

    /**
     * A level of 0 adds no level row, but the rarity row is always added after it.
     */
    private void updateItemLevel(CustomInventoryItemImageView item, String litype, int level) {
        if (level != 0) {
            descriptionTitleContainer.addView(DescriptionViewFactory.getItemLevelView(getActivity(), litype, level, item.isCanBeEquiped()));
        }

        int rarity = item.getInfo().getRarity();
        String rarityText = item.getInfo().getRarityText();
        // When the item has no rarity text of its own, the recipe's text is used, which requires
        // the item to have a recipe in that case.
        if(rarityText == null) {
            rarityText = item.getInfo().getRecipe().getRarityText();
        }

        TextView rarityTextView = DescriptionViewFactory.getItemNameView(getActivity(), rarityText, rarity);
        // setTextSize with no unit argument interprets 14 as scaled pixels.
        rarityTextView.setTextSize(14);
        descriptionTitleContainer.addView(rarityTextView);
    }

    private void updateItemName(Inventory.Bags.Bag.Item.Info info) {
        descriptionTitleContainer.addView(DescriptionViewFactory.getItemNameView(getActivity(), info.getName(),
                                                                                 info.getRarity()));
    }

    /**
     * Diamonds take priority and gold is shown only when the diamond price is 0; for example, gold
     * 500 and diamonds 0 give the coin icon and the formatted 500, while gold 500 and diamonds 3
     * give the diamond icon and 3.
     */
    private void updateActionPrice(int gold, int dimonds) {
        int actionPrice = dimonds;
        if (actionPrice != 0) {
            rightActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_diamond, 0);
        } else {
            actionPrice = gold;
            rightActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_coins, 0);
        }

        String priceString = NumberUtils.formatResource(actionPrice);
        rightActionCost.setText(priceString);
    }

    /**
     * The picture is always w by h grid blocks, centred; the frame matches it for 1x1 items but is
     * a fixed 2x4 blocks for any larger item. For example, a 2x3 item with 50px blocks gets a
     * 100x150 picture inside a 100x200 frame.
     */
    private void updateItemImage(CustomInventoryItemImageView item) {
        int w = item.getGridWidth();
        int h = item.getGridHeight();
        int gridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());

        int scaledWidth = w * gridBlockSize;
        int scaledHeight = h * gridBlockSize;

        RelativeLayout.LayoutParams clearBackgroundParams;
        if (w == 1 && h == 1) {
            describedItem.setBackgroundResource(R.drawable.ramk_item_clear);
            clearBackgroundParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        } else {
            describedItem.setBackgroundResource(R.drawable.ramk_big_clear);
            clearBackgroundParams = new RelativeLayout.LayoutParams(gridBlockSize*2, gridBlockSize*4);
        }

        ImageView clearBackground = new ImageView(getActivity());
        ImageView conteiner = new ImageView(getActivity());

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        conteiner.setLayoutParams(containerParams);

        clearBackground.setLayoutParams(clearBackgroundParams);

        // Items that cannot be equipped get a red fill behind the picture.
        if (!item.isCanBeEquiped()) {
            final int color = getResources().getColor(R.color.InventoryRed);
            clearBackground.setBackgroundColor(color);
        }

        Inventory.Bags.Bag.Item bi = item.getItem();
        BitmapDrawable itemPicture = DravaNexApp.getInstance().getImageUtil().getImage(bi.getImage());
        Bitmap pictureBitmap = PhotoShopUtil.drawableToBitmap(itemPicture);

        // The highlight colour follows the item's rarity and is drawn into a new bitmap before
        // display.
        final int highLightColor = PhotoShopUtil.getColorHighLight(bi.getInfo().getRarity());

        Bitmap bitmap = PhotoShopUtil.highLightItem(getActivity(), pictureBitmap, highLightColor, true);
        conteiner.setImageBitmap(bitmap);

        // The frame is added first so the picture is drawn on top of it.
        describedItem.addView(clearBackground);
        describedItem.addView(conteiner);
    }

    /**
     * One listener is shared by the root, the info container and the container's children that
     * exist at the time of the call; rows added later by updateItemInfo are not covered.
     */
    private void setGestureListener(View view) {
        View.OnTouchListener listener = getTouchListener();
        view.setOnTouchListener(listener);
        descriptionInfo.setOnTouchListener(listener);
        for (int i = 0; i < descriptionInfo.getChildCount(); i++) {
            View child = descriptionInfo.getChildAt(i);
            child.setOnTouchListener(listener);
        }
    }

    private void initDialogWidith(View view) {
        descriptionContainer = (LinearLayout) view.findViewById(R.id.description_container);

        // Assumes the container sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionContainer.getLayoutParams();
        int itemSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
        layoutParams.width = NUM_OF_COLUMNS * itemSize;

        descriptionContainer.setLayoutParams(layoutParams);;
    }

    /**
     * Anchors the window's top-left corner at the source view's screen position, moved left by the
     * left arrow's width (0 when there is no arrow yet) and up by half the close button's height.
     * For example, a source at (300, 400), a 40px arrow and a 60px close button give x 260 and y
     * 370.
     */
    @SuppressLint("RtlHardcoded")
    private void setDialogPosition() {
        if (source != null) {
            int[] location = new int[2];
            source.getLocationOnScreen(location);
            final int locationX = location[0];
            final int locationY = location[1];

            Window window = getDialog().getWindow();
            // LEFT|TOP gravity makes params.x and params.y act as offsets from the screen's
            // top-left corner.
            window.setGravity(Gravity.LEFT | Gravity.TOP);

            WindowManager.LayoutParams params = window.getAttributes();

            //region - Extract "x" value
            int rAS = 0;
            if (leftArrow != null) {
                rAS = leftArrow.getBackground().getIntrinsicWidth();
            }
            params.x = locationX - rAS;
            //endregion

            //region - Extract "y" value
            int cBH = dialogCloseBtn.getBackground().getIntrinsicHeight();
            params.y = locationY - (cBH / 2);
            //endregion

            window.setAttributes(params);
        }
    }

    /**
     * Arrows are matched by reference because they are created in code without ids; every other
     * button is matched by its layout id.
     */
    @Override
    public void onClick(View view) {
        if (view == leftArrow) {
            AnimationUtil.playArrowClickAnimation(getActivity(), leftArrow, 2);
            scrollToLeft();
            // Resetting clickState means the next recipe press shows the recipe again instead of
            // restoring the item view.
            clickState = false;
        } else if (view == rightArrow) {
            AnimationUtil.playArrowClickAnimation(getActivity(), rightArrow, 1);
            scrollToRight();
            clickState = false;
        } else {
            switch (view.getId()) {
                case R.id.dialog_close_btn:
                    dismiss();
                    break;
                case R.id.description_recipe_btn:
                    AnimationUtil.scaleClickAnimation(view);
                    updateRecipe();
                    // The flip happens after updateRecipe has read the old value, so presses
                    // alternate between recipe and item.
                    clickState = clickState ? false : true;
                    break;
                case R.id.left_btn:
                    // The action runs before dismiss, while the list and index are still at hand.
                    performLeftAction();
                    AnimationUtil.scaleClickAnimation(view);
                    dismiss();
                    break;
                case R.id.right_action_cost:
                    AnimationUtil.scaleClickAnimation(view);
                    clickState = false;
                    performRightAction();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing happens without a listener, not even the use action. Compare (5) stores the current
     * item and the text entity in static fields of CompareFragment and then asks the listener for
     * fragment -99 with the original arguments; use (6) calls useItem and asks the host to refresh
     * its inventory.
     */
    private void performLeftAction() {
        if(listener != null) {
            if (leftActionType == 5) {
                item = itemsList.get(currentItem);

                //Set item to compare
                CompareFragment.setSelectedShopItem(item.getItem());
                CompareFragment.setTopItemTxt(txt);

                listener.showOtherFragment(-99, -1, args);
            } else if(leftActionType == 6) {
                controller.useItem(pcId, pcType, itemsList.get(currentItem).getItemId());
                if(viewInterface != null) {
                    viewInterface.fireInventoryUpdate();
                }
            }
        }
    }

    /**
     * The right action runs only for a valid index, and the dialog is dismissed only in that case.
     * Buy passes the item id and shop type; the move types pass the item id and a fixed
     * destination code.
     */
    private void performRightAction() {
        if(itemsList != null) {
            if(itemsList.size() > 0) {
                if(itemsList.size() > currentItem && currentItem >=0) {
                    CustomInventoryItemImageView itemToBuy = itemsList.get(currentItem);

                    if (rightActionType == 2) {
                        controller.buyItem(itemToBuy.getItemId(), shopType);

                    } else if (rightActionType == 1) {

                        // For a sale the item's location type is set to 8, the item is wrapped in
                        // a map keyed by its id as a string, and the map is serialised with Gson
                        // before being passed to sellItem with the owner id and owner type.
                        Inventory.Bags.Bag.Item item = itemToBuy.getItem();
                        Gson gson = new Gson();
                        Map<String, Inventory.Bags.Bag.Item> itemsMap = new HashMap<String, Inventory.Bags.Bag.Item>();
                        if(item != null) {
                            item.setLocationType(8);
                            itemsMap.put(item.getId() + "", item);
                        }
                        String jsonItem = gson.toJson(itemsMap);

                        // The host is notified before the controller call, and the success toast
                        // is shown without waiting for any result.
                        if(viewInterface != null) {
                            viewInterface.notifyOnItemSell();
                        }

                        controller.sellItem(jsonItem, item.getOwnerId() , item.getOwnerType());

                        String txt = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("item_successfully_sold");

                        Toast.makeText(getActivity(), txt, Toast.LENGTH_LONG).show();
                    } else if (rightActionType == 3) {
                        // Types 3, 4 and 7 map to destination codes 2, 3 and 6 respectively.
                        controller.move(itemToBuy.getItemId(), 2);
                    } else if(rightActionType == 4) {
                        controller.move(itemToBuy.getItemId(), 3);
                    } else if(rightActionType == 7) {
                        controller.move(itemToBuy.getItemId(), 6);
                    }

                    this.dismiss();
                }
            }
        }
    }

    public void setHostFragment(IBagHost view) {
        viewInterface = view;
    }

    /**
     * While clickState is false, the info rows are replaced by the recipe view, a spacer and the
     * item's own price; the title and image are left untouched. Otherwise the full item view is
     * rebuilt through updateItemInfo.
     */
    private void updateRecipe() {
        CustomInventoryItemImageView item = itemsList.get(currentItem);

        if (!clickState) {
            Inventory.Bags.Bag.Item.Info info = item.getInfo();
            descriptionInfo.removeAllViews();

            Inventory.Bags.Bag.Item.Info.Recipe recipe = info.getRecipe();
            Inventory.Bags.Bag.Item.Info.Required required = info.getRequired();
            String professionName = info.getProfession();

            descriptionInfo.addView(DescriptionViewFactory.getItemRecipe(getActivity(),
                                                                         professionName,
                                                                         recipe,
                                                                         info.getQuantity(),
                                                                         required,
                                                                         txt));

            descriptionInfo.addView((DescriptionViewFactory.getDummyView(getActivity())));

            int goldPrice = info.getPriceGold();
            int dimondsPrice = info.getPriceDimonds();

            updatePriceBelowDescription(goldPrice, dimondsPrice);
        } else {
            updateItemInfo(item);
        }
    }

    /**
     * Steps forward and wraps to the start; it does nothing for empty or single-item lists. For
     * example, with 3 items at index 2 it moves to 0 and the count reads 1/3.
     */
    private void scrollToRight() {
        if (!itemsList.isEmpty() && itemsList.size() != 1) {
            if (currentItem < (itemsList.size() -1)) {
                currentItem ++;
            } else {
                currentItem = 0;
            }

            updateItemInfo(itemsList.get(currentItem));
            updateCurrentItemNumber(currentItem);
        }
    }

    /**
     * Steps back and wraps to the last item; for example, with 3 items at index 0 it moves to 2
     * and the count reads 3/3. It is reached only through the left arrow, which exists only for
     * lists of two or more.
     */
    private void scrollToLeft() {

        if (currentItem > 0) {
            currentItem --;
        } else {
            currentItem = itemsList.size() - 1;
        }

        updateItemInfo(itemsList.get(currentItem));
        updateCurrentItemNumber(currentItem);
    }

    /**
     * The result is truncated toward zero; at a density of 2.0, 140dp gives 280px.
     */
    public int dpToPx(float dp) {
        Resources r = getActivity().getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Every view that gets this listener feeds the same detector, so a fling is recognised
     * wherever it starts.
     */
    private View.OnTouchListener getTouchListener() {
        return (new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Turns horizontal flings into arrow clicks, so swiping shares the arrow code path and its
     * animation.
     */
    private class DescriptionGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final float FLING_FACTOR = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector keep the gesture and later report a
            // fling.
            return true;
        }


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            // deltaX is positive when the finger moved left.
            float deltaX = event1.getX() - event2.getX();
            float deltaY = event1.getY() - event2.getY();

            // A fling counts only with more than 100px of horizontal travel and less than 100px of
            // vertical travel. For example, from x 400 to x 250 with 20px vertical drift gives
            // deltaX 150 and a negative velocityX, which clicks the right arrow and shows the next
            // item.
            if (Math.abs(deltaX) > FLING_FACTOR && Math.abs(deltaY) < FLING_FACTOR) {
                if (velocityX < 0) {
                    if (rightArrow != null) {
                        rightArrow.performClick();
                    }
                } else {
                    if (leftArrow != null) {
                        leftArrow.performClick();
                    }
                }
            }

            // The fling is reported as handled even when it was too short or too vertical to
            // switch items.
            return true;
        }
    }

    @Override
    public int getWindowAnimations() {
        return R.style.DescriptionDialogAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_description_dialog;
    }

    /**
     * descriptionInfo must be found before setGestureListener runs at the end, and addArrows must
     * run before any code that checks the arrow fields for null.
     */
    @Override
    public void initDialogUI(View view) {
        initDialogWidith(view);
        descriptionInfo = (LinearLayout) view.findViewById(R.id.description_info);
        descriptionTitleContainer = (LinearLayout) view.findViewById(R.id.description_title_continer);
        leftActionBtn = (TextView)view.findViewById(R.id.left_btn);
        leftActionBtn.setOnClickListener(this);
        rightActionCost = (TextView) view.findViewById(R.id.right_action_cost);
        rightActionCost.setOnClickListener(this);
        describedItem = (RelativeLayout) view.findViewById(R.id.described_item);
        itemCount = (TextView) view.findViewById(R.id.count_items);
        craftGainedXP = (TextView) view.findViewById(R.id.craft_gained_exp);
        addArrows(view);
        descriptionRecipeBtn = (Button) view.findViewById(R.id.description_recipe_btn);
        descriptionRecipeBtn.setOnClickListener(this);
        String txtItem = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("item");
        descriptionRecipeBtn.setText(txtItem);
        priceBelowDescriptionContainer = (TextView) view.findViewById(R.id.price_cost_below_description);
        setGestureListener(view);

        // A custom title replaces the default only when the title flag is on and a title string
        // was supplied.
        if (showTitle && this.titleStr != null) {
            title.setText(titleStr);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void addArrows(View view) {
        // Lists with fewer than two items get no arrows, which leaves both arrow fields null;
        // every use of them checks for that.
        if (!itemsList.isEmpty() && itemsList.size() != 1) {
            leftArrow = new ImageButton(getActivity());
            final RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftArrow.setLayoutParams(leftArrowParams);
            leftArrow.setImageResource(R.drawable.description_arrow_left);
            leftArrow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // The arrows go into the dialog root; the left one sits at the left edge by default,
            // and the right one is moved to the right edge by ALIGN_PARENT_RIGHT.
            dialogRootView.addView(leftArrow);
            leftArrow.setOnClickListener(this);

            rightArrow = new ImageButton(getActivity());
            final RelativeLayout.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightArrow.setLayoutParams(rightArrowParams);
            rightArrow.setImageResource(R.drawable.description_arrow_right);
            rightArrow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            dialogRootView.addView(rightArrow);
            rightArrow.setOnClickListener(this);
        }
    }

    /**
     * Redraws the counter and the full description for the item given at construction.
     */
    @Override
    public void updateDialogUI() {
        updateItemCount();
        updateItemInfo(item);
    }

    public void setCraftTrails(PopupMessage.Data.Trail[] craftTrails) {
        this.craftTrails = craftTrails;
    }

    /**
     * The counter text is always refreshed, but it becomes visible only when the argument asked
     * for it.
     */
    private void updateItemCount() {
        if (showItemCount) {
            itemCount.setVisibility(View.VISIBLE);
        }
        updateCurrentItemNumber(currentItem);
    }

    private void updateCurrentItemNumber(int currentPosition) {
        // The position is shown one-based; index 0 of 5 items reads "1/5".
        itemCount.setText (String.format("%d/%d", currentPosition+1, itemsList.size()));
    }

    /**
     * The window is resized and the containers are cleared before anything is added, then the
     * title, rows, buttons and prices are filled in a fixed order.
     */
    private void updateItemInfo(CustomInventoryItemImageView item) {
        setDialogHeight(item);

        clearDescriptionViews();

        updateItemImage(item);

        Inventory.Bags.Bag.Item.Info info =item.getInfo();

        Inventory.Bags.Bag.Item.Info.Recipe recipe = info.getRecipe();

        //Main info fields
        int level = info.getLevel();
        String litype = info.getTypeName();
        Inventory.Bags.Bag.Item.Info.BaseDamage baseDamage = info.getBaseDamage();
        Map<String, Inventory.Bags.Bag.Item.Info.DamageModifiers> damageModifiers = info.getDamageModifiers();
        Inventory.Bags.Bag.Item.Info.BaseArmor baseArmor = info.getBaseArmor();
        Inventory.Bags.Bag.Item.Info.BaseBlock baseBlock = info.getBaseBlock();
        Map<String, Inventory.Bags.Bag.Item.Info.Traits> traits = info.getTraits();
        Map<String, Inventory.Bags.Bag.Item.Info.TextInfo> textInfo = info.getTextInfo();
        Inventory.Bags.Bag.Item.Info.Durability durability = info.getDurability();
        String craftedBy = info.getCraftedBy();
        String boundTo = info.getBoundTo();
        int goldPrice = info.getPriceGold();
        int dimondsPrice = info.getPriceDimonds();

        // When a recipe exists, every recipe field replaces the item's field, including null ones,
        // so a recipe without base damage hides the item's base damage.
        if (recipe != null) {
            level = recipe.getLevel();
            litype = recipe.getTypeName();
            baseDamage = recipe.getBaseDamage();
            damageModifiers = recipe.getDamageModifiers();
            baseArmor= recipe.getBaseArmor();
            baseBlock = recipe.getBaseBlock();
            traits = recipe.getTraits();
            textInfo = recipe.getTextInfo();
            durability = recipe.getDurability();
            craftedBy = recipe.getCraftedBy();
            boundTo = recipe.getBoundTo();
            goldPrice = recipe.getPriceGold();
            dimondsPrice = recipe.getPriceDimonds();
        }

        // The name always comes from the item itself, even when a recipe supplies the other
        // fields.
        updateItemName(info);

        updateItemLevel(item, litype, level);

        updateItemQuantity(item);

        updateBaseDamage(baseDamage);
        updateDamageModifiers(damageModifiers);
        updateArmorAndBlock(baseArmor, baseBlock);
        updateTraits(traits);
        updateTextInfo(textInfo);

        updateDurability(durability);
        updateCraftedBy(craftedBy);
        updateBoundTo(boundTo);

        // The spacer view is always the last row.
        descriptionInfo.addView(DescriptionViewFactory.getDummyView(getActivity()));

        updateActionPrice(goldPrice, dimondsPrice);
        // updateActionPrice must come first, because updateRightActionBtn overwrites its text for
        // the move types.
        updateRightActionBtn();

        updateLeftActionBtn(item, info);

        updateRecipeBtn(recipe);

        updatePriceBelowDescription(goldPrice, dimondsPrice);

        updateGainedXpFromCraft(info.getRarity());
    }

    /**
     * The rarity is passed as the level that picks the background. Experience is read from the
     * trail at currentItem, so the trail array must be at least as long as the list position, and
     * the label shows the text, a line break and "+" followed by the amount.
     */
    private void updateGainedXpFromCraft(int critLevel) {
        if (craftTrails != null && craftTrails.length > 0) {
            int experience = craftTrails[currentItem].getExp();
            String txtExp = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp");
            craftGainedXP.setText(String.format("%s:\n+%d", txtExp, experience));
            craftGainedXP.setBackgroundResource(getCritBackGround(critLevel));
            craftGainedXP.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rarity values 2, 3, 4, 5 and 7 have their own backgrounds; all other values, including 1 and
     * 6, fall back to chance_purple_light.
     */
    private int getCritBackGround(int aCrit) {

        int background = R.drawable.chance_purple_light;
        switch (aCrit) {
            //Blue_light
            case 2:
                background = R.drawable.chance_blue_light;
                break;

            //Blue_dark
            case 3:
                background = R.drawable.chance_blue_dark;
                break;

            //Yellow
            case 4:
                background = R.drawable.chance_yellow;
                break;

            case 5:
                background = R.drawable.chance_purple_dark;
                break;

            //Green
            case 7:
                background = R.drawable.chance_green;
                break;

            //Violet_light
            default:
                break;
        }

        return background;
    }

    /**
     * Hidden for action types 1 and 2, whose right button already shows the price; otherwise it
     * uses the same diamond-before-gold rule as updateActionPrice.
     */
    private void updatePriceBelowDescription(int goldPrice, int dimondsPrice) {
        if (rightActionType == 1 || rightActionType == 2) {
            priceBelowDescriptionContainer.setVisibility(View.GONE);
        } else {
            priceBelowDescriptionContainer.setVisibility(View.VISIBLE);
            int actionPrice = dimondsPrice;
            if (actionPrice != 0) {
                priceBelowDescriptionContainer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_diamond,
                                                                                       0);
            } else {
                actionPrice = goldPrice;
                priceBelowDescriptionContainer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_coins, 0);
            }

            String priceString = NumberUtils.formatResource(actionPrice);
            priceBelowDescriptionContainer.setText(priceString);
        }
    }

    /**
     * The button is hidden during any tutorial step or when both compare and consume are
     * disallowed. Recipe items offer use only when equippable, outside a shop and consumable;
     * usable stackables offer use unless in a shop or not consumable; other stackables get
     * nothing; every non-stackable item gets compare.
     */
    private void updateLeftActionBtn(CustomInventoryItemImageView item, Inventory.Bags.Bag.Item.Info info) {
        if ((canBeCompared || canBeConsumed) && TutorialWrapper.getTutorialStep() == null) {
            if(currentItem >= 0) {
                if (info.getRecipe() != null) {
                    if (item.isCanBeEquiped() && shopType == -1 && canBeConsumed) {
                        leftActionBtn.setBackgroundResource(R.drawable.use_btn);
                        String txtUse = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("use");
                        leftActionBtn.setText(txtUse);
                        leftActionBtn.setVisibility(View.VISIBLE);
                        leftActionType = 6;
                    } else {
                        leftActionBtn.setVisibility(View.INVISIBLE);
                        leftActionType = -1;
                    }
                } else if (item.isUsable() && item.isStackable()) {
                    if (shopType != -1 || !canBeConsumed) {
                        leftActionBtn.setVisibility(View.INVISIBLE);
                        leftActionType = -1;
                    } else {
                        leftActionBtn.setVisibility(View.VISIBLE);
                        leftActionBtn.setBackgroundResource(R.drawable.use_btn);
                        String txtUse = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("use");
                        leftActionBtn.setText(txtUse);
                        leftActionBtn.setVisibility(View.VISIBLE);
                        leftActionType = 6;
                    }
                } else if (item.isStackable()) {
                    leftActionBtn.setVisibility(View.INVISIBLE);
                    leftActionType = -1;
                } else {
                    leftActionBtn.setVisibility(View.VISIBLE);
                    leftActionBtn.setBackgroundResource(R.drawable.compare_btn);
                    String txtCompare = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("compare_view");
                    leftActionBtn.setText(txtCompare);
                    leftActionType = 5;
                }
            } else {
                leftActionBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            leftActionBtn.setVisibility(View.INVISIBLE);
        }
    }
}

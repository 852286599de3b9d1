/*
 * Shows one merc slot: a RelativeLayout whose own background reflects the slot state and whose
 * single child ImageView shows the merc avatar and starts drags. Every constructor ends in init,
 * which adds the image, tags it "merc_drag_tag" and attaches MercStashTouchListener.
 * MercsStashDragListener later reads that tag and takes the image's parent as the source slot.
 * Assigning a merc through setMerc reruns update, which redraws the avatar and the state
 * background together.
 */
package org.dravanex.android.mvc.view.stash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.utils.PhotoShopUtil;

public class MercSlot extends RelativeLayout {

 /**
  * Null means an empty slot; update then treats its state as "open" and leaves the avatar
  * untouched.
  */
 private InventoryEntity.Person merc;
 private ImageView mainImage;
 private boolean isBuySlot = false;
 /**
  * -1 marks the size as not yet measured; setSlotStateBackground measures once, on its first call
  * while the height is still -1.
  */
 private int mercImageWidth = -1;
 private int mercImageHeight = -1;
 private AppEventListener appEventListener;
 private boolean useLockedPictureForUnvailableSlots;

 public MercSlot(Context context) {
  super(context);
  init();
 }

 public MercSlot(Context context, AttributeSet attrs) {
  super(context, attrs);
  init();
 }

 public MercSlot(Context context, AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  init();
 }

 @SuppressLint("NewApi")
 public MercSlot(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
  super(context, attrs, defStyleAttr, defStyleRes);
  init();
 }

 /**
  * The fields are assigned before init, so the update that init runs already sees the merc and
  * both flags.
  */
 public MercSlot(Context context, InventoryEntity.Person merc, boolean isBuySlot, boolean useLockedPictureForUnvailableSlots) {
  super(context);
  this.merc = merc;
  this.isBuySlot = isBuySlot;
  this.useLockedPictureForUnvailableSlots = useLockedPictureForUnvailableSlots;
  init();
 }


 private void init() {
  setGravity(Gravity.CENTER);
  // Starts at 0 by 0; setupMercSlotWidthAndHeight replaces width and height during the first
  // update.
  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
  mainImage = new ImageView(getContext());
  addView(mainImage, params);
  mainImage.setTag("merc_drag_tag");
  mainImage.setOnTouchListener(new MercStashTouchListener());
  update();
 }

 /**
  * A resource id of 0 removes the background, which is how update clears the picture of a merc
  * without an avatar.
  */
 public void setMercPicture(int redId){
  mainImage.setBackgroundResource(redId);
 }

 /**
  * setBackground needs API 16, so the lint check for newer APIs is suppressed here.
  */
 @SuppressLint("NewApi")
 public void setMercPicture(Drawable drawable){
  mainImage.setBackground(drawable);
 }

 public InventoryEntity.Person getMerc() {
  return merc;
 }

 public void setMerc(InventoryEntity.Person merc) {
  this.merc = merc;
  update();
 }

 public void update(){
  String slotState = "open";
  if(merc != null){
   slotState = merc.getSlotState();
    String avatar = merc.getAvatar();
    if(avatar != null){
        // The avatar name is turned into a drawable by the app's image util and shown as the
        // image's background.
        setMercPicture(DravaNexApp.getInstance().getImageUtil().getImage(avatar));
    } else {
        setMercPicture(0);
    }
  }
  setSlotStateBackground(slotState);
 }

 /**
  * Unlike update, this needs a non-null merc; it repaints only the state background, for example
  * after a drag highlight.
  */
 public void updateBackground(){
  setSlotStateBackground(merc.getSlotState());
 }


  private void setSlotStateBackground(String slotState) {
   //There can be mercs with different img width and heights. We need same height and width for all slots
   //So we are setting first slot height and width for other slot background image
   if(mercImageHeight == -1){
    setupMercSlotWidthAndHeight(R.drawable.empty_merc_slot_available);
   }

   // A state other than open, close and use matches no branch, so the previous background stays.
   if("open".equals(slotState)){
    this.setBackgroundResource(R.drawable.empty_merc_slot_available);
   } else if("close".equals(slotState)){
    //if is buy slot we show add slot button and do not show the locked merc picture
    if(isBuySlot){
     this.setBackgroundResource(R.drawable.add_merc);
    } else if(useLockedPictureForUnvailableSlots) {
          // Only a closed slot that is not a buy slot reaches this choice between the locked
          // picture and the plain unavailable frame.
          this.setBackgroundResource(R.drawable.locked_merc_slot);
    }  else {
     this.setBackgroundResource(R.drawable.empty_merc_slot_unavailable);
   }
   } else if("use".equals(slotState)){
                this.setBackgroundResource(R.drawable.empty_merc_slot_available);
   }
  }

  /**
   * Sizes the avatar image from the intrinsic size of the given drawable, inset by a 4 dp margin
   * converted to pixels: the height loses 1.5 times that margin, the width loses it once. If the
   * conversion gives 8 px and the drawable is 100 wide and 120 high, the image becomes 92 wide and
   * 108 high. The measured size is kept in the width and height fields, and the -1 check stops
   * later calls.
   */
  private void setupMercSlotWidthAndHeight(int resId) {
   Drawable drawable = getResources().getDrawable(resId);
   mercImageWidth = drawable.getIntrinsicWidth();
   mercImageHeight = drawable.getIntrinsicHeight();
      int dpsReduce = 4;
      dpsReduce = PhotoShopUtil.dpToPx(getContext(), dpsReduce);
      ViewGroup.LayoutParams params = mainImage.getLayoutParams();
   params.height = mercImageHeight - (int)(1.5 * dpsReduce);
   params.width = mercImageWidth - (dpsReduce);
   mainImage.setLayoutParams(params);
  }

  public boolean isBuySlot() {
  return isBuySlot;
 }

  /**
   * Needs a non-null merc, because the background is recomputed from its slot state right away.
   */
  public void setBuySlot(boolean isBuySlot) {
  this.isBuySlot = isBuySlot;
  setSlotStateBackground(merc.getSlotState());
 }

  public int getMercImageWidth() {
  return mercImageWidth;
 }

  public void setMercImageWidth(int mercImageWidth) {
  this.mercImageWidth = mercImageWidth;
 }

  public int getMercImageHeight() {
  return mercImageHeight;
 }

  /**
   * Setting a value other than -1 before the first update skips the automatic sizing in
   * setSlotStateBackground.
   */
  public void setMercImageHeight(int mercImageHeight) {
  this.mercImageHeight = mercImageHeight;
 }

    public boolean isUseLockedPictureForUnvailableSlots() {
        return useLockedPictureForUnvailableSlots;
    }

    public void setUseLockedPictureForUnvailableSlots(boolean useLockedPictureForUnvailableSlots) {
        this.useLockedPictureForUnvailableSlots = useLockedPictureForUnvailableSlots;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public void setMainImage(ImageView mainImage) {
        this.mainImage = mainImage;
    }

}

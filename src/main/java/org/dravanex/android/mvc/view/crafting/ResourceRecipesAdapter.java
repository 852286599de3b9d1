/*
 * Lists resource recipes as rows. A row shows its ingredient cells, or, while its recipe is
 * processing, a countdown, a progress bar and an instant-finish button priced in diamonds. One
 * java.util.Timer ticks every second and posts updateRemainingTimeRunnable to a Handler, which
 * refreshes every Holder in holdersList. That list is locked on itself because both getView and
 * the tick touch it. Scrolling pauses the countdown text through pauseUpdateOnScroll. stopTimer
 * cancels the ticks and shows ingredients on every row, and startTimer restarts them only after a
 * cancel. Instant-button clicks go to controller.endNow.
 */
package org.dravanex.android.mvc.view.crafting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.custom.view.CustomProgressBarView;
import org.dravanex.android.custom.view.ThreeColumnLayout;
import org.dravanex.android.mvc.controller.crafting.CraftingResourcesController;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.CustomLocaleUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.MathUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class ResourceRecipesAdapter extends AbstractBaseAdapter<CraftingResourcesEntity.Tier.Recipe> implements View.OnClickListener {

    /**
     * The first tick comes one second after scheduling, and later ticks come every second.
     */
    private static final int TIMER_DELAY = 1000;
    private static final int TIMER_PERIOD = 1000;

    private static final int ITEMS_PER_ROW = 5;

    private ImageUtil imageUtil;
    private Timer timer;

    private CraftingResourcesController controller;

    /**
     * While this is true, ticks still run, but the countdown text, the price and the progress bar
     * are not updated.
     */
    private boolean isTimerUpdatePaused;

    /**
     * Holds one Holder for each inflated row view. Recycled views reuse their holder, so the list
     * grows only when a new row is inflated, and holders are never removed.
     */
    private List<Holder> holdersList;

    public ResourceRecipesAdapter(Context context, CraftingResourcesController controller) {
        super(context);
        this.controller = controller;
        this.imageUtil = DravaNexApp.getInstance().getImageUtil();
        holdersList = new ArrayList<>();
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        isTimerUpdatePaused = false;

        timer = new Timer();

        scheduleTimer();
    }

    private void scheduleTimer() {
        // The TimerTask runs on the timer's background thread, so it only posts the runnable; the
        // view work then runs on the Handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(updateRemainingTimeRunnable);
            }
        }, TIMER_DELAY, TIMER_PERIOD);
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        Holder holder;

        // A row is inflated only when there is no recycled view. Its holder is stored in the view
        // tag and registered under the list lock.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.crafting_resource_row, parent, false);

            holder = new Holder(convertView);

            convertView.setTag(holder);

            synchronized (holdersList) {
                holdersList.add(holder);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }

        CraftingResourcesEntity.Tier.Recipe item = getItem(position);

        holder.setData(item);

        // The instant button carries the recipe as its tag, and onClick reads it back from there.
        holder.instantBtn.setTag(item);

        setTitle(holder.title, item);
        setImage(holder.img, item);

        // Building the ingredient views also colours the row title, so this must run after
        // setTitle, or the title colour would be reset to ordinary.
        holder.ingredients.addViews(getResourcesViews(inflater, parent, item.getRequired().getResources(), holder));

        // The recipe id is stored under its own key, so it does not replace the Holder kept as the
        // plain tag.
        setTag(convertView, item);

        return convertView;
    }

    protected void setImageParams(final Holder holder) {

        final int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(context);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(inventoryGridBlockSize, inventoryGridBlockSize);

        holder.img.setLayoutParams(params);
    }

    protected void setTitle(final TextView view, CraftingResourcesEntity.Tier.Recipe item) {
        view.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));

        view.setText(item.getTitle());
    }

    protected void setImage(final ImageView view, final CraftingResourcesEntity.Tier.Recipe item) {
        BitmapDrawable image = imageUtil.getImage(item.getImage());
        view.setImageDrawable(image);
    }

    protected void setTag(final View view, final CraftingResourcesEntity.Tier.Recipe item) {
        view.setTag(R.string.CRAFTING_RECIPE_ID, item.getRecipeId());
    }

    protected List<View> getResourcesViews(final LayoutInflater inflater, final ViewGroup parent, final Inventory.Bags.Bag.Item.Info.Required.Resource[] resources, final Holder holder) {

        List<View> views = new ArrayList<>();

        for (int i = 0; i < resources.length; i++) {

            View view = inflater.inflate(R.layout.crafting_grid_item, parent, false);

            ImageView image = (ImageView) view.findViewById(R.id.image);

            final int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(context);

            // Ingredient icons are 90% of a grid block; a 100 px block gives 90 px.
            int resourceItemSize = (int) (inventoryGridBlockSize * 0.9f);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = resourceItemSize;
            layoutParams.height = resourceItemSize;

            image.setLayoutParams(layoutParams);

            BitmapDrawable img = imageUtil.getImage(resources[i].getImage());

            image.setImageDrawable(img);

            TextView text = (TextView) view.findViewById(R.id.text);

            int quantity = resources[i].getQuantity();
            int available = resources[i].getAvailable();

            // The colour is ordinary only when quantity is strictly below available, so 5 of 5
            // shows red. Each resource overwrites the title colour, so the title takes the colour
            // of the last resource.
            if (quantity < available) {
                text.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
                holder.title.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
            } else {
                text.setTextColor(context.getResources().getColor(R.color.TextColorRed));
                holder.title.setTextColor(context.getResources().getColor(R.color.TextColorRed));
            }

            text.setText(CustomLocaleUtil.format(context, R.string.current_max, quantity, available));

            views.add(view);
        }


        return views;
    }

    /**
     * Every registered row goes back to ingredients, even a row whose recipe is still processing,
     * until the timer restarts and setData runs again.
     */
    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        for (Holder holder : holdersList) {
            showIngredients(holder);
        }
    }

    private void showIngredients(Holder holder) {

        // The views are changed only when the ingredients are hidden, so rows already showing them
        // are left untouched.
        if (holder.ingredients.getVisibility() != View.VISIBLE) {
            holder.ingredients.setVisibility(View.VISIBLE);
            holder.instantBtn.setVisibility(View.GONE);
            holder.timerView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true if any bound recipe is still processing and its end time is later than
     * currentTime.
     */
    private boolean hasRunningRows(long currentTime) {
        synchronized (holdersList) {
            for (Holder holder : holdersList) {
                if (holder.item != null && holder.item.isCurrentProcessing()
                        && holder.item.getCurrentProcessingTime() > currentTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so the handler and the runnable exist
     * before startUpdateTimer schedules the first tick.
     */
    private Handler timerHandler = new Handler();

    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {

            synchronized (holdersList) {
                long currentTime = System.currentTimeMillis();

                for (Holder holder : holdersList) {
                    holder.updateTimeRemaining(currentTime);
                }
            }
        }
    };

    public void pauseUpdateOnScroll(int scrollState) {

        // Only the idle state resumes updates; touch scrolling and flinging both pause them.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isTimerUpdatePaused = false;
        } else {
            isTimerUpdatePaused = true;
        }
    }

    public void startTimer() {
        if (timer == null) {
            startUpdateTimer();
        }
    }

    @Override
    public void onClick(final View v) {
        AnimationUtil.scaleClickAnimation(v);
        // An empty or null list id marks the recipe as a plain resource for the end-now request.
        CraftingResourcesEntity.Tier.Recipe tag = (CraftingResourcesEntity.Tier.Recipe)v.getTag();
        final String listId = tag.getListId();
        boolean isResource = false;
        if(listId == null || listId.length() == 0) {
            isResource = true;
        }
        controller.endNow(tag.getRecipeId(), listId, isResource);
    }

    /**
     * Caches the views of one row and the recipe bound to it. The constructor sizes the image,
     * sets the ingredient grid to five right-aligned columns, and sends instant-button clicks to
     * the adapter.
     */
    protected class Holder {
        public CraftingResourcesEntity.Tier.Recipe item;
        public TextView title;
        public ImageView img;
        public ThreeColumnLayout ingredients;
        public CustomProgressBarView progressBar;
        public TextView timerView;
        public Button instantBtn;

        @SuppressLint("RtlHardcoded")
        public Holder(View view) {
            this.title = (TextView) view.findViewById(R.id.name);
            this.img = (ImageView) view.findViewById(R.id.image);

            setImageParams(this);

            ingredients = (ThreeColumnLayout) view.findViewById(R.id.ingredients);
            ingredients.setNumberOfColumns(ITEMS_PER_ROW);
            ingredients.setRowGravity(Gravity.RIGHT);

            progressBar = (CustomProgressBarView) view.findViewById(R.id.craft_progress_bar);
            timerView = (TextView) view.findViewById(R.id.progress_timer);
            instantBtn = (Button) view.findViewById(R.id.progress_instant_btn);
            instantBtn.setOnClickListener(ResourceRecipesAdapter.this);
        }

        /**
         * The progress bar's maximum is the total processing time. The refresh at the end fills in
         * the countdown at once, without waiting for the next tick.
         */
        public void setData(CraftingResourcesEntity.Tier.Recipe item) {
            this.item = item;

            boolean isProcessing = item.isCurrentProcessing();

            if(!isProcessing){

                showIngredients(this);

            } else {

                final long totalProcessingTime = item.getTotalProcessingTime();

                progressBar.setMax(totalProcessingTime);

                ingredients.setVisibility(View.GONE);
                instantBtn.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                updateTimeRemaining(System.currentTimeMillis());
            }
        }

        public void updateTimeRemaining(long currentTime) {


            if(item != null){

                boolean isProcessing = item.isCurrentProcessing();

                if(isProcessing){

                    final long totalProcessingTime = item.getTotalProcessingTime();
                    final long currentProcessingTime = item.getCurrentProcessingTime();
                    final long timerUpdateFactor = item.getTimerUpdateFactor();

                    // The current processing time is used as an end timestamp in milliseconds, so
                    // the difference is the time left.
                    long timeDiff = currentProcessingTime - currentTime;

                    if (timeDiff > 0) {

                        // For example, 3,725,000 ms left gives 3725 s, shown as "01:02:05". Hours
                        // wrap at 24, so whole days are not shown.
                        int seconds = (int) (timeDiff / 1000) % 60 ;
                        int minutes = (int) ((timeDiff / (1000 * 60)) % 60);
                        int hours   = (int) ((timeDiff / (1000 * 60 * 60)) % 24);

                        int[] location = new int[2];
                        timerView.getLocationOnScreen(location);

                        // The row is refreshed only when updates are not paused, the timer view is
                        // shown, and it has positive x and y on screen.
                        if(!isTimerUpdatePaused && timerView.isShown() && location[0] > 0 && location[1] > 0){

                            final String timeText = String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);

                            timerView.setText(timeText);

                            // The price comes from MathUtil.calculateDiamonds, using the
                            // milliseconds left and the recipe's update factor.
                            final String diamondsPrice = Integer.toString(MathUtil.calculateDiamonds(timeDiff, timerUpdateFactor));

                            instantBtn.setText(diamondsPrice);

                            // Progress is the total minus the seconds left; a total of 600 with
                            // 120 s left gives 480.
                            final long progress = totalProcessingTime - (timeDiff / 1000);

                            progressBar.setProgress(progress);
                        }
                    } else {

                        // When a row's time runs out, the row reverts to ingredients. The shared
                        // timer is cancelled only when no other row is still counting down, and
                        // stays off until startTimer is called again.
                        showIngredients(this);

                        if (timer != null && !hasRunningRows(currentTime)) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows the resources of one mine building as list rows: each row shows the resource name, image
 * and drop info, or, while that resource is being dug, a countdown, a progress bar and an
 * instant-finish button. Rows are built in getView, and each Holder's setData picks which of the
 * two view groups is visible. A java.util.Timer ticks once a second and posts
 * updateRemainingTimeRunnable through a Handler, which refreshes every Holder in holdersList. The
 * host controls ticking with stopTimer, startTimer and pauseUpdateOnScroll. Clicking the instant
 * button asks the controller to finish the building now.
 */
package org.dravanex.android.mvc.view.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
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
import org.dravanex.android.mvc.controller.mine.MineController;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.mine.MineEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.MathUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class ResourcesAdapter extends AbstractBaseAdapter<MineEntity.Resource> implements View.OnClickListener {
    private ImageUtil imageUtil;
    /**
     * The timer first fires one second after it is scheduled, then fires every second.
     */
    private static final int TIMER_DELAY = 1000;
    private static final int TIMER_PERIOD = 1000;
    private MineController controller;
    private int buildingId;
    private Timer timer;
    /**
     * A Handler built without a Looper argument binds to the thread that constructs the adapter.
     * Timer ticks run on the Timer's own background thread and are posted here, so view changes
     * happen on the constructing thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Holds every Holder created for an inflated row view. getView and the tick runnable both use
     * it, and they synchronize on the list itself.
     */
    private List<Holder> holdersList;
    /**
     * Set by pauseUpdateOnScroll. While it is true, ticks skip text and progress updates but still
     * detect that digging has finished.
     */
    private boolean isTimerUpdatePaused;

    private Txt txt;

    /**
     * Takes one timestamp per tick, so every row measures its remaining time against the same
     * moment.
     */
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

    /**
     * Text colors for the gathering chance, chosen in setInfo from drop.getChanceValue().
     */
    public static final int LITTLE_CHANCE_COLOR = -5566716;
    public static final int MIDDLE_CHANCE_COLOR = -1670633;
    public static final int LARGE_CHANCE_COLOR = -1454552;
    public static final int VERY_LARGE_CHANCE_COLOR = -14641066;

    public ResourcesAdapter(Context context, int buildingId, MineController controller) {
        super(context);
        this.controller = controller;
        this.buildingId = buildingId;
        imageUtil = DravaNexApp.getInstance().getImageUtil();
        holdersList = new ArrayList<Holder>();
        // Ticking starts as soon as the adapter exists, before any row is bound.
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        isTimerUpdatePaused = false;
        // Creates a new Timer on each start because a cancelled java.util.Timer cannot be
        // scheduled again.
        timer = new Timer();
        scheduleTimer();
    }

    private void scheduleTimer() {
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
        // Only newly inflated views get a new Holder and are registered. Recycled views reuse the
        // Holder stored in their tag, so holdersList has one entry per row view, not one per item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_adapter_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            synchronized (holdersList) {
                holdersList.add(holder);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }

        MineEntity.Resource item = getItem(position);
        // Rebinding is required on every call because a recycled Holder still points at the item
        // it showed before.
        holder.setData(item);
        // onClick does not read this tag; it uses the adapter's buildingId.
        holder.instantBtn.setTag(item);

        setName(holder.resourceName, item);
        setImage(holder.resourceImg, item);
        setInfo(holder, item);
        return convertView;
    }

    @SuppressLint("DefaultLocale")
    private void setInfo(Holder holder, MineEntity.Resource item) {
        MineEntity.Resource.Drop drop = item.getDrop();
        // For example, min 3 and max 7 give "3 - 7".
        String amountPerTurnStr = String.format("%d - %d", drop.getMin(), drop.getMax());
        holder.amountPerTurn.setText(amountPerTurnStr);

        holder.amountLeft.setText(drop.getAmount());
        int chanceColor = 0;
        // Values 1 and 2 map to the little color, 3 to middle, 4 and 5 to large, and 6 to very
        // large. Any other value, including 0, falls back to a fixed color.
        switch (drop.getChanceValue()) {
            case 1:
                chanceColor = LITTLE_CHANCE_COLOR;
                break;
            case 2:
                chanceColor = LITTLE_CHANCE_COLOR;
                break;
            case 3:
                chanceColor = MIDDLE_CHANCE_COLOR;
                break;
            case 4:
                chanceColor = LARGE_CHANCE_COLOR;
                break;
            case 5:
                chanceColor = LARGE_CHANCE_COLOR;
                break;
            case 6:
                chanceColor = VERY_LARGE_CHANCE_COLOR;
                break;
            default:
                chanceColor = 0xFFFFFFFF;
                break;
        }

        holder.chance.setTextColor(chanceColor);
        holder.chance.setText(drop.getChance());
    }

    private void setName(TextView resourceName, MineEntity.Resource item) {
        resourceName.setTextColor(context.getResources().getColor(R.color.TextColorOrdinary));
        resourceName.setText(item.getResourceName());
    }

    protected void setImage(ImageView view, MineEntity.Resource item) {
        BitmapDrawable image = imageUtil.getImage(item.getImage());
        view.setImageDrawable(image);
    }

    /**
     * Makes the image a square with sides equal to the inventory grid block size. The Holder
     * constructor calls it, so it runs once per inflated view.
     */
    protected void setImageParams(Holder holder) {
        int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(context);
        ViewGroup.LayoutParams layoutParams = holder.resourceImg.getLayoutParams();
        layoutParams.width = inventoryGridBlockSize;
        layoutParams.height = inventoryGridBlockSize;
        holder.resourceImg.setLayoutParams(layoutParams);
    }

    /**
     * Labels are applied only when a Holder is constructed. Call this before rows are inflated;
     * rows that already exist keep their old labels.
     */
    public void setTxt(Txt txt) {
        this.txt = txt;
    }

    /**
     * Cancels the shared timer and forces every registered row back to the info layout, including
     * rows that are still digging. startTimer resumes ticking.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        for (Holder holder : holdersList) {
            showResourceInfo(holder);
        }
    }

    private void showResourceInfo(Holder holder) {
        // Tests amountPerTurn alone because showProgressBar hides all the info views together.
        if (holder.amountPerTurn.getVisibility() != View.VISIBLE) { // change only not visible views
            holder.amountStrView.setVisibility(View.VISIBLE);
            holder.amountLeftStrView.setVisibility(View.VISIBLE);
            holder.chanceStrView.setVisibility(View.VISIBLE);
            holder.amountPerTurn.setVisibility(View.VISIBLE);
            holder.amountLeft.setVisibility(View.VISIBLE);
            holder.chance.setVisibility(View.VISIBLE);
            holder.instantBtn.setVisibility(View.GONE);
            holder.timerView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Meant to receive list scroll states: any state other than idle pauses the on-screen updates.
     */
    public void pauseUpdateOnScroll(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isTimerUpdatePaused = false;
        } else {
            isTimerUpdatePaused = true;
        }
    }

    /**
     * Restarts only when the timer has been stopped, so repeated calls never stack extra timers.
     */
    public void startTimer() {
        if (timer == null) {
            startUpdateTimer();
        }
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        controller.endNow(buildingId);
    }

    protected class Holder {
        public TextView resourceName;
        public ImageView resourceImg;

        public TextView amountStrView;
        public TextView amountLeftStrView;
        public TextView chanceStrView;
        public TextView amountPerTurn;
        public TextView amountLeft;
        public TextView chance;
        public CustomProgressBarView progressBar;
        public TextView timerView;
        public Button instantBtn;

        /**
         * The item currently bound to this row. It stays null until the first setData, and
         * updateTimeRemaining does nothing until then.
         */
        public MineEntity.Resource item;

        public Holder(View view) {
            resourceName = (TextView) view.findViewById(R.id.resource_name);
            resourceImg = (ImageView) view.findViewById(R.id.resource_image);
            setImageParams(this);
            amountStrView = (TextView) view.findViewById(R.id.resource_amount_per_turn);
            amountLeftStrView = (TextView) view.findViewById(R.id.resource_amount_left);
            chanceStrView = (TextView) view.findViewById(R.id.resource_chance);
            amountPerTurn = (TextView) view.findViewById(R.id.resource_amount_per_turn_value);
            amountLeft = (TextView) view.findViewById(R.id.resource_amount_left_value);
            chance = (TextView) view.findViewById(R.id.resource_chance_value);
            progressBar = (CustomProgressBarView) view.findViewById(R.id.mine_progress_bar);
            timerView = (TextView) view.findViewById(R.id.mine_progress_timer);
            instantBtn = (Button) view.findViewById(R.id.mine_progress_instant_btn);
            instantBtn.setOnClickListener(ResourcesAdapter.this);

            if (txt != null) {
                amountStrView.setText(txt.getText("amountPerTurn"));
                amountLeftStrView.setText(txt.getText("amount_left"));
                chanceStrView.setText(txt.getText("chance_to_gather"));
            }
        }

        public void setData(MineEntity.Resource item) {
            this.item = item;

            boolean isDigging = item.isDigging();
            // Rows not digging show the info views. Rows that are digging set the bar maximum to
            // the total digging time, switch to the progress views and update once at once, so
            // they do not wait for the next tick.
            if (!isDigging) {
                showResourceInfo(this);
            } else {
                MineEntity.Digging digging = item.getDigging();
                long totalProcessingTime = digging.getTotalDiggingTime();

                progressBar.setMax(totalProcessingTime);
                showProgressBar();

                updateTimeRemaining(System.currentTimeMillis());
            }
        }

        private void showProgressBar() {
            amountStrView.setVisibility(View.GONE);
            amountLeftStrView.setVisibility(View.GONE);
            chanceStrView.setVisibility(View.GONE);
            amountPerTurn.setVisibility(View.GONE);
            amountLeft.setVisibility(View.GONE);
            chance.setVisibility(View.GONE);
            instantBtn.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }


        public void updateTimeRemaining(long currentTime) {
            if (item == null) {
                return;
            }

            boolean isDigging = item.isDigging();
            if (isDigging) {
                MineEntity.Digging digging = item.getDigging();
                long totalProcessingTime = digging.getTotalDiggingTime();
                long currentProcessingTime = digging.getDiggingTime();
                long timerUpdateFactor = digging.getInstant();
                // getDiggingTime is compared with the current clock in milliseconds, so it serves
                // as the end timestamp. A positive difference means digging is still running.
                long timeDiff = currentProcessingTime - currentTime;
                if (timeDiff > 0) {
                    // Example: a timeDiff of 3,725,000 ms gives 5 seconds, 2 minutes and 1 hour,
                    // which displays as "01:02:05".
                    int seconds = (int) (timeDiff / 1000) % 60;
                    int minutes = (int) ((timeDiff / (1000 * 60)) % 60);
                    // Hours wrap at 24, so 25 hours remaining also displays as 01.
                    int hours = (int) (timeDiff / (1000 * 60 * 60) % 24);

                    int[] location = new int[2];
                    timerView.getLocationOnScreen(location);
                    // Updates only when not paused, when the view is shown and when it sits at
                    // positive screen coordinates. Otherwise the row keeps its last text until a
                    // later tick.
                    if (!isTimerUpdatePaused && timerView.isShown()
                            && location[0] > 0 && location[1] > 0) {

                        String str = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                        timerView.setText(str);

                        // The instant price comes from the remaining milliseconds and
                        // digging.getInstant().
                        String price = Integer.toString(MathUtil.calculateDiamonds(timeDiff, timerUpdateFactor));
                        instantBtn.setText(price);

                        // timeDiff is divided by 1000 here, so the total is treated as seconds.
                        // For example, a total of 600 and a timeDiff of 120,000 ms give progress
                        // 480.
                        long progress = totalProcessingTime - timeDiff / 1000;
                        progressBar.setProgress(progress);
                    }
                } else {
                    // When digging expires, this row switches back to the info layout and the
                    // shared timer is cancelled. Ticks then stop for every row until startTimer is
                    // called.
                    showResourceInfo(this);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
    }

}

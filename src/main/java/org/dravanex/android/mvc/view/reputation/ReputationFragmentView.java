/*
 * Builds the reputation screen. It requests data for the reputation value passed in its arguments,
 * lists every reputation as an expandable row, and fills a progress bar and title for the current
 * one. The value read in initArguments is used twice: as a request parameter, and in updateUI,
 * where it is written into the current reputation before the bar is drawn. The arguments must
 * therefore be read before either of these runs. Rows are bound by the nested adapter, which shows
 * a panel chosen by reputation name and a glow on the current one. Each row has a checkbox that
 * opens or hides that row's bonus badges by storing the opened flag in the model and rebinding the
 * row.
 */
package org.dravanex.android.mvc.view.reputation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ReputationBarView;
import org.dravanex.android.gson.reputation.ReputationEntityParser;
import org.dravanex.android.mvc.controller.reputation.ReputationController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.reputation.ReputationEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.PhotoShopUtil;

public class ReputationFragmentView extends AbstractFragmentView<ReputationEntity, ReputationController> {

    private int reputation;
    private RecyclerView reputationRecycler;
    private ReputationBarView reputationBarView;
    private TextView reputationText;

    @Override
    public void initUI(View view) {
        reputationRecycler = (RecyclerView) view.findViewById(R.id.reputation_recycler_view);
        reputationRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        reputationBarView = (ReputationBarView) view.findViewById(R.id.reputation_bar);
        reputationText = (TextView) view.findViewById(R.id.reputation_text);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // getInt yields 0 when the key is missing, so a fragment without this argument requests
        // and shows reputation 0.
        this.reputation = arguments.getInt("reputation");
    }

    @Override
    public void updateUI() {
        // A new adapter is built on every update, over the same array that the loop below changes.
        ReputationAdapter adapter = new ReputationAdapter(getActivity(), model.getReputations());
        reputationRecycler.setAdapter(adapter);
        // Stays empty, and the bar is left untouched, when no reputation is flagged as current.
        // Because of the break, only the first flagged entry is used.
        String text = "";
        for (ResultShopEntity.Reputation reputation : model.getReputations()) {
            if (reputation.isCurrent()) {
                // The loop variable shadows the field, so this.reputation refers to the argument
                // value. It replaces the entry's current value before the bar reads the entry.
                reputation.setCurrent(this.reputation);
                reputationBarView.setReputationProgress(reputation);
                text = reputation.getTitle();
                break;
            }
        }
        reputationText.setText(text);
    }

    @Override
    public void updateReceived(BaseEntity entity) {
        // Only reputation entities reach the base handling. Any other entity just has its text map
        // logged under the tag "txt".
        if (entity instanceof ReputationEntity) {
            super.updateReceived(entity);
        } else {
            Log.d("txt", entity.getTxt().getTextMap().toString());
        }
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("reputation");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.reputation_view;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

    @Override
    public String[] getRequestParams() {
        // For example, a reputation of 350 yields {"reputationInfo", "reputation", "350"}.
        return new String[]{"reputationInfo", "reputation", Integer.toString(reputation)};
    }

    @Override
    public ReputationEntityParser getParser(JsonElement element) {
        return new ReputationEntityParser(element);
    }

    @Override
    public ReputationController getController() {
        return new ReputationController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    public static class ReputationAdapter extends RecyclerView.Adapter<ReputationAdapter.ReputationHolder> {

        private ResultShopEntity.Reputation[] reputations;
        private Context context;

        public ReputationAdapter(Context context, ResultShopEntity.Reputation[] reputations) {
            this.context = context;
            this.reputations = reputations;
        }

        @Override
        public ReputationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.reputation_recycler_row, parent, false);
            ReputationHolder holder = new ReputationHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ReputationHolder holder, int position) {
            ResultShopEntity.Reputation reputation = reputations[position];
            holder.name.setText(reputation.getTitle());
            // The listener is removed before setChecked because a recycled holder still carries
            // the listener for the position it showed before. Leaving it in place would write this
            // row's opened state into that other entry and refresh it.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(reputation.isOpened());
            holder.checkBox.setOnCheckedChangeListener(getOnCheckedChangeListener(position));
            // Tapping the panel image only flips the checkbox, which then runs the checked
            // listener, so both inputs share one path.
            holder.background.setOnClickListener(getImageOnClickListener(holder.checkBox));

            // The current reputation gets its panel drawn with a glow, while the others use the
            // plain panel resource.
            if (reputation.isCurrent()) {
                int reputationBackground = getReputationDrawable(reputation.getName());
                holder.background.setImageDrawable(getDrawableWithGlow(reputationBackground));
            } else {
                holder.background.setImageResource(getReputationDrawable(reputation.getName()));
            }
            // Stats visibility and badges follow the model's opened flag on each bind, which is
            // how a toggle shows up once the row is rebound.
            setStatsVisibility(holder, reputation.isOpened());
            initBonuses(holder, reputation.getBonuses(), reputation.isPositive());
        }

        /**
         * Converts the panel resource into a bitmap and passes it to PhotoShopUtil.highLightItem
         * with the ordinary text color. The result is wrapped back into a drawable, and this work
         * repeats on every bind of the current row.
         */
        private Drawable getDrawableWithGlow(int reputationBackground) {
            Drawable original = context.getResources().getDrawable(reputationBackground);
            Bitmap originalBitmap = PhotoShopUtil.drawableToBitmap(original);
            int glowColor = context.getResources().getColor(R.color.TextColorOrdinary);
            Bitmap finalBitmap = PhotoShopUtil.highLightItem(context, originalBitmap, glowColor, true);
            return PhotoShopUtil.bitmapToDrawable(context.getResources(), finalBitmap);
        }

        private void initBonuses(ReputationHolder holder, ResultShopEntity.Reputation.Bonus[] bonuses, boolean isPositive) {
            // Cleared first because recycled rows keep the badges of the row they showed before,
            // and without this the badges would pile up. A null bonus array leaves the container
            // empty.
            holder.statsContainer.removeAllViews();
            if (bonuses != null) {
                for (ResultShopEntity.Reputation.Bonus bonus : bonuses) {
                    ReputationBonusItem item = new ReputationBonusItem(context, bonus, isPositive);
                    holder.statsContainer.addView(item);
                }
            }
        }

        private void setStatsVisibility(ReputationHolder holder, boolean isOpen) {
            // GONE rather than INVISIBLE, so a closed row takes up no space for its stats.
            int visibility = isOpen ? View.VISIBLE : View.GONE;
            holder.statsScrollContainer.setVisibility(visibility);
        }

        private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(final int position) {
            return new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model is updated first so the rebind reads the new opened flag. The
                    // refresh is posted to the main looper so it runs after the current
                    // check-change callback returns, and it uses the position captured at bind
                    // time.
                    reputations[position].setIsOpened(isChecked);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                }
            };
        }

        private View.OnClickListener getImageOnClickListener(final CheckBox checkBox) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                }
            };
        }

        @Override
        public int getItemCount() {
            return reputations.length;
        }

        public class ReputationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView background;
            public TextView name;
            public CheckBox checkBox;
            public ViewGroup statsContainer;
            public View statsScrollContainer;

            public ReputationHolder(View itemView) {
                super(itemView);
                background = (ImageView) itemView.findViewById(R.id.reputation_panel);
                name = (TextView) itemView.findViewById(R.id.reputation_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.reputation_check_box);
                statsContainer = (ViewGroup) itemView.findViewById(R.id.reputation_stats_container);
                statsScrollContainer = itemView.findViewById(R.id.reputation_stats_scroll_container);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Matches case-insensitively by lowercasing the name, so "Honored" selects the honored panel.
     * Any name that is not listed falls back to the hated panel.
     */
    private static int getReputationDrawable(String status) {
        int id;
        switch (status.toLowerCase()) {
            case "hated":
                id = R.drawable.reputation_panel_hated;
                break;
            case "hostile":
                id = R.drawable.reputation_panel_hostile;
                break;
            case "unfriendly":
                id = R.drawable.reputation_panel_unfriendly;
                break;
            case "neutral":
                id = R.drawable.reputation_panel_neutral;
                break;
            case "friendly":
                id = R.drawable.reputation_panel_friendly;
                break;
            case "honored":
                id = R.drawable.reputation_panel_honored;
                break;
            case "revered":
                id = R.drawable.reputation_panel_revered;
                break;
            case "exalted":
                id = R.drawable.reputation_panel_exalted;
                break;
            default:
                id = R.drawable.reputation_panel_hated;
                break;
        }
        return id;
    }
}

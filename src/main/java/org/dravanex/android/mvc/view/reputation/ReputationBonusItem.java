/*
 * A badge for one reputation bonus. It inflates its own layout into itself, shows the bonus value
 * with an icon chosen by the bonus type, and colors the text and background green or red depending
 * on whether the bonus is positive. Every constructor leads to the four-argument one, which
 * inflates first so the child views exist before the bonus and color are applied. Tapping a badge
 * that has a bonus plays a scale animation and shows the bonus title in a long toast.
 */
package org.dravanex.android.mvc.view.reputation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.utils.AnimationUtil;

public class ReputationBonusItem extends RelativeLayout implements View.OnClickListener {

    private TextView statBonus;
    private ImageView background;
    private ImageView icon;
    private ResultShopEntity.Reputation.Bonus bonus;

    /**
     * Constructors that take no bonus leave the badge unclickable, and their false isPositive
     * gives it the red styling.
     */
    public ReputationBonusItem(Context context) {
        this(context, null, false);
    }

    public ReputationBonusItem(Context context, AttributeSet attrs) {
        this(context, attrs, null, false);
    }

    public ReputationBonusItem(Context context, ResultShopEntity.Reputation.Bonus bonus, boolean isPositive) {
        this(context, null, bonus, isPositive);
    }

    public ReputationBonusItem(Context context, AttributeSet attrs, ResultShopEntity.Reputation.Bonus bonus, boolean isPositive) {
        super(context, attrs);
        inflateLayout();
        setBonus(bonus);
        setPositive(isPositive);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.reputation_bonus_item, this);
        statBonus = (TextView) findViewById(R.id.reputation_bonus_text);
        background = (ImageView) findViewById(R.id.reputation_bonus_background);
        icon = (ImageView) findViewById(R.id.reputation_bonus_image);
    }


    /**
     * A null bonus returns before the click listener is attached, so onClick only runs when there
     * is a bonus to read a title from. In that case the text and icon are left unset.
     */
    private void setBonus(ResultShopEntity.Reputation.Bonus bonus) {
        this.bonus = bonus;
        if (bonus == null) {
            return;
        }
        setClickable(true);
        setOnClickListener(this);
        statBonus.setText(bonus.getValue());
        setIcon(bonus.getType());
    }

    private void setIcon(String type) {
        // Stays 0 for any type that is not listed below, and that 0 is then passed to
        // setImageResource. For example, "gold" selects the coin icon, while an unlisted type such
        // as "silver" keeps 0.
        int iconId = 0;
        switch (type) {
            case "diamonds":
                iconId = R.drawable.icon_diamond;
                break;
            case "gold":
                iconId = R.drawable.icon_coins;
                break;
            case "merc":
                iconId = R.drawable.reputation_icon_merc;
                break;
            case "mercRarity":
                iconId = R.drawable.reputation_icon_merc_glow;
                break;
            case "work":
                iconId = R.drawable.reputation_icon_work;
                break;
            case "itemRarity":
                iconId = R.drawable.reputation_icon_items;
                break;
            case "recipeRarity":
                iconId = R.drawable.icon_scrolls;
                break;
        }
        icon.setImageResource(iconId);
    }


    private void setPositive(boolean isPositive) {
        if (isPositive) {
            statBonus.setTextColor(getResources().getColor(R.color.TextColorGreen));
            background.setBackgroundResource(R.drawable.reputation_stats_green);
        } else {
            statBonus.setTextColor(getResources().getColor(R.color.TextColorRed));
            background.setBackgroundResource(R.drawable.reputation_stats_red);
        }

    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        Toast.makeText(getContext(), bonus.getTitle(), Toast.LENGTH_LONG).show();
    }
}

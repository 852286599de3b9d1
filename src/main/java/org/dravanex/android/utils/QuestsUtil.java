/*
 * Chooses icons for tavern quest objectives and for non-item rewards. Static maps, filled once in
 * the static block, link objective codes and reward names to drawable ids, with 0 meaning no icon.
 * setupQuestImage prefers the objective's own image path, loaded through the app's image util. It
 * falls back to the maps only when that path is null, and then returns the drawable's smaller
 * intrinsic side.
 */
package org.dravanex.android.utils;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;

public class QuestsUtil {

    /**
     * Keyed by objective family, category and type codes; a stored value of 0 would read as
     * missing.
     */
    private static final SparseIntArray FAMILY_MAP = new SparseIntArray();
    private static final SparseIntArray CATEGORY_MAP = new SparseIntArray();
    private static final SparseIntArray TYPE_MAP = new SparseIntArray();

    private static final String ACTION_GOLD = "gold";
    private static final String ACTION_EXPERIENCE = "experience";
    private static final String ACTION_POINTS = "actionPoint";
    private static final String REPUTATION = "reputation";
    private static final String DIAMONDS = "diamonds";
    private static final String STAMINA = "stamina";

    private static final Map<String, Integer> NON_ITEM_REWARDS_IMAGE_MAP = new HashMap<>();

    static {

        TYPE_MAP.put(2, R.drawable.objective_gather);
        TYPE_MAP.put(3, R.drawable.objective_craft);
        TYPE_MAP.put(5, R.drawable.objective_visit);
        TYPE_MAP.put(6, R.drawable.objective_clear);
        TYPE_MAP.put(1, R.drawable.objective_humanoids);

        CATEGORY_MAP.put(1, R.drawable.objective_beasts);
        CATEGORY_MAP.put(2, R.drawable.objective_humanoids);

        NON_ITEM_REWARDS_IMAGE_MAP.put(ACTION_EXPERIENCE, R.drawable.icon_experience);
        NON_ITEM_REWARDS_IMAGE_MAP.put(ACTION_GOLD, R.drawable.icon_coins);
        NON_ITEM_REWARDS_IMAGE_MAP.put(ACTION_POINTS, R.drawable.icon_action_points);
        NON_ITEM_REWARDS_IMAGE_MAP.put(REPUTATION, R.drawable.icon_reputation);
        NON_ITEM_REWARDS_IMAGE_MAP.put(DIAMONDS, R.drawable.icon_diamond_quest_screen);
        NON_ITEM_REWARDS_IMAGE_MAP.put(STAMINA, R.drawable.icon_action_points);
    }

    private static final int getQuestImageResourceId(TavernQuestsEntity.Description.Objective objective) {

        int iconId = 0;

        int family = objective.getFamily();
        int category = objective.getCategory();
        int type = objective.getType();

        // Priority is family, then category, then type; a zero code, or a code missing from its
        // map, falls through to the next. Example: family 0, category 2 and type 1 return the
        // humanoids icon from CATEGORY_MAP. If nothing matches, the result is 0.
        if ((family != 0) && (FAMILY_MAP.get(family, 0) != 0)) {
            iconId = FAMILY_MAP.get(family);
        } else if ((category != 0) && (CATEGORY_MAP.get(category, 0) != 0)) {
            iconId = CATEGORY_MAP.get(category);
        } else if ((type != 0) && (TYPE_MAP.get(type, 0) != 0)) {
            iconId = TYPE_MAP.get(type);
        }

        return iconId;
    }

    public static final int getNonItemRewardImageResouceId(String name) {

        boolean containsKey = NON_ITEM_REWARDS_IMAGE_MAP.containsKey(name);
        // The containsKey check avoids unboxing a null, so unknown or null names return 0.
        return !containsKey ? 0 : NON_ITEM_REWARDS_IMAGE_MAP.get(name);
    }

    public static int setupQuestImage(TavernQuestsEntity.Description.Objective objective, ImageView imageView) {

        int size = 0;

        String imagePath = objective.getImagePath();

        // The path branch clears any background resource; the map branch leaves the background
        // untouched.
        if (imagePath != null) {
            Drawable retDrawable = DravaNexApp.getInstance().getImageUtil().getImage(
                    imagePath);
            imageView.setImageDrawable(retDrawable);
            imageView.setBackgroundResource(0);

            if (retDrawable != null) {
                // Intrinsic sizes are -1 for drawables that have none, so the result can be -1; no
                // drawable at all gives 0.
                size = Math.min(retDrawable.getIntrinsicWidth(), retDrawable.getIntrinsicHeight());
            }

        } else {
            int drawableId = QuestsUtil.getQuestImageResourceId(objective);

            // An id of 0 sets a null drawable, which clears any image left on the view from
            // earlier use.
            Drawable objectiveDestinationDrawable = drawableId == 0 ? null : imageView.getResources()
                    .getDrawable(drawableId);
            imageView.setImageDrawable(objectiveDestinationDrawable);

            if (objectiveDestinationDrawable != null) {
                size = Math.min(objectiveDestinationDrawable.getIntrinsicWidth(),
                        objectiveDestinationDrawable.getIntrinsicHeight());
            }

        }

        return size;

    }

}

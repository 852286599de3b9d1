/*
 * Builds the hero profile screen: the class name, hero name, a circular avatar, a sorted list of
 * faction reputations and a column of label/value info rows. The "heroProfile" request parameter
 * names the data to fetch, HeroProfileParser turns the response into the HeroProfileEntity held in
 * model, and updateUI then copies that model into the widgets. Every widget field is bound in
 * initUI, so initUI must run before updateUI. Tapping the avatar opens another fragment with all
 * avatars packed into a Bundle. The inner adapter renders one reputation row with a progress bar
 * and a faction flag.
 */
package org.dravanex.android.mvc.view.heroprofile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.HeroProfileParser;
import org.dravanex.android.mvc.controller.heroprofile.HeroProfileController;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.storehouse.StoreHouseWeaponTimeBar;
import org.dravanex.android.utils.FactionUtil;

/**
 * The avatar click handler at the bottom of the class is attached in initUI, but setupHeroImage
 * replaces it whenever the model has a non-null avatar path.
 */
public class HeroProfileView extends AbstractFragmentView<HeroProfileEntity, HeroProfileController> implements View.OnClickListener {
    private RelativeLayout heroProfileInfoContainer;
    private TextView heroNameText;
    private ImageView heroImage;
    private TextView heroTypeText;
    private ListView reputationsContainer;
    private TextView reputationText;
    private LinearLayout heroInfoContainer;
    private TextView noReputationText;


    /**
     * Divisor applied to the info container's height to get the avatar's side in pixels. A 300 px
     * container gives a 150 px circular avatar.
     */
    private static final float ratio = 2;

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("profile");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.hero_profile_layout;
    }

    @Override
    public void initUI(View contentView) {
        heroTypeText = (TextView) contentView.findViewById(R.id.hero_profile_hero_type_text);
        heroNameText = (TextView) contentView.findViewById(R.id.hero_profile_hero_name);

        heroImage = (ImageView) contentView.findViewById(R.id.hero_profile_hero_icon);
        heroImage.setOnClickListener(this);

        reputationsContainer = (ListView) contentView.findViewById(R.id.hero_profile_reputations_container);
        reputationText = (TextView) contentView.findViewById(R.id.hero_profile_reputation_text);

        heroInfoContainer = (LinearLayout) contentView.findViewById(R.id.hero_profile_hero_info);
        noReputationText = (TextView) contentView.findViewById(R.id.hero_profile_no_reputation_text);
        heroProfileInfoContainer = (RelativeLayout) contentView.findViewById(R.id.hero_profile_info_container);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    /**
     * The single key "heroProfile" selects which part of the server response this view needs.
     */
    @Override
    public String[] getRequestParams() {
        return new String[]{"heroProfile"};
    }

    /**
     * Each call creates a new controller bound to this view. No instance is cached here.
     */
    @Override
    public HeroProfileController getController() {
        return new HeroProfileController(this);
    }

    @Override
    public AbstractEntityParser<HeroProfileEntity> getParser(JsonElement configResponseElement) {
        return new HeroProfileParser(configResponseElement);
    }

    /**
     * The hero name comes from the app-wide UI entity rather than from model, while every other
     * field shown comes from model.
     */
    @Override
    public void updateUI() {
        heroTypeText.setText(model.getClassName());
        heroNameText.setText(DravaNexApp.getInstance().getUiEntity().getHero().getName());
        setupHeroImage();

        reputationText.setText(model.getTxt().getText("reputation"));
        setupReputationContainer();
        setupHeroInfoContainer();
    }

    /**
     * A null avatar path skips the whole method, so the image keeps whatever it showed before and
     * the click handler from initUI stays attached.
     */
    private void setupHeroImage() {
        String avatarFullPath = model.getAvatar();
        if (avatarFullPath != null) {
            // drop the five characters in front of the file extension
            int heroStringIndex = avatarFullPath.indexOf("Hero/");
            int pointIndexBeforeExtension = avatarFullPath.indexOf(".", heroStringIndex);
            // The path must contain a "." after "Hero/" with at least five characters before it,
            // or substring throws. For example, "img/Hero/nameABCDE.png" becomes
            // "img/Hero/name.png".
            String avatarPath = avatarFullPath.substring(0, pointIndexBeforeExtension - 5)
                    + avatarFullPath.substring(pointIndexBeforeExtension, avatarFullPath.length());


            BitmapDrawable heroSquaredBitmap = DravaNexApp.getInstance().getImageUtil().getImage(avatarPath);
            if (heroSquaredBitmap != null) {
                // The container must already be laid out. A height below 2 px gives a scaled size
                // of 0, and Bitmap.createScaledBitmap rejects a width or height of 0.
                heroImage.setImageBitmap(getCircularBitmap(heroSquaredBitmap.getBitmap(), (float) heroProfileInfoContainer.getHeight() / ratio));
            }

            // This listener replaces the one set in initUI. The Bundle it sends also carries a
            // "title" entry.
            heroImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("avatarsSize", model.getAvatars().length);
                    bundle.putString("avatarName", model.getName());
                    bundle.putString("title", model.getTxt().getText("profile"));
                    // Each avatar is stored under its index as a string key ("0", "1", ...).
                    // "currentID" holds the last index whose avatar reports isCurrent, and it is
                    // absent if none does.
                    for (int i = 0; i < model.getAvatars().length; i++) {
                        bundle.putSerializable(String.valueOf(i), model.getAvatars()[i]);
                        if (model.getAvatars()[i].isCurrent()) {
                            bundle.putInt("currentID", i);
                        }
                    }
                    appEventListener.showOtherFragment(-114, -1, bundle);
                }
            });


            if (heroSquaredBitmap != null) {
                Bitmap circularBitmap = getCircularBitmap(heroSquaredBitmap.getBitmap(), (float) heroProfileInfoContainer.getHeight() / ratio);
                heroImage.setImageBitmap(circularBitmap);
            }
        }
    }


    /**
     * Scales the bitmap to a square of the given side, truncated to int, and clips it to a circle.
     * For a side of 100.7, the scaled size is 100, the centre is (50, 50) and the radius is 50.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap, float bitmapWidthAndHeight) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapWidthAndHeight, (int) bitmapWidthAndHeight, false);
        final int width = scaledBitmap.getWidth();
        final int height = scaledBitmap.getHeight();

        // ARGB_8888 keeps an alpha channel, so pixels outside the clip stay transparent in the
        // returned bitmap.
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        // With a square bitmap, min(width, height / 2) resolves to half the side, so the circle is
        // inscribed in the square. Integer division means side 101 gives centre (50, 50) and
        // radius 50.
        path.addCircle(width / 2, height / 2,
                Math.min(width, height / 2),
                Path.Direction.CCW);

        path.addCircle(width / 2, height / 2,
                Math.min(width, height / 2),
                Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        // The clip has to be set before drawBitmap, because only pixels inside the circle are
        // written.
        canvas.clipPath(path);
        canvas.drawBitmap(scaledBitmap, 0, 0, null);
        return outputBitmap;
    }

    /**
     * Clearing the container first stops repeated updateUI calls from stacking duplicate rows. The
     * order of the calls below is the order of the rows on screen.
     */
    private void setupHeroInfoContainer() {
        heroInfoContainer.removeAllViews();

        addLevelView();
        addExperienceView();
        addFractionView();
        addGuildView();
        addPositionView();
        addProffesionView();
    }

    private void addLevelView() {
        heroInfoContainer.addView(getInfoView(model.getTxt().getText("level"), model.getLevel() + ""));
    }

    /**
     * The row is skipped entirely when the model has no experience data.
     */
    private void addExperienceView() {
        Experiance experiance = model.getExperiance();
        if (experiance != null) {
            String toFormat = "%d/%d";
            // %d requires integral arguments. For example, current 350 and max 1000 produce
            // "350/1000".
            String valueText = String.format(toFormat, experiance.getCurrent(), experiance.getMax());
            heroInfoContainer.addView(getInfoView(model.getTxt().getText("experience"), valueText));
        }
    }

    private void addFractionView() {
        if (model.getFaction() != null) {
            heroInfoContainer.addView(getInfoView(model.getTxt().getText("faction"), model.getFaction().getName()));
        }
    }

    private void addGuildView() {
        if (model.getGuildName() != null) {
            heroInfoContainer.addView(getInfoView(model.getTxt().getText("guild"), model.getGuildName()));
        }
    }

    private void addPositionView() {
        if (model.getPosition() != null) {
            heroInfoContainer.addView(getInfoView(model.getTxt().getText("position"), model.getPosition() + ""));
        }
    }

    /**
     * If both values exist they are joined over two lines as "gathering,\nprofession". If only one
     * exists, that one is shown. If neither exists, or the result is an empty string, no row is
     * added.
     */
    private void addProffesionView() {
        String profession = "";
        if (model.getGathering() != null && model.getProfession() != null) {
            profession = model.getGathering() + ",\n" + model.getProfession();
        } else if (model.getGathering() == null && model.getProfession() != null) {
            profession = model.getProfession();
        } else if (model.getGathering() != null && model.getProfession() == null) {
            profession = model.getGathering();
        }
        if(profession != null && profession.length() > 0) {
            heroInfoContainer.addView(getInfoView(model.getTxt().getText("profession"), profession));
        }
    }

    /**
     * Builds one info row with the label pinned to the left edge and the value, in the yellow text
     * colour, pinned to the right edge of a RelativeLayout.
     */
    private RelativeLayout getInfoView(String name, String value) {
        RelativeLayout parentLayout = new RelativeLayout(getActivity());

        TextView nameView = new TextView(getActivity());
        RelativeLayout.LayoutParams nameViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameView.setText(name);
        nameViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        TextView valueView = new TextView(getActivity());
        RelativeLayout.LayoutParams valueViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueView.setTextColor(getResources().getColor(R.color.tavern_merc_screen_yellow_text_color));
        valueView.setGravity(Gravity.RIGHT);
        valueView.setText(value);
        valueViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        parentLayout.addView(nameView, nameViewParams);
        parentLayout.addView(valueView, valueViewParams);
        // LinearLayout parameters are used because heroInfoContainer, which receives the row, is a
        // LinearLayout.
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return parentLayout;
    }

    /**
     * A null map shows the "no reputation" message and leaves the list's current adapter
     * untouched. An empty but non-null map hides the message and sets an empty list.
     */
    private void setupReputationContainer() {
        Map<Integer, HeroProfileEntity.ReputationInfo> reputationMap = model.getReputationMap();
        List<HeroProfileEntity.ReputationInfo> reputations = new ArrayList<HeroProfileEntity.ReputationInfo>();
        if (reputationMap != null) {

            noReputationText.setVisibility(View.INVISIBLE);
            List<Integer> sortedMapValues = new ArrayList<Integer>();
            sortedMapValues.addAll(reputationMap.keySet());
            // Sorting the keys fixes the row order by ascending key, whatever order the map
            // iterates in. For example, keys {3, 1, 2} produce rows in the order 1, 2, 3.
            Collections.sort(sortedMapValues);
            for (int key : sortedMapValues) {
                reputations.add(reputationMap.get(key));
            }

            reputationsContainer.setAdapter(new ReputationAdapter(reputations));
        } else {
            noReputationText.setVisibility(View.VISIBLE);
            noReputationText.setText(getString(R.string.no_reputation));
        }
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    protected boolean isTabHostView() {
        return true;
    }


    /**
     * Holds the already-sorted reputation list. A null list counts as zero rows.
     */
    private class ReputationAdapter extends BaseAdapter {
        List<HeroProfileEntity.ReputationInfo> reputationInfos;
        LayoutInflater inflater;

        public ReputationAdapter(List<HeroProfileEntity.ReputationInfo> reputationInfos) {
            this.reputationInfos = reputationInfos;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return reputationInfos != null ? reputationInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return reputationInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView is reused, so every widget in the row is set again on each call.
         * Otherwise it would keep values from another position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View currentItem = convertView;
            if (currentItem == null) {
                currentItem = inflater.inflate(R.layout.hero_profile_reputation_item_layout, parent, false);
            }

            TextView fractionName = (TextView) currentItem.findViewById(R.id.hero_profile_reputation_item_zone_name);
            TextView reputationText = (TextView) currentItem.findViewById(R.id.hero_profile_reputation_text);
            StoreHouseWeaponTimeBar reputationBarView = (StoreHouseWeaponTimeBar) currentItem.findViewById(R.id.hero_profile_reputation_item_reputation_bar);
            ImageView reputationItemsContainer = (ImageView) currentItem.findViewById(R.id.hero_profile_reputation_item_flag);
            ImageView reputationBackground = (ImageView) currentItem.findViewById(R.id.hero_profile_reputation_view_background);
            final HeroProfileEntity.ReputationInfo reputationInfo = reputationInfos.get(position);

            reputationBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canPerformClick()) {
                        Bundle args = new Bundle();
                        args.putInt("reputation", reputationInfo.getReputation().getCurrent());
                        appEventListener.showOtherFragment(-123, -1, args);
                    }
                }
            });


            float currentProgress = reputationInfo.getReputation().getCurrent();
            int maxProgress = reputationInfo.getReputation().getMax();
            int minProgress = reputationInfo.getReputation().getMin();

            // Reputation is mapped onto 0..100 relative to its min..max range, then made positive,
            // rounded and capped at 100 below. For example, min -3000, max 3000 and current 0 give
            // 3000/6000 = 0.5, which becomes 50. Because the division is in float, max equal to
            // min yields NaN when current equals min, and Math.round turns that into 0.
            float repPercentage = Math.round(Math.abs(((currentProgress - minProgress) / (maxProgress - minProgress)) * 100));

            reputationBarView.setProgress((int) Math.min(repPercentage, 100.0F));
            fractionName.setText(reputationInfo.getName());
            reputationText.setText(String.format("%s: %s %d%%", model.getTxt().getText("reputation"), reputationInfo.getReputation().getTitle(), (int) Math.min(repPercentage, 100.0F)));
            reputationBarView.setColorChooser(new StoreHouseWeaponTimeBar.ColorChooser() {
                @Override
                public int getColorType() {
                    ResultShopEntity.Reputation reputation = reputationInfo.getReputation();
                    // Colour type 2 applies for a current value from 0 up to but not including
                    // 100. Outside that range, isPositive selects 3 and otherwise 1.
                    return (reputation.getCurrent() >= 0) && (reputation.getCurrent() < 100) ? 2 : (reputation.isPositive() ? 3 : 1);
                }
            });

            // The flag is found by comparing object identity against
            // model.getReputationMap().get(i) for i from 1 to the number of factions, so it
            // assumes the map's keys are faction numbers. If nothing matches, resourceId stays 0.
            int resourceId = 0;
            int i = 1;
            while (i <= FactionUtil.getNumberOfFactions()) {
                if (reputationInfo == model.getReputationMap().get(i)) {
                    resourceId = FactionUtil.getFactionBigFlagResourceId(i);
                }
                i++;
            }
            reputationItemsContainer.setImageResource(resourceId);
            return currentItem;
        }
    }

    /**
     * Builds the same avatar Bundle as the listener in setupHeroImage, but without a "title"
     * entry. It runs only while this view is still the avatar's click listener.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("avatarsSize", model.getAvatars().length);
        bundle.putString("avatarName", model.getName());
        for (int i = 0; i < model.getAvatars().length; i++) {
            bundle.putSerializable(String.valueOf(i), model.getAvatars()[i]);
            if (model.getAvatars()[i].isCurrent()) {
                bundle.putInt("currentID", i);
            }
        }
        appEventListener.showOtherFragment(-114, -1, bundle);
    }
}

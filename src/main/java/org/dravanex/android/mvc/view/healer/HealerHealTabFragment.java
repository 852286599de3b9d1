/*
 * Shows the healer's heal tab, with one row per hero or mercenary, plus a heal-all button and its
 * total price. updateUI installs a new PeopleAdapter over the people array. Each row tags its
 * hit-point and spirit buttons with a HealData, and onClick reads that tag to call the
 * controller's heal. The heal-all button is enabled through the canHealAll flag. updateUI resets
 * that flag, and any row bound with a nonzero price sets it. updateReceived replaces the model and
 * the people array, then redraws.
 */
package org.dravanex.android.mvc.view.healer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ExpandableHeightListView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.dialog.heroskills.HeroInfoDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.healer.HealerEntityParser;
import org.dravanex.android.mvc.controller.healer.HealerHealTabController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.healer.HealerEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ImageUtil;

public class HealerHealTabFragment extends AbstractFragmentView<HealerEntity,HealerHealTabController> implements View.OnClickListener {

    private ImageButton healAllBtn;
    private TextView heallAllPriceTV;

    /**
     * Copy of the model's people array, set by the model constructor and by updateReceived;
     * PeopleAdapter reads it directly, so it must be replaced together with the model.
     */
    private HealerEntity.Person[] people;
    private ExpandableHeightListView peopleList;

    /**
     * Once a bound row sets it, the flag stays true until updateUI resets it, so it reports
     * whether any row bound since the last update had something to heal.
     */
    private boolean canHealAll = false;

    public HealerHealTabFragment() {
    }

    /**
     * Takes the model and its people array up front and sets the inherited forceUpdateUI flag.
     */
    public HealerHealTabFragment(HealerEntity model) {
        this.model = model;
        people = model.getPeople();
        forceUpdateUI = true;
    }

    /**
     * Maps hero classes 1 to 4 to their skill drawables; any other class yields 0, which is passed
     * to HeroInfoDialog as is.
     */
    private int getHeroClassId(int heroClass){
        int id = 0;
        switch (heroClass) {
            case 1:
                id = R.drawable.skill_adventurer;
                break;
            case 2:
                id = R.drawable.skill_ranger;
                break;
            case 3:
                id = R.drawable.skill_warrior;
                break;
            case 4:
                id = R.drawable.skill_mystic;
                break;
        }
        return id;
    }


    /**
     * Does nothing unless the inherited canPerformClick allows it. Heal-all ignores the tag. The
     * per-row buttons depend on the HealData tag set in getView, so data is null if one of them is
     * tapped without it.
     */
    @Override
    public void onClick(View v) {

        boolean canPerformClick = canPerformClick();
        if(canPerformClick) {

            AnimationUtil.scaleClickAnimation(v);

            HealData data = null;
            if(v.getTag() != null) {
                data = (HealData) v.getTag();
            }

            switch (v.getId()) {
                case R.id.heall_all_btn:
                    controller.healAll();
                    break;
                case R.id.heal_btn:
                    // The last argument tells the two row buttons apart: 0 comes from the
                    // hit-point heal button and 1 from the spirit button.
                    controller.heal(data.getIdStr(), data.getId(), 0);
                    break;
                case R.id.heal_spirit_btn:
                    controller.heal(data.getIdStr(), data.getId(), 1);
                    break;
            }
        }
    }

    /**
     * Carries the numeric id of a row's person together with the name of the key it belongs to,
     * "heroId" or "mercId", both of which go to the controller's heal call.
     */
    public static class HealData {
        private int id;
        private String idStr;

        public HealData(int id, String idStr) {
            this.id = id;
            this.idStr = idStr;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdStr() {
            return idStr;
        }

        public void setIdStr(String idStr) {
            this.idStr = idStr;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.healer_heal_fragment;
    }

    @Override
    public void initUI(View rootView) {
        heallAllPriceTV = (TextView) rootView.findViewById(R.id.heall_all_price);
        healAllBtn = (ImageButton) rootView.findViewById(R.id.heall_all_btn);
        healAllBtn.setOnClickListener(this);
        peopleList = (ExpandableHeightListView) rootView.findViewById(R.id.helaer_people);
    }

    @Override
    public String getViewTitle() {
        return null;
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return null;
    }

    @Override
    public void updateUI() {
        // The total price is turned into text by string concatenation; a new adapter is created on
        // every update, and the heal-all flag is reset so that the rows bound next decide it
        // again.
        heallAllPriceTV.setText(""+model.getFullPrice());
        peopleList.setAdapter(new PeopleAdapter());
        canHealAll = false;
    }

    /**
     * Serves rows straight from the outer people array, using position as both index and item id.
     */
    private class PeopleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return people.length;
        }

        @Override
        public Object getItem(int position) {
            return people[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewHolder" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given; a new one is inflated with no parent, which
            // is why the InflateParams lint warning is suppressed.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_healer_person, null);
            }

            TextView personName = (TextView) convertView.findViewById(R.id.person_name);
            HealerEntity.Person person = people[position];
            personName.setText(person.getName());

            HeroView personImage = (HeroView) convertView.findViewById(R.id.person_image);
            personImage.setIsSelected(true);

            int maxHelath = person.getHitPoints().getMax();
            int currentHelath = person.getHitPoints().getCurrent();

            int maxSpirit = person.getSpirit().getMax();
            int currentSpirit = person.getSpirit().getCurrent();

            String heroName = person.getName();
            int isDead = person.getIsDead();
            HealData data;
            // A nonzero hero id takes precedence over the mercenary id; for a person with heroId 0
            // and mercId 17, the row gets HealData(17, "mercId").
            if (person.getHeroId() != 0) {
                data = new HealData(person.getHeroId(), "heroId");
            } else {
                data = new HealData(person.getMercId(), "mercId");
            }

            personImage.setHealth(maxHelath, currentHelath);
            personImage.setSpirit(maxSpirit, currentSpirit);
            personImage.setHeroName(heroName);
            personImage.setIsDead(isDead);
            personImage.setHeroImage(ImageUtil.getHeroHead(person.getImage()));

            TextView healPriceTV = (TextView) convertView.findViewById(R.id.heal_price);
            int healPrice = person.getHitPoints().getPrice();
            healPriceTV.setText(Integer.toString(healPrice));

            TextView spiritPriceTV = (TextView) convertView.findViewById(R.id.spirit_price);
            int spiritPrice = person.getSpirit().getPrice();
            spiritPriceTV.setText(Integer.toString(spiritPrice));

            ImageButton healBtn = (ImageButton) convertView.findViewById(R.id.heal_btn);
            healBtn.setTag(data);
            healBtn.setOnClickListener(HealerHealTabFragment.this);

            ImageButton spiritBtn = (ImageButton) convertView.findViewById(R.id.heal_spirit_btn);
            spiritBtn.setTag(data);
            spiritBtn.setOnClickListener(HealerHealTabFragment.this);

            // A price of zero disables that button, and any nonzero price marks the fragment as
            // having something to heal.
            if (spiritPrice == 0) {
                spiritBtn.setEnabled(false);
            } else {
                spiritBtn.setEnabled(true);
                canHealAll = true;
            }

            if (healPrice == 0) {
                healBtn.setEnabled(false);
            } else {
                healBtn.setEnabled(true);
                canHealAll = true;
            }
            // Updated on every bound row; with rows priced (0, 0) and then (5, 0), the button is
            // still disabled after the first row and becomes enabled after the second.
            healAllBtn.setEnabled(canHealAll);

            // Tapping the portrait opens a HeroInfoDialog built from this row's person, with the
            // class icon from getHeroClassId and the model's text table.
            personImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeroInfoDialog dialog =
                            new HeroInfoDialog(model.getTxt(),
                                    person.getName(),
                                    person.getLevel(),
                                    person.getHeroClassName(),
                                    person.getExp(), getHeroClassId(person.getHeroClass()),
                                    person.getHitPoints(), person.getSpirit());
                    dialog.show(getChildFragmentManager(), "hero_info_dialog");
                }
            });
            return convertView;
        }
    }

    @Override
    public AbstractEntityParser<HealerEntity> getParser(JsonElement configResponseElement) {
        return new HealerEntityParser(configResponseElement);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    /**
     * Refreshes the rows only when the update carries a HealerEntity; model and people are
     * replaced together before updateUI so the adapter sees the new array.
     */
    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        if(model instanceof HealerEntity) {
            this.model = (HealerEntity) model;
            this.people = this.model.getPeople();
            updateUI();
        }
    }

    @Override
    public HealerHealTabController getController() {
        return new HealerHealTabController(this);
    }

    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }

}

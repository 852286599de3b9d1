/*
 * Shows one tavern mercenary, picked by the "mercPosition" fragment argument, from the
 * TavernMercsEntity model: avatar, health and spirit, experience, attributes, wage and hire price,
 * and a horizontal list of active skills. initUI binds the views and listeners once, and updateUI
 * then reads model.getMercs()[mercPosition] into the merc field and fills every view. The click
 * handlers read merc, so they depend on updateUI having run first. Every click passes through
 * canPerformClick, a one-second debounce shared by onClick and the skill list. Hiring opens a
 * dialog whose choice calls the controller with "party" or "stash", and updateReceived goes back
 * when the reply's first message is positive or there are no messages.
 */
package org.dravanex.android.mvc.view.tavern;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.mercskills.MercSkillsHorizontalRecycleAdapter;
import org.dravanex.android.custom.view.ExperianceView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.dialog.heroskills.AttributesInfoDialog;
import org.dravanex.android.dialog.mercskills.MercAttributeInfoDialog;
import org.dravanex.android.dialog.mercskills.MercDismissDialog;
import org.dravanex.android.dialog.mercskills.MercSkillDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernMercsEntityParser;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity.Merc;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity.Merc.ActiveSkill;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.RecyclerItemClickListener;

/**
 * Fragment view over the tavern entity and controller that is also the single click listener for
 * its arrows, attributes, level, class icon and hire button, dispatching in onClick by view id.
 */
public class TavernMercFragmentView extends AbstractFragmentView<TavernMercsEntity, TavernController> implements View.OnClickListener {

    /**
     * Used twice: it is the number of skill positions one arrow press scrolls by, and a skill
     * count below it hides both arrows.
     */
    private static final int SKILLS_ON_A_ROW = 4;

    /**
     * Keys looked up in the model's Txt: the plain key gives an attribute's display name and the
     * matching _INFO key gives its description for the tooltip dialog.
     */
    private static final String STRENGTH = "strength";
    private static final String STRENGTH_INFO = "strengthInfo";
    private static final String AGILITY = "agility";
    private static final String AGILITY_INFO = "agilityInfo";
    private static final String VITALITY = "vitality";
    private static final String VITALITY_INFO = "vitalityInfo";
    private static final String INTELLIGENCE = "intelligence";
    private static final String INTELLIGENCE_INFO = "intelligenceInfo";
    private static final String DEXTERITY = "dexterity";
    private static final String DEXTERITY_INFO = "dexterityInfo";
    /**
     * Milliseconds that must pass after the last accepted click before another click is accepted.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;

    private LinearLayout skillsContainer;

    private ExperianceView experienceView;
    private HeroView heroView;
    private ImageView heroAvatar;
    private ImageView heroClassView;
    private TextView levelView;

    private TextView healthPointsView;
    private TextView spiritPointsView;

    private TextView strength;
    private TextView agility;
    private TextView intelligence;
    private TextView dexterity;
    private TextView vitality;
    private TextView strengthPenaltyView;

    private TextView wageTV;
    private TextView wagePriceTV;
    private TextView hireTV;
    private TextView hirePriceTV;

    private Button hireBtn;

    private RecyclerView skillScroller;
    private ImageButton leftArrowBtn;
    /**
     * Target adapter index for arrow scrolling. Starting at 3, a first left press gives 3 - 4 =
     * -1, clamped to 0, and a first right press gives 7, capped at the skill count. It is not
     * reset when updateUI rebuilds the adapter.
     */
    private int position = 3;
    private MercSkillsHorizontalRecycleAdapter adapter;
    /**
     * Index into model.getMercs(), read from the fragment arguments in initUI. Both getViewTitle
     * and updateUI index with it, so it must be set before either runs.
     */
    private int mercPosition;
    private Merc merc;
    private ImageButton rightArrowBtn;

    /**
     * Uptime of the last accepted click, from SystemClock.elapsedRealtime; only canPerformClick
     * reads and writes it.
     */
    private long lastClickTime = 0;

    @Override
    public String getViewTitle() {
        // Needs the model to be loaded, and mercPosition must be a valid index into its merc
        // array.
        return model.getMercs()[mercPosition].getName();
    }

    public int getViewLayoutId() {
        return R.layout.tavern_merc_view;
    }

    public void initUI(View contentView) {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument shows the first
        // merc.
        mercPosition = getArguments().getInt("mercPosition");
        initArrows(contentView);
        initHero(contentView);
        initHeroHealthAndSpirit(contentView);
        initHeroAttributes(contentView);
        initSkillsContainer(contentView);
        initHireStuff(contentView);
        hideUnusedViews(contentView);
        initSkillScroller(contentView);
    }

    private void initArrows(View contentView) {
        leftArrowBtn = (ImageButton) contentView.findViewById(R.id.left_arrow);
        leftArrowBtn.setOnClickListener(this);
        rightArrowBtn = (ImageButton) contentView.findViewById(R.id.right_arrow);
        rightArrowBtn.setOnClickListener(this);
    }

    private void initSkillScroller(View contentView) {
        skillScroller = (RecyclerView) contentView.findViewById(R.id.skills_container);
        // The position handed to onItemClick is used directly as an index into
        // merc.getActiveSkills(). This works because updateSkills builds the adapter from that
        // same array.
        skillScroller.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {}

            @Override
            public void onItemClick(final View view, int position) {
                // Shares the debounce window with onClick, so a tap on a skill within a second of
                // an attribute tap is ignored.
                if (canPerformClick()) {
                    AnimationUtil.scaleClickAnimation(view);
                    Merc.ActiveSkill[] activeSkills = merc.getActiveSkills();
                    ActiveSkill selectedSkill = activeSkills[position];
                    MercSkillDialog mercSkillDialog = new MercSkillDialog(selectedSkill, model.getTxt());
                    mercSkillDialog.show(getChildFragmentManager(), "merc skill dialog");
                }
            }
        }));
    }

    @Override
    protected boolean canPerformClick() {

        // A rejected click does not move lastClickTime, so the window counts from the last
        // accepted click. Example: accepted at 5000 ms, a tap at 5600 gives 600 < 1000 and is
        // dropped, and a tap at 6000 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL){
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    private void hideUnusedViews(View contentView) {
        contentView.findViewById(R.id.active_skills_msg).setVisibility(View.GONE);
    }

    private void initHireStuff(View contentView) {
        wageTV = (TextView) contentView.findViewById(R.id.tavern_merc_wage_text);
        wagePriceTV = (TextView) contentView.findViewById(R.id.tavern_merc_wage_price);
        hireTV = (TextView) contentView.findViewById(R.id.merc_hire_text);
        hirePriceTV = (TextView) contentView.findViewById(R.id.merc_hire_price);
        hireBtn = (Button) contentView.findViewById(R.id.merc_hire_btn);
        hireBtn.setOnClickListener(this);
        ImageButton dismissMerc = (ImageButton) contentView.findViewById(R.id.dismiss_merc_button);
        // INVISIBLE rather than GONE, so the dismiss button still takes its layout space while it
        // cannot be seen or tapped.
        dismissMerc.setVisibility(View.INVISIBLE);
    }

    private void initSkillsContainer(View contentView) {
        skillsContainer = (LinearLayout) contentView.findViewById(R.id.hero_modifiers_container);
        // The layout's modifier container is emptied and removed from layout; this view shows
        // skills through the RecyclerView instead.
        skillsContainer.removeAllViews();
        skillsContainer.setClipToPadding(false);
        skillsContainer.setClipChildren(false);
        skillsContainer.setVisibility(View.GONE);
    }

    private void initHeroAttributes(View contentView) {
        vitality = (TextView) contentView.findViewById(R.id.vitality_value);
        vitality.setOnClickListener(this);

        dexterity = (TextView) contentView.findViewById(R.id.dexterity_value);
        dexterity.setOnClickListener(this);

        strength = (TextView) contentView.findViewById(R.id.strength_value);
        strength.setOnClickListener(this);

        agility = (TextView) contentView.findViewById(R.id.agility_value);
        agility.setOnClickListener(this);

        intelligence = (TextView) contentView.findViewById(R.id.intelligence_value);
        intelligence.setOnClickListener(this);

        strengthPenaltyView = (TextView) contentView.findViewById(R.id.strength_penalty_view);
        strengthPenaltyView.setOnClickListener(this);
    }

    private void initHeroHealthAndSpirit(View contentView) {
        healthPointsView = (TextView) contentView.findViewById(R.id.hero_helth_value);
        spiritPointsView = (TextView) contentView.findViewById(R.id.hero_spirit_value);
    }

    private void initHero(View contentView) {
        experienceView = (ExperianceView) contentView.findViewById(R.id.hero_exp_view);
        heroView = (HeroView) contentView.findViewById(R.id.hero_view);
        heroAvatar = (ImageView) contentView.findViewById(R.id.hero_avatar);
        levelView = (TextView) contentView.findViewById(R.id.hero_level);
        levelView.setOnClickListener(this);
        heroClassView = (ImageView) contentView.findViewById(R.id.hero_class);
        heroClassView.setOnClickListener(this);
    }

    private void updateHeroClass(int heroClass){
        int id = getHeroClassId(heroClass);
        heroClassView.setImageResource(id);
    }

    private int getHeroClassId(int heroClass) {
        // Class values 1 to 4 map to their skill drawables. Any other value leaves id at 0, and
        // both updateHeroClass and the merc info dialog receive that 0.
        int id = 0;
        switch(heroClass) {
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

    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        // A single "tavern" parameter is what this view supplies for loading its model.
        String[] params = { "tavern" };
        return params;
    }

    @Override
    public void updateUI() {
        // merc is reloaded on each update, so the dialogs and click handlers always use the latest
        // model data.
        merc = model.getMercs()[mercPosition];
        updateExperience(merc.getExperience());
        levelView.setText(Integer.toString(merc.getLevel()));
        updateHeroIcon(merc);
        updateHeroHealthSpirit(merc);
        updateHeroAttributes(merc);
        updateHireStuff(merc);
        updateSkills(merc);
    }

    private void updateSkills(Merc merc) {
        // A new adapter and a new horizontal LinearLayoutManager are created on every update, with
        // the adapter built from the same array the skill click handler indexes.
        adapter = new MercSkillsHorizontalRecycleAdapter(getActivity(), merc.getActiveSkills());
        skillScroller.setAdapter(adapter);
        skillScroller.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Example: a merc with 3 skills gives 3 < 4, so both arrows are hidden. Nothing here makes
        // them visible again if a later update brings more skills.
        if(adapter.getItemCount() < SKILLS_ON_A_ROW){
            leftArrowBtn.setVisibility(View.INVISIBLE);
            rightArrowBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void updateHireStuff(Merc merc) {
        Txt txt = model.getTxt();
        wageTV.setText(txt.getText("wage"));
        hireTV.setText(txt.getText("hirePrice"));
        hireBtn.setText(txt.getText("hire"));

        // Wage and hire price are shown as plain integers, unlike health and spirit, which go
        // through NumberUtils.
        wagePriceTV.setText(Integer.toString(merc.getWage()));
        hirePriceTV.setText(Integer.toString(merc.getHirePrice()));
    }

    private void updateHeroAttributes(Merc merc) {
        // Each attribute shows getAll() as text. The onClick tooltips reuse this shown text as the
        // value.
        setTextToAttributes(vitality,  Integer.toString(merc.getVitality().getAll()));
        setTextToAttributes(dexterity, Integer.toString(merc.getDexterity().getAll()));
        updateStrength(merc.getStrength());

        setTextToAttributes(agility, Integer.toString(merc.getAgility().getAll()));
        setTextToAttributes(intelligence, Integer.toString(merc.getIntelligence().getAll()));
    }

    private void setTextToAttributes(TextView view, String text) {
        view.setText(text);
    }

    private void updateStrength(Merc.Strength strengthObj) {
        String strengthStr = "";
        // Strength is wrapped in parentheses. Example: getAll() of 12 shows "(12)", and the
        // strength tooltip receives "(12)" as its value.
        strengthStr += "(" + Integer.toString(strengthObj.getAll()) + ")";
        strength.setText(strengthStr);
    }

    private void updateHeroHealthSpirit(Merc merc) {
        // Only current values are shown as text. The maximums go to heroView in updateHeroIcon.
        healthPointsView.setText(NumberUtils.formatNumberWithSpaces(merc.getHitPoints().getCurrent()));
        spiritPointsView.setText(NumberUtils.formatNumberWithSpaces(merc.getSpirit().getCurrent()));
    }

    private void updateHeroIcon(Merc merc) {
        Merc.HitPoints hitPoints = merc.getHitPoints();
        Merc.Spirit spirit = merc.getSpirit();
        // heroView gets both max and current for health and spirit so it can draw them against
        // each other.
        heroView.setHealth(hitPoints.getMax(), hitPoints.getCurrent());
        heroView.setSpirit(spirit.getMax(), spirit.getCurrent());
        heroView.setHeroName(merc.getName());

        // On hdpi screens the hero view is drawn at 0.85 of its size; other densities keep the
        // default.
        if (DisplayUtil.getDisplayDensity().equals("hdpi")) {
            heroView.scaleHeroView(0.85f, true);
        }

        // The avatar drawable comes from the app's shared image utility, keyed by the merc's
        // avatar value.
        BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(merc.getAvatar());
        heroAvatar.setImageDrawable(image);

        updateHeroClass(merc.getHeroClass());
    }

    private void updateExperience(Merc.Experience experience) {
        int max = experience.getMax();
        int current = experience.getCurrent();

        experienceView.setExperiance(max, current);

        // Same hdpi scale of 0.85 as the hero view, so the experience bar matches it on those
        // screens.
        if (DisplayUtil.getDisplayDensity().equals("hdpi")) {
            experienceView.scaleExperianceView(0.85f, true);
        }
    }

    public AbstractEntityParser<TavernMercsEntity> getParser(JsonElement el) {
        return new TavernMercsEntityParser(el);
    }

    public TavernController getController() {
        // Returns a new controller bound to this view on every call.
        return new TavernController(this);
    }

    public boolean getIsHeaderHidden() {
        return false;
    }

    /**
     * The same attributes dialog class and tag are used for every attribute tooltip; only the icon
     * and texts differ.
     */
    private void showToolTipDialog(Drawable drawable, String displayName, String value, String description) {
        AttributesInfoDialog dialog = new AttributesInfoDialog(drawable, displayName, value, description);
        dialog.show(getChildFragmentManager(), "attr_info_dialog");

    }

    @Override
    public void onClick(View v) {
        if (canPerformClick()) {
            // Every branch goes through the debounce first, so a rejected click gets neither the
            // animation nor any action.
            Txt txt = model.getTxt();

            AnimationUtil.scaleClickAnimation(v);

            switch (v.getId()) {
                case R.id.strength_value:
                    // getCompoundDrawables returns left, top, right and bottom, so index 1 is the
                    // icon above the number. The dialog reuses that icon.
                    Drawable strengthDrawable = strength.getCompoundDrawables()[1];
                    showToolTipDialog(strengthDrawable, txt.getText(STRENGTH), strength.getText().toString(), txt.getText(STRENGTH_INFO));
                    break;
                case R.id.dexterity_value:
                    Drawable dexterityDrawable = dexterity.getCompoundDrawables()[1];
                    showToolTipDialog(dexterityDrawable, txt.getText(DEXTERITY), dexterity.getText().toString(), txt.getText(DEXTERITY_INFO));
                    break;
                case R.id.agility_value:
                    Drawable agilityDrawable = agility.getCompoundDrawables()[1];
                    showToolTipDialog(agilityDrawable, txt.getText(AGILITY), agility.getText().toString(), txt.getText(AGILITY_INFO));
                    break;
                case R.id.intelligence_value:
                    Drawable intelligenceDrawable = intelligence.getCompoundDrawables()[1];
                    showToolTipDialog(intelligenceDrawable, txt.getText(INTELLIGENCE), intelligence.getText().toString(), txt.getText(INTELLIGENCE_INFO));
                    break;
                case R.id.vitality_value:
                    Drawable vitalityDrawable = vitality.getCompoundDrawables()[1];
                    showToolTipDialog(vitalityDrawable, txt.getText(VITALITY), vitality.getText().toString(), txt.getText(VITALITY_INFO));
                    break;
                case R.id.left_arrow:
                    // Scrolls back by one row, clamped at the start. Example: from 7, one press
                    // gives 3 and the next gives -1, clamped to 0.
                    position = position - SKILLS_ON_A_ROW;
                    if (position < 0) {
                        position = 0;
                    }
                    skillScroller.smoothScrollToPosition(position);
                    break;
                case R.id.right_arrow:
                    // Scrolls forward by one row, capped at the skill count. Example: with 10
                    // skills, starting from 3 a press gives 7 and the next gives 11, capped to 10.
                    position = position + SKILLS_ON_A_ROW;
                    ActiveSkill[] activeSkills = merc.getActiveSkills();
                    if (activeSkills != null) {
                        int length = activeSkills.length;
                        if (position > length) {
                            position = length;
                        }
                        skillScroller.smoothScrollToPosition(position);
                    }
                    break;
                case R.id.hero_level:
                case R.id.hero_class:
                    // Tapping the level or the class icon opens the same merc info dialog, which
                    // gets the class drawable from getHeroClassId.
                    MercAttributeInfoDialog dialog = new MercAttributeInfoDialog(model.getTxt(),
                            merc.getName(),
                            merc.getLevel(),
                            merc.getHeroClassName(),
                            merc.getExperience(),
                            getHeroClassId(merc.getHeroClass()),
                            merc.getHitPoints(),
                            merc.getSpirit());
                    dialog.show(getChildFragmentManager(), "merc_info_dialog");
                    break;
                case R.id.merc_hire_btn:
                    showHireMercDialog();
                    break;
                default:
                    break;
            }
        }

    }

    private void showHireMercDialog() {
        // The stash option (right) needs one free stash slot. The party option (left) also needs
        // the merc's level to be at most the current hero's level. Example: hero level 5 and merc
        // level 6 disable the party option even with a free party slot.
        final boolean rightOptionEnabled = model.getFreeSlotsInStash() > 0;
        final boolean leftOptionEnabled = model.getFreeSlotsInParty() > 0 && merc.getLevel() <= model.getCurrentHeroLevel();
        MercDismissDialog mercDialog = new MercDismissDialog() {
            @Override
            protected boolean getIsLeftOptionButtonEnabled() {
                return leftOptionEnabled;
            }

            @Override
            protected boolean getIsRightOptionButtonEnabled() {
                return rightOptionEnabled;
            }

            @Override
            public void updateDialog() {
                Txt txt = model.getTxt();

                setDialogTitle(txt.getText("hire"));
                setConfirmationMessage(txt.getText("sendMerc"));
                setLeftOptionButtonDrawableId(R.drawable.merc_send_to_party_button_background);
                setRightOptionButtonDrawableId(R.drawable.merc_send_to_mercenary_quarters);
            }

            @Override
            protected void possitiveButtonClicked(int action) {
                // action 1 is the left option: send the merc to the party
                if(action == 1){
                    // Action 1 sends the merc to the party and any other action value sends it to
                    // the stash, each time by its pcId.
                    controller.hireMerc("party", merc.getPcId());
                }else {
                    controller.hireMerc("stash", merc.getPcId());
                }
            }
        };
        // The dialog is given the same controller as this view.
        mercDialog.setController(controller);
        mercDialog.show(getChildFragmentManager(), "merc dialog");

        // The toast text depends on which options are disabled: both, only party, or only stash.
        String toastText = "";
        if(!leftOptionEnabled && !rightOptionEnabled) {
            toastText = model.getTxt().getText("there_is_no_empty_merc_slot");
        } else if(!leftOptionEnabled) {
            toastText = model.getTxt().getText("noSlotParty");
        } else if(!rightOptionEnabled) {
            toastText = model.getTxt().getText("noSlotMercenaryQuarters");
        }

        // The toast is shown next to the dialog only when at least one option is disabled.
        if(!(leftOptionEnabled && rightOptionEnabled)){
            Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // The base class handles the update first; the check below only decides whether to
        // navigate back.
        super.updateReceived(model);
        Message[] messages = model.getMessages();
        // Goes back when there are no messages or the first message is "positive". Any other first
        // message type keeps the user on this view.
        if(messages == null || messages.length == 0 || "positive".equals(messages[0].getType())){
            backBtn.performClick();
        }
    }
}

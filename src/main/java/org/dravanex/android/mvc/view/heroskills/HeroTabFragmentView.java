/*
 * Shows one character's sheet from an InventoryEntity: level, experience, avatar, buffs,
 * attributes, combat values, difficulty or wage, and a horizontally scrolled list of active
 * skills. Taps become tooltip dialogs, skill toggles, or dismiss and send-to-stash requests.
 * Widgets are looked up once in initUI and filled from the model in updateUI, so initUI has to run
 * first. The pcId and pcType read from the arguments feed getRequestParams, and refreshScreen
 * replaces them. Requests go through HeroSkillsController; replies return through updateReceived,
 * where the actionType set just before a dismiss or send request decides how each reply is
 * handled.
 */
package org.dravanex.android.mvc.view.heroskills;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.heroskills.SkillsHorizontalRecycleAdapter;
import org.dravanex.android.custom.view.ExperianceView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.heroskills.AttributesInfoDialog;
import org.dravanex.android.dialog.heroskills.BuffsInfoDialog;
import org.dravanex.android.dialog.heroskills.HeroInfoDialog;
import org.dravanex.android.dialog.mercskills.MercDismissDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.heroskills.HeroSkillsController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Damage;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Range;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryDismissMercsInformationEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.moveitem.ActionStatusEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ranking.ProfileInfoBox;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.BuffsUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.RecyclerItemClickListener;

public class HeroTabFragmentView extends AbstractFragmentView<InventoryEntity, HeroSkillsController> implements View.OnClickListener {
    /**
     * Keys looked up in the model's Txt. WAGE, BATTLE_HERO and BATTLE_PARTY feed toasts; the rest
     * feed the attribute tooltips.
     */
    private static final String WAGE = "wage";
    private static final String BATTLE_HERO = "battleHero";
    private static final String BATTLE_PARTY = "battleParty";
    private static final String VITALITY_INFO = "vitalityInfo";
    private static final String DEXTERITY_INFO = "dexterityInfo";
    private static final String STRENGTH_INFO = "strengthInfo";
    private static final String AGILITY_INFO = "agilityInfo";
    private static final String INTELLIGENCE_INFO = "intelligenceInfo";
    private static final String RANGE_INFO = "rangeInfo";
    private static final String DAMAGE_INFO = "damageInfo";
    private static final String INITIATIVE_INFO = "initiativeInfo";
    private static final String BLOCK_INFO = "blockInfo";
    private static final String ARMOR_INFO = "armorInfo";

    /**
     * Step the arrow buttons use to move the skill scroller by one row.
     */
    private static final int SKILLS_ON_A_ROW = 4;

    /**
     * Stored in actionType just before the matching controller request, so updateReceived knows
     * which reply has arrived; the field goes back to -1 once that reply is handled.
     */
    private static final int DISMISS_MERC = 1;
    private static final int SEND_MERC_TO_STASH = 2;

    private TextView levelView;
    private ExperianceView experianceView;
    private HeroView heroView;
    private ImageView heroAvatar;
    private ImageView heroClassView;

    private LinearLayout buffsContainer;

    private RecyclerView skillScroller;
    private SkillsHorizontalRecycleAdapter adapter;

    private TextView healthPointsView;
    private TextView spiritPointsView;

    private TextView strength;
    private TextView vitality;
    private TextView dexterity;
    private TextView agility;
    private TextView intelligence;

    private TextView damage;
    private TextView range;
    private TextView initiative;
    private TextView block;
    private TextView armor;

    private TextView activeSkillsMsg;

    private ImageButton leftArrowBtn;
    /**
     * Target adapter position for the arrow buttons; only the arrows change it, not manual
     * scrolling of the list.
     */
    private int position = 3;

    private ImageButton rightArrowBtn;
    private ImageButton dismissMercButton;

    private TextView strengthPenaltyView;

    /**
     * Identify which character to load; set from the arguments, replaced by refreshScreen, and
     * sent in getRequestParams.
     */
    private int pcId;
    private int pcType;

    /**
     * Pending request kind: DISMISS_MERC or SEND_MERC_TO_STASH, or -1 (0 before any request) when
     * none is pending.
     */
    private int actionType;
    private TextView difficulty;
    private TextView partyDifficulty;

    /**
     * Found and shown only in preview mode; otherwise it stays null, which updateHeroInfoText
     * checks.
     */
    private ProfileInfoBox profileInfoBox;
    private boolean isPreviewAnotherPlayer;
    /**
     * When true, the dismiss button first asks the controller for stash counts and then offers a
     * send-or-dismiss choice; when false it only asks to confirm dismissal.
     */
    private boolean canMercBeMovedToStash;

    /**
     * Stays 0 when the model-taking constructor is used; the no-argument constructor sets the
     * inventory background.
     */
    private int backgraundDrawable = 0;

    private boolean isHeaderHidden = true;

    /**
     * Used when the screen loads its own data: sets the inventory background and shows the header.
     */
    public HeroTabFragmentView() {
        super();
        backgraundDrawable = R.drawable.bg_inventory;
        isHeaderHidden = false;
    }

    /**
     * Takes an already loaded model and sets forceUpdateUI; the background stays 0 and the header
     * stays hidden.
     */
    public HeroTabFragmentView(InventoryEntity model) {
        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public String getViewTitle() {
        return model.getHero().getName();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.hero_hero_view;
    }

    /**
     * Missing keys fall back to 0 for pcId and pcType and to false for both flags; with a null
     * bundle the fields keep their current values.
     */
    @Override
    protected void initArguments(Bundle arguments) {
        if (arguments != null) {
            pcId = arguments.getInt("pcId");
            pcType = arguments.getInt("pcType");
            canMercBeMovedToStash = arguments.getBoolean("can_be_merc_moved_to_stash", false);
            isPreviewAnotherPlayer = arguments.getBoolean("another_player_preview_mode", false);
        }
    }

    /**
     * initDismissButton must run before initActiveSkills, because preview mode hides the dismiss
     * button there.
     */
    @Override
    public void initUI(View view) {
        initDismissButton(view);
        initHero(view);
        initHeroHealthAndSpirit(view);

        initHeroAttributes(view);
        initAttackDefenseAttributes(view);

        initDifficultyViews(view);
        initActiveSkills(view);
    }

    /**
     * Both difficulty boxes only show a toast when tapped.
     */
    private void initDifficultyViews(View view) {
        difficulty = (TextView) view.findViewById(R.id.hero_difficulty);
        difficulty.setOnClickListener(this);
        partyDifficulty = (TextView) view.findViewById(R.id.hero_party_difficulty);
        partyDifficulty.setOnClickListener(this);
    }

    private void initDismissButton(View view) {
        dismissMercButton = (ImageButton) view.findViewById(R.id.dismiss_merc_button);
    }

    /**
     * When previewing another player, the skill section is hidden and the profile box shown
     * instead; the scroller and arrows are wired in both modes.
     */
    private void initActiveSkills(View view) {
        if (isPreviewAnotherPlayer) {
            RelativeLayout activeSkillsParentLayout = (RelativeLayout) view.findViewById(R.id.activated_skills_parent_container);
            activeSkillsParentLayout.setVisibility(View.GONE);

            profileInfoBox = (ProfileInfoBox) view.findViewById(R.id.profile_info_box);
            profileInfoBox.setVisibility(View.VISIBLE);

            dismissMercButton.setVisibility(View.INVISIBLE);
        }

        skillScroller = (RecyclerView) view.findViewById(R.id.skills_container);
        skillScroller.addOnItemTouchListener(getItemTouchListener());

        leftArrowBtn = (ImageButton) view.findViewById(R.id.left_arrow);
        leftArrowBtn.setOnClickListener(this);
        rightArrowBtn = (ImageButton) view.findViewById(R.id.right_arrow);
        rightArrowBtn.setOnClickListener(this);

        activeSkillsMsg = (TextView) view.findViewById(R.id.active_skills_msg);
    }

    /**
     * A tap on a skill row goes to skillClick with its adapter position; long presses do nothing.
     */
    private RecyclerItemClickListener getItemTouchListener() {
        return new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                skillClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Passive skills are ignored. Otherwise the skill's local flag is flipped first, then the
     * controller gets action 1 to activate or 0 to deactivate; the adapter is refreshed later,
     * when updateReceived sees a reply with no pending action. Example: stance A is active and
     * stance B is tapped, so B becomes active and A is switched off locally. position must be a
     * valid index into model.getActiveSkills().
     */
    private void skillClick(int position) {
        HeroSkillsEntity.ActiveSkill activeSkill = model.getActiveSkills()[position];
        if (!activeSkill.isPassive()) {
            int activateOrDeactivateSkillCurentAction;
            if (activeSkill.isActive()) {
                activateOrDeactivateSkillCurentAction = 0;
                activeSkill.setActive(false);
            } else {
                activateOrDeactivateSkillCurentAction = 1;
                activeSkill.setActive(true);
                // only one stance can be active at a time
                if (activeSkill.isStance()) {
                    for (HeroSkillsEntity.ActiveSkill skill : model.getActiveSkills()) {
                        if (skill.isActive() && skill.isStance()) {
                            if (skill != activeSkill) {
                                skill.setActive(false);
                            }
                        }
                    }
                }
            }
            // Only the tapped skill is reported; a stance switched off in the loop above is not
            // sent separately.
            controller.activateSkill(activeSkill.getId(), activateOrDeactivateSkillCurentAction, model.getHero().getId(), model.getHero().getPcType());
        }
    }

    private void initAttackDefenseAttributes(View view) {
        damage = (TextView) view.findViewById(R.id.damage_value);
        damage.setOnClickListener(this);

        range = (TextView) view.findViewById(R.id.range_value);
        range.setOnClickListener(this);

        initiative = (TextView) view.findViewById(R.id.initiative_value);
        initiative.setOnClickListener(this);

        block = (TextView) view.findViewById(R.id.block_value);
        block.setOnClickListener(this);

        armor = (TextView) view.findViewById(R.id.armor_value);
        armor.setOnClickListener(this);
    }

    /**
     * Every attribute value, and the strength penalty marker, opens a tooltip through onClick.
     */
    private void initHeroAttributes(View view) {
        vitality = (TextView) view.findViewById(R.id.vitality_value);
        vitality.setOnClickListener(this);

        dexterity = (TextView) view.findViewById(R.id.dexterity_value);
        dexterity.setOnClickListener(this);

        strength = (TextView) view.findViewById(R.id.strength_value);
        strength.setOnClickListener(this);

        agility = (TextView) view.findViewById(R.id.agility_value);
        agility.setOnClickListener(this);

        intelligence = (TextView) view.findViewById(R.id.intelligence_value);
        intelligence.setOnClickListener(this);

        strengthPenaltyView = (TextView) view.findViewById(R.id.strength_penalty_view);
        strengthPenaltyView.setOnClickListener(this);
    }

    private void initHeroHealthAndSpirit(View view) {
        healthPointsView = (TextView) view.findViewById(R.id.hero_helth_value);
        spiritPointsView = (TextView) view.findViewById(R.id.hero_spirit_value);
    }

    /**
     * The level and the class icon both open the hero info dialog.
     */
    private void initHero(View view) {
        heroView = (HeroView) view.findViewById(R.id.hero_view);
        experianceView = (ExperianceView) view.findViewById(R.id.hero_exp_view);
        heroAvatar = (ImageView) view.findViewById(R.id.hero_avatar);

        levelView = (TextView) view.findViewById(R.id.hero_level);
        levelView.setOnClickListener(this);

        heroClassView = (ImageView) view.findViewById(R.id.hero_class);
        heroClassView.setOnClickListener(this);

        buffsContainer = (LinearLayout) view.findViewById(R.id.buffs_container);
    }

    @Override
    public int getBackgroundResource() {
        return backgraundDrawable;
    }

    /**
     * Five entries: the request name, then key and value pairs for pcId and pcType. Example: pcId
     * 42 and pcType 1 give heroLoad, pcId, 42, pcType, 1.
     */
    @Override
    public String[] getRequestParams() {
        String[] params = {"heroLoad", "pcId", Integer.toString(pcId), "pcType", Integer.toString(pcType)};
        return params;
    }

    /**
     * Refills every widget from the model. A new adapter and a horizontal layout manager are
     * created on each call, so the skill list is rebuilt rather than updated in place.
     */
    @Override
    public void updateUI() {
        final Hero hero = model.getHero();

        // Only switches the marker on; its starting visibility comes from the layout.
        if (hero.isUnderStrengthPenalty()) {
            strengthPenaltyView.setVisibility(View.VISIBLE);
        }

        updateExperience(hero);

        levelView.setText(Integer.toString(hero.getLevel()));

        updateHeroClass(hero);
        updateHeroIcon(hero);
        updateBuffs(hero);
        // Runs before updateHeroDifficulty, which can later overwrite the same partyDifficulty
        // view.
        updatePaymentCost(hero);
        updateDismissButton(hero);

        updateHeroHealthSpirit(hero);
        updateHeroAttributes(hero);
        updateAttackDefenseAttributes(hero);

        updateHeroDifficulty(hero);

        updateActiveSkillsMsg();
        updateHeroInfoText(hero, model.getTxt());
        adapter = new SkillsHorizontalRecycleAdapter(getActivity(), model.getActiveSkills());
        skillScroller.setAdapter(adapter);
        skillScroller.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The hero difficulty is always shown. The party box gets the party background and value only
     * when the party difficulty is nonzero, and then it replaces any wage set earlier by
     * updatePaymentCost.
     */
    private void updateHeroDifficulty(Hero hero) {
        difficulty.setText(NumberUtils.formatNumberWithSpaces(hero.getDifficulty()));
        int partyDifficultyValue = hero.getPartyDifficulty();
        if (partyDifficultyValue != 0) {
            partyDifficulty.setBackgroundResource(R.drawable.party_difficulty);
            partyDifficulty.setText(NumberUtils.formatNumberWithSpaces(partyDifficultyValue));
        }
    }

    /**
     * Only pcType 2 gets a click listener on the dismiss button; every other type hides it.
     */
    private void updateDismissButton(Hero hero) {
        if (hero.getPcType() != 2) {
            dismissMercButton.setVisibility(View.INVISIBLE);
        } else {
            dismissMercButton.setOnClickListener(this);
        }
    }

    /**
     * For pcType 2 the party-difficulty box is reused to show the wage on the buy background;
     * onClick shows the WAGE toast for it.
     */
    private void updatePaymentCost(Hero hero) {
        if (hero.getPcType() == 2) {
            partyDifficulty.setBackgroundResource(R.drawable.buy_btn);
            partyDifficulty.setText(NumberUtils.formatNumberWithSpaces(hero.getWage()));
        }
    }

    /**
     * Clears old buff views first, so repeated updateUI calls do not stack duplicates. Each buff
     * becomes one inflated item with its icon, background and remaining duration. The item is
     * tagged with its map entry, so onClick can tell buff taps apart. A null or empty map leaves
     * the container empty.
     */
    @SuppressLint("InflateParams")
    private void updateBuffs(Hero hero) {
        buffsContainer.removeAllViews();
        Map<Integer, Hero.Buff> buffsMap = hero.getBuffsMap();
        if (buffsMap != null && buffsMap.size() != 0) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            Set<Map.Entry<Integer, Hero.Buff>> set = buffsMap.entrySet();

            for (Map.Entry<Integer, Hero.Buff> entry : set) {
                Integer buffNumberID = entry.getKey();
                Hero.Buff buffVal = entry.getValue();

                int duration = buffVal.getDuration();

                Bitmap buff = BuffsUtil.getBuff(buffNumberID);

                // Inflated without a parent, so the layout params are set by hand before the view
                // is added.
                View buffView = inflater.inflate(R.layout.buff_item, null, false);

                buffView.setTag(entry);
                buffView.setOnClickListener(this);
                buffView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageButton buffIcon = (ImageButton) buffView.findViewById(R.id.buff_icon);
                TextView buffDuration = (TextView) buffView.findViewById(R.id.buff_duration);

                buffIcon.setBackgroundResource(R.drawable.buffs_bgr);
                buffIcon.setImageBitmap(buff);
                buffDuration.setText(Integer.toString(duration));

                buffsContainer.addView(buffView);
            }
        }
    }

    /**
     * The same class-to-icon lookup also supplies the icon id for HeroInfoDialog in onClick.
     */
    private void updateHeroClass(Hero hero) {
        int heroClass = hero.getHeroClass();

        int id = getHeroClassId(heroClass);
        heroClassView.setImageResource(id);
    }

    /**
     * Maps class numbers 1 to 4 to their icons; any other value returns 0.
     */
    private int getHeroClassId(int heroClass) {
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
     * Damage and range need multi-line text. The other three are plain values whose color changes
     * only when flagged.
     */
    private void updateAttackDefenseAttributes(Hero hero) {
        updateDamage(hero);
        updateRange(hero);

        setTextToAttributes(initiative, hero.getInitiative().getValue(), hero.getInitiative().isUnderStrengthPenalty());
        setTextToAttributes(block, hero.getBlock().getValue(), hero.getBlock().isUnderStrengthPenalty());
        setTextToAttributes(armor, hero.getArmor().getValue(), hero.getArmor().isUnderStrengthPenalty());
    }

    /**
     * Main-hand range comes first, then the off-hand value on a second line when one exists.
     */
    private void updateRange(Hero hero) {
        Range rangeObj = hero.getRange();
        String rangeStr = "";

        rangeStr += rangeObj.getMainHand();

        if (rangeObj.getOffHand() != null) {
            rangeStr += "\n" + rangeObj.getOffHand();
        }
        range.setText(rangeStr);
    }

    /**
     * Builds HTML with each hand as min-max, wrapped in the penalty color when that hand is under
     * the strength penalty; the off hand follows a line break. Example: main hand 4 to 9 and a
     * penalized off hand 2 to 5 give 4-9, then a colored 2-5 on the next line. If only the off
     * hand exists, the text starts with the break.
     */
    private void updateDamage(Hero hero) {
        Damage damageObj = hero.getDamage();
        String damageStr = "";

        Damage.MainHand mainHand = damageObj.getMainHand();
        if (mainHand != null) {
            if (mainHand.isUnderStrengthPenalty()) {
                damageStr += getFormatedHtmlString(mainHand.getMin() + "-" + mainHand.getMax());
            } else {
                damageStr += mainHand.getMin() + "-" + mainHand.getMax();
            }
        }

        Damage.OffHand offHand = damageObj.getOffHand();
        if (offHand != null) {
            if (offHand.isUnderStrengthPenalty()) {
                damageStr += "<br>" + getFormatedHtmlString(offHand.getMin() + "-" + offHand.getMax());
            } else {
                damageStr += "<br>" + offHand.getMin() + "-" + offHand.getMax();
            }
        }

        damage.setText(Html.fromHtml(damageStr));
    }

    /**
     * Wraps text in an HTML font tag with a fixed colour; this only takes effect when the result
     * goes through Html.fromHtml.
     */
    private String getFormatedHtmlString(String text) {
        return "<font color=#CD1B29>" + text + "</font>";
    }

    private void updateHeroAttributes(Hero hero) {
        setTextToAttributes(vitality, Integer.toString(hero.getVitality().getAll()), hero.getVitality().isUnderStrengthPenalty());
        setTextToAttributes(dexterity, Integer.toString(hero.getDexterity().getAll()), hero.getDexterity().isUnderStrengthPenalty());
        updateStrength(hero.getStrength());
        setTextToAttributes(agility, Integer.toString(hero.getAgility().getAll()), hero.getAgility().isUnderStrengthPenalty());
        setTextToAttributes(intelligence, Integer.toString(hero.getIntelligence().getAll()), hero.getIntelligence().isUnderStrengthPenalty());
    }

    /**
     * Changes the color only when flagged; otherwise the view keeps whatever color it already has.
     */
    private void setTextToAttributes(TextView textView, String value, boolean isUnderStrengthPenalty) {
        if (isUnderStrengthPenalty) {
            textView.setTextColor(getResources().getColor(R.color.StrengthPenalty));
        }
        textView.setText(value);
    }

    /**
     * With a nonzero current value, the text is the current value followed by the total in
     * brackets. Example: current 12 and total 15 give 12(15), with 12 in the penalty color when
     * penalized. With current 0, only the total shows, for example 15.
     */
    private void updateStrength(InventoryEntity.Strength strngthObj) {
        String strengthStr = "";

        final int strngCur = strngthObj.getCurrent();

        if (strngCur != 0) {
            if (strngthObj.isUnderStrengthPenalty()) {
                strengthStr += getFormatedHtmlString(Integer.toString(strngCur));
            } else {
                strengthStr += Integer.toString(strngCur);
            }
            strengthStr += "(" + Integer.toString(strngthObj.getAll()) + ")";
        } else {
            strengthStr += Integer.toString(strngthObj.getAll());
        }
        strength.setText(Html.fromHtml(strengthStr));
    }

    /**
     * Only current values appear as text; the maxima go to heroView in updateHeroIcon.
     */
    private void updateHeroHealthSpirit(Hero hero) {
        healthPointsView.setText(NumberUtils.formatNumberWithSpaces(hero.getHitPoints().getCurrent()));
        spiritPointsView.setText(NumberUtils.formatNumberWithSpaces(hero.getSpirit().getCurrent()));
    }

    /**
     * Passes health, spirit, name and dead state to the hero view and shrinks it on hdpi screens.
     * It then loads the avatar through the app's image utility.
     */
    private void updateHeroIcon(Hero hero) {
        final InventoryEntity.HitPoints hitPoints = hero.getHitPoints();
        final InventoryEntity.Spirit spirit = hero.getSpirit();

        heroView.setHealth(hitPoints.getMax(), hitPoints.getCurrent());
        heroView.setSpirit(spirit.getMax(), spirit.getCurrent());
        heroView.setHeroName(hero.getName());
        final int isDead = hero.getIsDead();

        heroView.setIsDead(isDead);

        // Same 0.85 scale that updateExperience applies to the experience bar.
        if (DisplayUtil.getDisplayDensity().equals("hdpi")) {
            heroView.scaleHeroView(0.85f, true);
        }

        BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(hero.getAvatar());

        // a dead hero is shown with a grayscale avatar
        if (isDead == 10) {
            // The drawable is turned into a bitmap first, because the grayscale conversion works
            // on bitmaps.
            Bitmap drawableToBitmap = PhotoShopUtil.drawableToBitmap(image);
            Bitmap grayscale = PhotoShopUtil.toGrayscale(drawableToBitmap);
            heroAvatar.setImageBitmap(grayscale);
        } else {
            heroAvatar.setImageDrawable(image);
        }
    }

    private void updateExperience(Hero hero) {
        Experiance experiance = hero.getExperiance();
        int expMax = experiance.getMax();
        int expCurrent = experiance.getCurrent();

        experianceView.setExperiance(expMax, expCurrent);
        if (DisplayUtil.getDisplayDensity().equals("hdpi")) {
            experianceView.scaleExperianceView(0.85f, true);
        }
    }

    /**
     * Replies for this screen are parsed as InventoryEntity.
     */
    @Override
    public AbstractEntityParser<InventoryEntity> getParser(JsonElement data) {
        return new InventoryEntityParser(data);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return isHeaderHidden;
    }

    /**
     * Ignores the tap when canPerformClick returns false; otherwise it plays the click animation
     * and dispatches on the view id. A tagged view is a buff item from updateBuffs and opens the
     * buff dialog before the switch runs.
     */
    @Override
    public void onClick(View v) {
        boolean isClickAllowed = canPerformClick();
        if (!isClickAllowed) return;

        AnimationUtil.scaleClickAnimation(v);

        if (v.getTag() != null) {
            showBuffDialog(v);
        }

        final Txt txt = model.getTxt();
        final Hero hero = model.getHero();

        switch (v.getId()) {
            // With stash moves allowed, the stash counts are fetched first and the choice dialog
            // opens when that reply reaches updateReceived; otherwise a confirmation opens
            // directly.
            case R.id.dismiss_merc_button:
                if (canMercBeMovedToStash) {
                    controller.getMercsCountInStash(hero.getId());
                } else {
                    showDismissMercDialog(hero);
                }
                break;
            case R.id.hero_class:
            case R.id.hero_level:
                HeroInfoDialog dialog = new HeroInfoDialog(model.getTxt(), hero.getName(), hero.getLevel(), hero.getHeroClassName(), hero.getExperiance(), getHeroClassId(hero.getHeroClass()), hero.getHitPoints(), hero.getSpirit());
                dialog.show(getChildFragmentManager(), "hero_info_dialog");
                break;
            case R.id.strength_value:
                // Index 1 of getCompoundDrawables is the top drawable, used as the tooltip icon;
                // the value passed is the text the view currently shows.
                Drawable drawable = strength.getCompoundDrawables()[1];
                showToolTipDialog(drawable, txt.getText("strength"), strength.getText().toString(), txt.getText(STRENGTH_INFO));
                break;
            case R.id.strength_penalty_view:
                // The message comes from the strength entry itself rather than from a Txt key, and
                // no icon or value is shown.
                showToolTipDialog(null, model.getTxt().getText("negative_strngth"), "", model.getHero().getStrength().getMessage());
                break;
            case R.id.dexterity_value:
                Drawable dexterityDrawable = dexterity.getCompoundDrawables()[1];
                showToolTipDialog(dexterityDrawable, txt.getText("dexterity"), dexterity.getText().toString(), txt.getText(DEXTERITY_INFO));
                break;
            case R.id.agility_value:
                Drawable agilityDrawable = agility.getCompoundDrawables()[1];
                showToolTipDialog(agilityDrawable, txt.getText("agility"), agility.getText().toString(), txt.getText(AGILITY_INFO));
                break;
            case R.id.intelligence_value:
                Drawable intelligenceDrawable = intelligence.getCompoundDrawables()[1];
                showToolTipDialog(intelligenceDrawable, txt.getText("intelligence"), intelligence.getText().toString(), txt.getText(INTELLIGENCE_INFO));
                break;
            case R.id.vitality_value:
                Drawable vitalityDrawable = vitality.getCompoundDrawables()[1];
                showToolTipDialog(vitalityDrawable, txt.getText("vitality"), vitality.getText().toString(), txt.getText(VITALITY_INFO));
                break;
            case R.id.damage_value:
                Drawable damageDrawable = damage.getCompoundDrawables()[1];
                showToolTipDialog(damageDrawable, txt.getText("baseDamage"), damage.getText().toString(), txt.getText(DAMAGE_INFO));
                break;
            case R.id.range_value:
                Drawable rangeDrawable = range.getCompoundDrawables()[1];
                showToolTipDialog(rangeDrawable, txt.getText("range"), range.getText().toString(), txt.getText(RANGE_INFO));
                break;
            case R.id.initiative_value:
                Drawable initiativeDrawable = initiative.getCompoundDrawables()[1];
                showToolTipDialog(initiativeDrawable, txt.getText("initiative"), initiative.getText().toString(), txt.getText(INITIATIVE_INFO));
                break;
            case R.id.block_value:
                Drawable blockDrawable = block.getCompoundDrawables()[1];
                showToolTipDialog(blockDrawable, txt.getText("block"), block.getText().toString(), txt.getText(BLOCK_INFO));
                break;
            case R.id.armor_value:
                Drawable armorDrawable = armor.getCompoundDrawables()[1];
                showToolTipDialog(armorDrawable, txt.getText("armor"), armor.getText().toString(), txt.getText(ARMOR_INFO));
                break;
            case R.id.hero_difficulty:
                showToastedMessage(txt.getText(BATTLE_HERO));
                break;
            case R.id.hero_party_difficulty:
                // The same view shows the wage for pcType 2 and the party difficulty otherwise, so
                // the toast follows the same split.
                if (hero.getPcType() == 2) {
                    showToastedMessage(txt.getText(WAGE));
                } else {
                    showToastedMessage(txt.getText(BATTLE_PARTY));
                }
                break;
            // Moves back one row and clamps at 0. Example: 3 minus 4 is -1, clamped to 0.
            case R.id.left_arrow:
                position -= SKILLS_ON_A_ROW;
                if (position < 0) {
                    position = 0;
                }
                skillScroller.smoothScrollToPosition(position);
                break;
            // Moves forward one row and clamps to the skill count. Example: 3 plus 4 is 7, clamped
            // to 5 with 5 skills. With a null skill array nothing scrolls, but position still
            // advances.
            case R.id.right_arrow:
                position += SKILLS_ON_A_ROW;
                HeroSkillsEntity.ActiveSkill[] activeSkills = model.getActiveSkills();
                if (activeSkills != null) {
                    int length = activeSkills.length;
                    if (position > length) {
                        position = length;
                    }
                    skillScroller.smoothScrollToPosition(position);
                }
                break;
        }
    }

    /**
     * The Txt confirmation text is used as a format string, with the hero name as its argument,
     * wrapped in a font tag in the text color. Confirming records DISMISS_MERC before calling the
     * controller, so updateReceived recognises the reply.
     */
    private void showDismissMercDialog(final Hero hero) {
        ConfirmDialog confirmationDialog = new ConfirmDialog() {
            @Override
            public void updateDialogUI() {
                final String msg = HeroTabFragmentView.this.model.getTxt().getText("dismisMercConfirmation");
                int color = getResources().getColor(R.color.TextColor);
                // Masking with 0xffffff drops the alpha byte so the tag gets an RGB value; for
                // example, 0xFFABCDEF becomes abcdef.
                String hexString = Integer.toHexString(color & 0xffffff);
                final String heroName = String.format("<font color='#%s'>%s</font>", hexString, hero.getName());
                final String confirmationMsg = String.format(msg, heroName);
                setMsg(confirmationMsg);
            }

            @Override
            public void positiveBtnAction() {
                HeroTabFragmentView.this.actionType = DISMISS_MERC;
                HeroTabFragmentView.this.controller.dismissMerc(hero.getId());
            }
        };
        // Not cancelable, so the user has to pick a button.
        confirmationDialog.setCancelable(false);
        confirmationDialog.show(getFragmentManager(), "dismiss merc dialog");
    }

    /**
     * The tag must be the Map.Entry set in updateBuffs; the cast is unchecked.
     */
    private void showBuffDialog(View v) {
        Map.Entry<Integer, Hero.Buff> buff = (Map.Entry<Integer, Hero.Buff>) v.getTag();
        Integer buffId = buff.getKey();
        Hero.Buff buffValue = buff.getValue();

        Bitmap image = BuffsUtil.getBuff(buffId);

        BuffsInfoDialog dialog = new BuffsInfoDialog(image, buffValue.getValue(), buffValue.getDuration(), model.getTxt());
        dialog.show(getChildFragmentManager(), "buff_info_dialog");
    }

    /**
     * All tooltips share the same tag on the child fragment manager.
     */
    private void showToolTipDialog(Drawable drawable, String title, String value, String info) {
        AttributesInfoDialog dialog = new AttributesInfoDialog(drawable, title, value, info);
        dialog.show(getChildFragmentManager(), "attr_info_dialog");
    }

    /**
     * A stash-count reply opens the send-or-dismiss dialog. Other replies are matched against
     * actionType: after a successful dismiss, stash mode reloads with the next person and other
     * modes leave through the back button. After a successful send, the screen reloads. actionType
     * returns to -1 either way. With no pending action, the reply is treated as a skill toggle
     * result, and the skill count and list are refreshed.
     */
    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);

        if (model instanceof InventoryDismissMercsInformationEntity) {
            InventoryDismissMercsInformationEntity entity = (InventoryDismissMercsInformationEntity) model;
            showDismissOrMoveMercDialog(entity);
        } else {
            if (actionType == DISMISS_MERC) {
                // Here model is the received reply, shadowing the field; its first message alone
                // decides success.
                if (model.getMessages() != null && !"negative".equals(model.getMessages()[0].getType())) {
                    actionType = -1;
                    if (canMercBeMovedToStash) {
                        refreshScreen();
                    } else {
                        backBtn.performClick();
                    }
                } else {
                    actionType = -1;
                }
            } else if (actionType == SEND_MERC_TO_STASH) {
                // The reply is assumed to be an ActionStatusEntity whenever a send is pending.
                ActionStatusEntity entity = (ActionStatusEntity) model;
                if (entity.getStatus()) {
                    actionType = -1;
                    refreshScreen();
                } else {
                    actionType = -1;
                }
            } else {
                // Both read the field model rather than the reply, and the adapter keeps the array
                // it was built with in updateUI.
                updateActiveSkillsMsg();
                updateActiveSkills();
            }
        }
    }

    /**
     * Takes the first entry of the people list as the next character to show, so that list must
     * not be empty. It then reloads with the new ids and tells the tab host to redraw.
     */
    private void refreshScreen() {
        pcId = model.getPeople()[0].getId();
        pcType = model.getPeople()[0].getPcType();
        executeRequest();
        getTabHostAdapter().notifyDataSetChanged();
    }

    /**
     * The left option, sending to the mercenary quarters, is enabled only when at least one stash
     * slot is free, so 0 free slots disables it. The right option, dismissing, is always
     * available.
     */
    private void showDismissOrMoveMercDialog(final InventoryDismissMercsInformationEntity entity) {
        final int freeSlotsInMercenariesQuarter = entity.getFreeSlotInStash();
        final boolean canSendToMercenaryQuarters = freeSlotsInMercenariesQuarter > 0;
        MercDismissDialog mercDialog = new MercDismissDialog() {
            @Override
            protected boolean getIsLeftOptionButtonEnabled() {
                return canSendToMercenaryQuarters;
            }

            @Override
            protected boolean getIsRightOptionButtonEnabled() {
                return true;
            }

            @Override
            public void updateDialog() {
                Txt txt = entity.getTxt();
                setDialogTitle(txt.getText("title"));
                setConfirmationMessage(txt.getText("actionMerc"));
                setLeftOptionButtonDrawableId(R.drawable.merc_send_to_mercenary_quarters);
                setRightOptionButtonDrawableId(R.drawable.dismiss_merc_button_selector);
            }

            // Option 1 sends the hero to the stash; any other value dismisses. The parameter
            // shadows the field, so the field is written through the outer instance.
            @Override
            protected void possitiveButtonClicked(int actionType) {
                Hero hero = HeroTabFragmentView.this.model.getHero();
                if (actionType == 1) {
                    HeroTabFragmentView.this.actionType = SEND_MERC_TO_STASH;
                    HeroTabFragmentView.this.controller.sendMerc(hero.getId());
                } else {
                    HeroTabFragmentView.this.actionType = DISMISS_MERC;
                    HeroTabFragmentView.this.controller.dismissMerc(hero.getId());
                }
            }
        };

        mercDialog.show(getChildFragmentManager(), "merc_dialog");
    }

    /**
     * Does nothing before updateUI has created an adapter.
     */
    private void updateActiveSkills() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the label followed by active over total. Example: 2 of 5 skills active gives the
     * translated label plus 2/5; a null array gives 0/0.
     */
    private void updateActiveSkillsMsg() {
        HeroSkillsEntity.ActiveSkill[] activeSkills = model.getActiveSkills();
        int length = 0;
        int activeCout = 0;

        if (activeSkills != null) {
            length = activeSkills.length;
            for (int i = 0; i < length; i++) {
                HeroSkillsEntity.ActiveSkill activeSkill = activeSkills[i];
                if (activeSkill.isActive()) {
                    activeCout++;
                }
            }
        }

        activeSkillsMsg.setText(model.getTxt().getText("activeSkills") + ": " + activeCout + "/" + length);
    }

    /**
     * Only takes effect in preview mode, where initActiveSkills found the box.
     */
    private void updateHeroInfoText(Hero hero, Txt txt) {
        if (profileInfoBox != null) {
            profileInfoBox.setHero(hero, txt);
        }
    }

    /**
     * Returns a new controller bound to this view on each call.
     */
    @Override
    public HeroSkillsController getController() {
        return new HeroSkillsController(this);
    }
}

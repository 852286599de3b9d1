/*
 * Shows one battle soldier's name, level, class icon and stat rows in a dialog. The soldier and a
 * Txt of labels arrive through the constructor and are also stored in the fragment arguments,
 * which onCreate reads back. initDialogUI looks up the views. updateDialogUI then fills the header
 * and appends rows to heroInfoContainer in a fixed order: damage, critical chance, block and
 * armor, attributes, then health and spirit. Some labels come from the dialog's own Txt and others
 * from the app-wide text entity.
 */
package org.dravanex.android.mvc.view.battelground;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Txt;

public class BattleHeroInfoDialog extends AbstractInfoDialog {

    private BattleGroundEntity.Soldier soldier;

    private Txt txt;

    private TextView heroName;

    private TextView heroLevel;

    private ImageView heroClass;

    private LinearLayout heroInfoContainer;

    private static final String ARG_SOLDIER = "soldier";
    private static final String ARG_TXT = "txt";

    /**
     * The empty constructor is the one the system uses to recreate the fragment, and the fields
     * then come only from the arguments.
     */
    public BattleHeroInfoDialog() {
    }

    public BattleHeroInfoDialog(BattleGroundEntity.Soldier soldier, Txt txt) {
        this.soldier = soldier;
        this.txt = txt;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_SOLDIER, soldier);
        arguments.putSerializable(ARG_TXT, txt);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its soldier and texts back from its arguments.
        soldier = (BattleGroundEntity.Soldier) getArguments().getSerializable(ARG_SOLDIER);
        txt = (Txt) getArguments().getSerializable(ARG_TXT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_info;
    }

    @Override
    public void initDialogUI(View view) {
        // updateDialogUI uses these four views, so this must run before it.
        heroName = (TextView) view.findViewById(R.id.hero_name_info);
        heroLevel = (TextView) view.findViewById(R.id.hero_level_info);
        heroClass = (ImageView) view.findViewById(R.id.hero_class_image);
        heroInfoContainer = (LinearLayout) view.findViewById(R.id.hero_info_contaier);
    }

    @Override
    public void updateDialogUI() {
        heroName.setText(soldier.getName());

        String string = txt.getText("level");
        // The level label is joined with " %d" and used as the format string. A label "Level" with
        // level 5 gives "Level 5".
        heroLevel.setText(String.format(string + " %d", soldier.getLevel()));

        int soldierClass = soldier.getSoldierClass();
        // Class 0 hides the icon, and other values go through getHeroClassId.
        if (soldierClass != 0) {
            heroClass.setImageResource(getHeroClassId(soldierClass));
        } else {
            heroClass.setVisibility(View.INVISIBLE);
        }

        // Each call adds rows after whatever the container already holds, and nothing is cleared
        // first.
        addDamage();

        addCritical();

        addArmorAndBlock();

        addHeroAttr();

        addHealthAndSpirit();
    }

    @SuppressLint("DefaultLocale")
    private void addHealthAndSpirit() {
        // Shown as current over maximum, so 40 health out of 50 gives "40/50".
        String healthValue = String.format("%d/%d", soldier.getHealth(), soldier.getMaxHealth());
        String healthStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("health");
        LinearLayout healthInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), healthStr, healthValue, false, true);
        healthInfoRow.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(healthInfoRow);

        String spiritValue = String.format("%d/%d", soldier.getSpirit(), soldier.getMaxSpirit());
        String spiritStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("spirit");
        LinearLayout spiritInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), spiritStr, spiritValue, true, true);
        spiritInfoRow.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(spiritInfoRow);
    }

    private void addHeroAttr() {
        String dextirityStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("dexterity");
        // Of the attribute rows, only the first and last, dexterity and initiative, get the
        // divider background.
        LinearLayout dexterityInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), dextirityStr, Integer.toString(soldier.getDexterity()), false, false);
        dexterityInfoRow.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(dexterityInfoRow);

        String agilityStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("agility");
        LinearLayout agilityInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), agilityStr, Integer.toString(soldier.getAgility()), false, false);
        heroInfoContainer.addView(agilityInfoRow);

        String strStrength = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("strength");
        LinearLayout strengthInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), strStrength, Integer.toString(soldier.getStrength()), false, false);
        heroInfoContainer.addView(strengthInfoRow);

        String intelligenceStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("intelligence");
        LinearLayout intelInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), intelligenceStr, Integer.toString(soldier.getIntelligence()), false, false);
        heroInfoContainer.addView(intelInfoRow);

        String vitalityStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("vitality");
        LinearLayout vitalityInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), vitalityStr, Integer.toString(soldier.getVitality()), false, false);
        heroInfoContainer.addView(vitalityInfoRow);

        String initiativeStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("initiative");
        LinearLayout initiativeInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), initiativeStr, Integer.toString(soldier.getInitiative()), false, false);
        initiativeInfoRow.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(initiativeInfoRow);
    }

    private void addArmorAndBlock() {
        // The first row takes the block label and the getBlock value, and the second row shows
        // armor.
        LinearLayout armorInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("block"), Integer.toString(soldier.getBlock()), false, false);
        armorInfoRow.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(armorInfoRow);

        String armorStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("armor");
        LinearLayout blockInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), armorStr, Integer.toString(soldier.getArmor()), false, false);
        heroInfoContainer.addView(blockInfoRow);
    }

    @SuppressLint("DefaultLocale")
    private void addCritical() {
        int mainHandCrit = soldier.getCritical().getMainHand();

        // A zero chance leaves the row out, so a soldier with no critical chance in either hand
        // shows neither line.
        if (mainHandCrit != 0) {
            // %% prints a literal percent sign, so 15 becomes "15%".
            String mainValue = String.format("%d%%", mainHandCrit);
            LinearLayout mainCritInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("criticalHitChance"), mainValue, false, false);
            mainCritInfoRow.setBackgroundResource(R.drawable.line_divider);
            heroInfoContainer.addView(mainCritInfoRow);
        }

        int offHandCrit = soldier.getCritical().getOffHand();

        if (offHandCrit != 0) {
            String offValue = String.format("%d%%", offHandCrit);
            // The off-hand row reuses the "offHand" label alone, without the critical-chance text.
            LinearLayout offCritInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("offHand"), offValue, false, false);
            heroInfoContainer.addView(offCritInfoRow);
        }

    }

    private void addDamage() {
        BattleGroundEntity.Soldier.Damage.MainHand mainHand = soldier.getDamage().getMainHand();
        String strDamage = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("damage");
        // The label is the damage text followed by the type name in parentheses. A type that
        // getDamageType does not map leaves "()".
        String damageStr = String.format("%s(%s)", strDamage, getDamageType(mainHand.getDamageType()));
        // Min and max are formatted with %s and joined by a hyphen, so 3 and 7 give "3-7".
        String damageValueStr = String.format("%s-%s", mainHand.getMin(), mainHand.getMax());
        LinearLayout damageMainHand = DescriptionViewFactory.getInfoRow(getActivity(), damageStr, damageValueStr, false, false);
        damageMainHand.setBackgroundResource(R.drawable.line_divider);
        heroInfoContainer.addView(damageMainHand);

        BattleGroundEntity.Soldier.Damage.OffHand offHand = soldier.getDamage().getOffHand();
        // Without off-hand damage data the OffHand is null, and no second damage row is added.
        if (offHand != null) {
            String damageStrOff = String.format("%s(%s)", txt.getText("offHand"), getDamageType(offHand.getDamageType()));
            String damageValueStrOff = String.format("%s-%s", offHand.getMin(), offHand.getMax());
            LinearLayout damageOffHand = DescriptionViewFactory.getInfoRow(getActivity(), damageStrOff, damageValueStrOff, false, false);
            heroInfoContainer.addView(damageOffHand);
        }
    }

    /**
     * Maps 1, 2 and 3 to the piercing, slashing and blunt strings, and any other value yields an
     * empty string.
     */
    private String getDamageType(int damageType) {
        String damageTypeStr = "";
        switch (damageType) {
            case 1:
                damageTypeStr = getString(R.string.battle_ground_piercing);
                break;
            case 2:
                damageTypeStr = getString(R.string.battle_ground_slashing);
                break;
            case 3:
                damageTypeStr = getString(R.string.battle_ground_blunt);
                break;
        }
        return damageTypeStr;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Maps 1 to 4 to the adventurer, ranger, warrior and mystic drawables, and any other value
     * returns 0.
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
}

/*
 * Resolves a numeric skill type id to a skill icon bitmap. A switch turns the id into an image key
 * built from LOCATION_PATTERN and a fixed file name. The key is handed to the app's image util,
 * and its loadBitmap result is returned unchanged. This class keeps no state, so every call
 * repeats both the lookup and the load.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import org.dravanex.android.DravaNexApp;

public class SkillsUtils {

    /**
     * The %s slot takes the file name, so keys read like images/skills/Bow.png; the file names are
     * used verbatim, spelling and case included.
     */
    private static final String LOCATION_PATTERN = "images/skills/%s";

    /**
     * Ids with no case still produce a key and a load attempt.
     */
    public static Bitmap getSkill(Context context, int typeId) {

        String skillKey;

        // Ids are sparse, so any gap in a group falls to the default key rather than to a
        // neighbouring icon.
        switch (typeId) {

            // Hero skills
            case 32: {
                // Hero ids are only 32, 33, 38, 39, 41, 42, 43 and 45; 34 to 37, 40 and 44 have no
                // case.
                skillKey = String.format(LOCATION_PATTERN, "Attack_Stance.png");
                break;
            }
            case 33: {
                skillKey = String.format(LOCATION_PATTERN, "Defence_Stance.png");
                break;
            }
            case 38: {
                skillKey = String.format(LOCATION_PATTERN, "Reflexes.png");
                break;
            }
            case 39: {
                skillKey = String.format(LOCATION_PATTERN, "Crit_Hit.png");
                break;
            }
            case 41: {
                skillKey = String.format(LOCATION_PATTERN, "Might.png");
                break;
            }
            case 42: {
                skillKey = String.format(LOCATION_PATTERN, "Vigor.png");
                break;
            }
            case 43: {
                skillKey = String.format(LOCATION_PATTERN, "Sholar.png");
                break;
            }
            case 45: {
                skillKey = String.format(LOCATION_PATTERN, "Perception.png");
                break;
            }

            // Weapons
            case 600: {
                // 600 to 609 are contiguous, and each weapon id maps to exactly one file. Example:
                // 603 gives images/skills/Bow.png.
                skillKey = String.format(LOCATION_PATTERN, "Swords.png");
                break;
            }
            case 601: {
                skillKey = String.format(LOCATION_PATTERN, "Axe.png");
                break;
            }
            case 602: {
                skillKey = String.format(LOCATION_PATTERN, "Polearm.png");
                break;
            }
            case 603: {
                skillKey = String.format(LOCATION_PATTERN, "Bow.png");
                break;
            }
            case 604: {
                skillKey = String.format(LOCATION_PATTERN, "Crossbow.png");
                break;
            }
            case 605: {
                skillKey = String.format(LOCATION_PATTERN, "Javelins.png");
                break;
            }
            case 606: {
                skillKey = String.format(LOCATION_PATTERN, "Hammers.png");
                break;
            }
            case 607: {
                skillKey = String.format(LOCATION_PATTERN, "Staff.png");
                break;
            }
            case 608: {
                skillKey = String.format(LOCATION_PATTERN, "Daggers.png");
                break;
            }
            case 609: {
                skillKey = String.format(LOCATION_PATTERN, "Shield.png");
                break;
            }

            // Armor
            case 610: {
                // After 612 the next case is 614, so 613 takes the default key.
                skillKey = String.format(LOCATION_PATTERN, "Light_Armor.png");
                break;
            }
            case 611: {
                skillKey = String.format(LOCATION_PATTERN, "Medium_Armor.png");
                break;
            }
            case 612: {
                skillKey = String.format(LOCATION_PATTERN, "Heavy_Armor.png");
                break;
            }

            // Profession
            case 614: {
                // 614 to 616 end the 600 range; 617 to 699 all take the default.
                skillKey = String.format(LOCATION_PATTERN, "Gathering.png");
                break;
            }
            case 615: {
                skillKey = String.format(LOCATION_PATTERN, "Processing.png");
                break;
            }
            case 616: {
                skillKey = String.format(LOCATION_PATTERN, "Crafting.png");
                break;
            }

            // Class
            case 700: {
                // Class ids run from 700 to 711 without gaps, then jump to 722 to 724; 712 to 721
                // and anything above 724 take the default.
                skillKey = String.format(LOCATION_PATTERN, "Headshot.png");
                break;
            }
            case 701: {
                skillKey = String.format(LOCATION_PATTERN, "Flaming_Arrow.png");
                break;
            }
            case 702: {
                skillKey = String.format(LOCATION_PATTERN, "Charge.png");
                break;
            }
            case 703: {
                skillKey = String.format(LOCATION_PATTERN, "Power_Blow.png");
                break;
            }
            case 704: {
                skillKey = String.format(LOCATION_PATTERN, "Fountain_of_Spirit.png");
                break;
            }
            case 705: {
                skillKey = String.format(LOCATION_PATTERN, "Spirit_Armor.png");
                break;
            }
            case 706: {
                skillKey = String.format(LOCATION_PATTERN, "Poison.png");
                break;
            }
            case 707: {
                skillKey = String.format(LOCATION_PATTERN, "Extra_Strike.png");
                break;
            }
            case 708: {
                skillKey = String.format(LOCATION_PATTERN, "Counter_Attack.png");
                break;
            }
            case 709: {
                skillKey = String.format(LOCATION_PATTERN, "Defencive_Move.png");
                break;
            }
            case 710: {
                skillKey = String.format(LOCATION_PATTERN, "Offencive_Move.png");
                break;
            }
            case 711: {
                skillKey = String.format(LOCATION_PATTERN, "Curse.png");
                break;
            }
            case 722: {
                skillKey = String.format(LOCATION_PATTERN, "Chained_Attack.png");
                break;
            }
            case 723: {
                skillKey = String.format(LOCATION_PATTERN, "Heal.png");
                break;
            }
            case 724: {
                skillKey = String.format(LOCATION_PATTERN, "Precise_Strike.png");
                break;
            }

            default: {
                // This is the fallback for every unlisted id, negative ids included. Unlike the
                // other keys, this name has no .png suffix, so the formatted key is
                // images/skills/skill_hero_level.
                skillKey = String.format(LOCATION_PATTERN, "skill_hero_level");
                break;
            }
        }

        // The bitmap comes from the app's image util through its singleton; what happens when the
        // key matches no file is decided there.
        return DravaNexApp.getInstance().getImageUtil().loadBitmap(skillKey);

    }

}

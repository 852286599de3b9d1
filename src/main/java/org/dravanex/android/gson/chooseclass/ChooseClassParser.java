/*
 * Turns the class-choice JSON into a ChooseClassEntity by walking down the tree one level per
 * method: the top-level fields, then the hero-class array, each class's skill array, and each
 * skill's info and optional progress. Each level builds a fresh object from its own JSON object
 * and passes child objects to the next method (deserializeHeroClass, deserializeSkill,
 * deserializeInfo, deserializeThisLevel/deserializeNextLevel, deserializeSkillProgress). No state
 * is shared between calls besides the key constants and the inherited parse helpers. Array
 * elements are handed over through NodeParser callbacks.
 */
package org.dravanex.android.gson.chooseclass;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser.NodeParser;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity.HeroClass;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill.Info;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill.Info.NextLevel;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill.Info.ThisLevel;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity.HeroSkills.Skill.SkillProgress;

public class ChooseClassParser extends AbstractEntityParser<ChooseClassEntity> {

    /** Json keys to be parsed. **/
    private static final String BUILDING_ID 		= "buildingId";
    private static final String CAN_CHOOSE 			= "canChoice";
    private static final String CURRENT_CLASS_ID 	= "currentClassId";
    private static final String HERO_CLASS 			= "heroClass";
    private static final String HERO_CLASS_ID 		= "id";
    private static final String HERO_CLASS_NAME 	= "name";
    private static final String HERO_CLASS_DESCRIPTION 	= "description";
    private static final String HERO_CLASS_SKILLS 	= "skills";
    /**
     * SKILL_ID and HERO_CLASS_ID are both "id" but are read from different objects, a hero class
     * and one of its skills, so they never clash.
     */
    private static final String SKILL_ID 			= "id";
    private static final String SKILL_INFO 			= "info";
    private static final String SKILL_IS_KNOWN 		= "isKnown";
    private static final String SKILL_LEVEL_CAP 	= "levelCap";
    private static final String SKILL_SKILL_CLASS 	= "skillClass";
    private static final String SKILL_TIER 		= "tier";
    /**
     * Same string as HERO_CLASS_DESCRIPTION, but read inside a skill's info object rather than the
     * hero class.
     */
    private static final String INFO_DESCRIPTION 	= "description";
    private static final String INFO_LEVEL 		= "level";
    private static final String INFO_TITLE 		= "title";
    private static final String INFO_TYPE 		= "type";
    private static final String INFO_THIS_LEVEL 	= "thisLevel";
    private static final String INFO_NEXT_LEVEL 	= "nextLevel";
    /**
     * The cost/value pair is read in three places. Under thisLevel and nextLevel both are plain
     * strings, while under skillProgress each holds an integer-keyed map.
     */
    private static final String THIS_LEVEL_COST 	= "cost";
    private static final String THIS_LEVEL_VALUE 	= "value";
    private static final String NEXT_LEVEL_COST 	= "cost";
    private static final String NEXT_LEVEL_VALUE 	= "value";
    private static final String SKILL_SKILL_PROGRESS = "skillProgress";
    private static final String SKILL_PROGRESS_COST  = "cost";
    private static final String SKILL_PROGRESS_VALUE = "value";
    private static final String RESET_PRICE          = "resetPrice";

    private static final String MESSAGE              = "message";

	public ChooseClassParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	/**
	 * Reads the top-level scalars, then the hero-class array, then message and resetPrice. Each
	 * hero-class element must be a JSON object, because Gson's getAsJsonObject throws
	 * IllegalStateException for anything else.
	 */
	@Override
	public ChooseClassEntity deserializeEntity(JsonObject json) {
        ChooseClassEntity entity = new ChooseClassEntity();
        int buildingId = parseInt(json, BUILDING_ID);
        entity.setBuildingId(buildingId);
        boolean canChoice = parseBoolean(json, CAN_CHOOSE);
        entity.setCanChoose(canChoice);
        int currentClassId = parseInt(json, CURRENT_CLASS_ID);
        entity.setCurrentClassId(currentClassId);

        // The callback's local json shadows the method parameter and refers only to the current
        // array element.
        HeroClass[] heroClasses = parseArray(json, HERO_CLASS, new NodeParser<HeroClass>() {
            @Override
            public HeroClass parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return deserializeHeroClass(json);
            }
        });
        entity.setClasses(heroClasses);

        String message = parseString(json, MESSAGE);
        entity.setMessage(message);
        int resetPrice = parseInt(json, RESET_PRICE);
        entity.setResetPrice(resetPrice);

		return entity;
	}

    /**
     * Builds one HeroClass from its description, id and name, then its nested skill array, using
     * the same callback pattern as the top level.
     */
    private HeroClass deserializeHeroClass(JsonObject json) {
        HeroClass heroClass = new HeroClass();
        String description = parseString(json, HERO_CLASS_DESCRIPTION);
        heroClass.setDescription(description);
        int id = parseInt(json, HERO_CLASS_ID);
        heroClass.setId(id);
        String name = parseString(json, HERO_CLASS_NAME);
        heroClass.setName(name);

        Skill[] skills = parseArray(json, HERO_CLASS_SKILLS, new NodeParser<Skill>() {
            @Override
            public Skill parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return deserializeSkill(json);
            }
        });
        heroClass.setSkills(skills);

        return heroClass;
    }

    /**
     * Builds one Skill. Scalar fields are read directly, info is required, and skillProgress is
     * optional.
     */
    private Skill deserializeSkill(JsonObject json) {
        Skill skill = new Skill();
        int id = parseInt(json, SKILL_ID);
        skill.setId(id);

        // Info is treated as mandatory. There is no has check, so a skill object without info
        // makes Gson's get return null and getAsJsonObject fail.
        JsonObject infoJson = json.get(SKILL_INFO).getAsJsonObject();
        Info info = deserializeInfo(infoJson);
        skill.setInfo(info);

        boolean isKnown = parseBoolean(json, SKILL_IS_KNOWN);
        skill.setKnown(isKnown);

        int levelCap = parseInt(json, SKILL_LEVEL_CAP);
        skill.setLevelCap(levelCap);

        int skillClass = parseInt(json, SKILL_SKILL_CLASS);
        skill.setSkillClass(skillClass);
        
        // When skillProgress is absent, the setter is never called and the Skill keeps whatever
        // default its constructor leaves.
        if (json.has(SKILL_SKILL_PROGRESS)) {
        	JsonObject progressJson = json.get(SKILL_SKILL_PROGRESS).getAsJsonObject();
        	SkillProgress skillProgress = deserializeSkillProgress(progressJson);
        	skill.setSkillProgress(skillProgress);
        }

        int tier = parseInt(json, SKILL_TIER);
        skill.setTier(tier);

        return skill;
    }

	/**
	 * thisLevel and nextLevel are checked separately, so an Info can carry either one, both or
	 * neither.
	 */
	private Skill.Info deserializeInfo(JsonObject json) {
        Info info = new Info();
        String description = parseString(json, INFO_DESCRIPTION);
        info.setDescription(description);
        int level = parseInt(json, INFO_LEVEL);
        info.setLevel(level);
        String title = parseString(json, INFO_TITLE);
        info.setTitle(title);
        String type = parseString(json, INFO_TYPE);
        info.setType(type);

        if (json.has(INFO_THIS_LEVEL)) {
        	JsonObject thisLevelJson = json.get(INFO_THIS_LEVEL).getAsJsonObject();
        	ThisLevel thisLevel = deserializeThisLevel(thisLevelJson);
        	info.setThisLevel(thisLevel);
        }

        if (json.has(INFO_NEXT_LEVEL)) {
        	JsonObject nextLevelJson = json.get(INFO_NEXT_LEVEL).getAsJsonObject();
        	NextLevel nextLevel = deserializeNextLevel(nextLevelJson);
        	info.setNextLevel(nextLevel);
        }

        return info;
	}

	/**
	 * Both cost and value are stored as strings, even when the JSON holds numbers.
	 */
	private Skill.Info.ThisLevel deserializeThisLevel(JsonObject json) {
		Skill.Info.ThisLevel thisLevel = new Skill.Info.ThisLevel();
		String value = parseString(json, THIS_LEVEL_VALUE);
		thisLevel.setValue(value);
		String cost = parseString(json, THIS_LEVEL_COST);
		thisLevel.setCost(cost);

		return thisLevel;
	}

	private Skill.Info.NextLevel deserializeNextLevel(JsonObject json) {
		Skill.Info.NextLevel nextLevel = new Skill.Info.NextLevel();
		String value = parseString(json, NEXT_LEVEL_VALUE);
		nextLevel.setValue(value);
		String cost = parseString(json, NEXT_LEVEL_COST);
		nextLevel.setCost(cost);

		return nextLevel;
	}

	private Skill.SkillProgress deserializeSkillProgress(JsonObject json) {
		Skill.SkillProgress skillProgress = new Skill.SkillProgress();
		
        // The anonymous TypeToken subclass keeps the Map<Integer, String> type at runtime despite
        // erasure. One token serves both maps because they share that type.
        TypeToken<Map<Integer, String>> token = new TypeToken<Map<Integer, String>>() {};
		Map<Integer, String> cost = parseIntegerKeyMap(json, SKILL_PROGRESS_COST, token);
		skillProgress.setCost(cost);
		
		Map<Integer, String> value = parseIntegerKeyMap(json, SKILL_PROGRESS_VALUE, token);
		skillProgress.setValue(value);
		
		return skillProgress;
	}

}

/*
 * Turns a mastery response object into a MasteriesEntity: the reset flag, reset price and skill
 * points are read as scalars, and the hero skill circles as a string-keyed map wrapped in a
 * HeroSkills holder. The constructor only forwards the config element to AbstractEntityParser, and
 * deserializeEntity builds a fresh entity on each call.
 */
package org.dravanex.android.gson.heroskills;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.heroskills.HeroSkillsEntity;
import org.dravanex.android.mvc.entity.heroskills.MasteriesEntity;

public class MasteryEntityParser extends AbstractEntityParser<MasteriesEntity> {

	public MasteryEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public MasteriesEntity deserializeEntity(JsonObject json) {
		MasteriesEntity entity = new MasteriesEntity();
		
		boolean canReset = parseBoolean(json, "canReset");
		entity.setCanReset(canReset);
		
		HeroSkillsEntity.HeroSkills mastrySkills = new HeroSkillsEntity.HeroSkills();
		// The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson can
		// build Circle values rather than plain maps.
		TypeToken<Map<String, HeroSkillsEntity.HeroSkills.Circle>> typeToken = new TypeToken<Map<String, HeroSkillsEntity.HeroSkills.Circle>>() { };
		Map<String, HeroSkillsEntity.HeroSkills.Circle> circlesMap = parseMap(json, "heroSkills", typeToken);
		mastrySkills.setCirclesMap(circlesMap);
		entity.setMastrySkills(mastrySkills);
		
		int resetPrice = parseInt(json, "resetPrice");
		entity.setResetPrice(resetPrice);
		
		int skillPoints = parseInt(json, "skillPoints");
		entity.setSkillPoints(skillPoints);
		
		return entity;
	}

}

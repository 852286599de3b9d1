/*
 * Parses a ranking response into a RankingEntity, which takes one of two shapes. If the object
 * holds a "list" object, the response is treated as a search, and its integer-keyed map becomes
 * SearchResult entries. Otherwise the "heroes" and "alliances" arrays become lists, and the page
 * count and current page come from the "pages" map. parseHero, parseAlliance and
 * parseSearchResults are protected, so subclasses can reuse or override the mapping for each item.
 */
package org.dravanex.android.gson.ranking;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.ranking.RankingEntity;
import org.dravanex.android.mvc.entity.ranking.RankingEntity.Alliance;
import org.dravanex.android.mvc.entity.ranking.RankingEntity.SearchResult;

public class RankingEntityParser extends AbstractEntityParser<RankingEntity> {

	public RankingEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}

	@Override
	public RankingEntity deserializeEntity(JsonObject json) {
		RankingEntity rankingEntity = new RankingEntity();

		JsonObject listJsonObject = getJsonObject(json, "list");

		// When a "list" object is present, search mode is selected, and the heroes, alliances and
		// pages keys are not read at all.
		if (listJsonObject != null) {

			// The whole response is passed rather than listJsonObject, because parseSearchResults
			// reads "list" itself.
			List<SearchResult> searchResults = parseSearchResults(json);
			rankingEntity.setSearchResults(searchResults);

		} else {

			Hero[] heroes = parseArray(json, "heroes", new BaseParser.NodeParser<Hero>() {
				@Override
				public Hero parseNode(JsonElement node) {
					JsonObject jsonObject = node.getAsJsonObject();
					return parseHero(jsonObject);
				}
			});
			if (heroes != null) {
				// Arrays.asList returns a fixed-size view, so it is copied into a growable
				// ArrayList. A null array leaves the heroes unset.
				rankingEntity.setHeroes(new ArrayList<Hero>(Arrays.asList(heroes)));
			}

			Alliance[] alliances = parseArray(json, "alliances", new BaseParser.NodeParser<Alliance>() {
				@Override
				public Alliance parseNode(JsonElement node) {
					JsonObject jsonObject = node.getAsJsonObject();
					return parseAlliance(jsonObject);
				}
			});
			if (alliances != null) {
				rankingEntity.setAlliances(new ArrayList<Alliance>(Arrays.asList(alliances)));
			}

			// The map value is unboxed into an int, so a missing "all" entry makes the unboxing
			// throw NullPointerException; the same holds for "current" below.
			int pagesCount = parseIntegerMap(json, "pages").get("all");
			rankingEntity.setPagesCount(pagesCount);

			int currentPage = parseIntegerMap(json, "pages").get("current");
			rankingEntity.setCurrentPage(currentPage);
		}

		return rankingEntity;
	}

	protected Hero parseHero(JsonObject json) {
		Hero hero = new Hero();

		int heroId = parseInt(json, "heroId");
		hero.setId(heroId);

		// Every hero parsed here gets pc type 1. The value is set in code, not read from the JSON.
		hero.setPcType(1);

		int expRank = parseInt(json, "expRank");
		hero.setRank(expRank);

		boolean levelUp = parseBoolean(json, "levelUp");
		hero.setLevelUp(levelUp);

		String heroName = parseString(json, "heroName");
		hero.setName(heroName);

		int guildId = parseInt(json, "guildId");
		hero.setGuildId(guildId);

		String guildName = parseString(json, "guildName");
		hero.setGuildName(guildName);

		int level = parseInt(json, "level");
		hero.setLevel(level);

		int experience = parseInt(json, "exp");
		hero.setCurrentExperience(experience);

		// The "active" key is stored through setYou.
		boolean isThatYou = parseBoolean(json, "active");
		hero.setYou(isThatYou);
		
		// Both the invite status and the invite message come from the nested "canInvite" object,
		// which is passed on exactly as getJsonObject returns it.
		JsonObject canInviteObj = getJsonObject(json, "canInvite");
		boolean canInvite = parseBoolean(canInviteObj, "status");
		hero.setCanInvite(canInvite);
		String message =  parseString(canInviteObj, "message");
		hero.setInviteMessage(message);
				
		return hero;
	}
	
	protected Alliance parseAlliance(JsonObject json) {
		Alliance alliance = new Alliance();
		
		int allianceId = parseInt(json, "allianceId");
		alliance.setAllianceId(allianceId);
		
		String allianceName = parseString(json, "allianceName");
		alliance.setAllianceName(allianceName);
		
		int experience = parseInt(json, "exp");
		alliance.setExperience(experience);
		
		int expRank = parseInt(json, "expRank");
		alliance.setRank(expRank);
		
		int members = parseInt(json, "members");
		alliance.setMembers(members);
		
		return alliance;
	}

	/**
	 * Each entry of the integer-keyed "list" map becomes one SearchResult, with the key as user id
	 * and the value as user name. For example, {"12":"abc"} gives one result with id 12 and name
	 * abc. Result order follows the map's entrySet iteration.
	 */
	protected List<SearchResult> parseSearchResults(JsonObject json) {
		List<SearchResult> results = new ArrayList<SearchResult>();
		TypeToken<Map<Integer, String>> typeToken = new TypeToken<Map<Integer, String>>() {
		};
		Map<Integer, String> parseIntegerKeyMap = parseIntegerKeyMap(json, "list", typeToken);
		for (Entry<Integer, String> searchEntry : parseIntegerKeyMap.entrySet()) {
			SearchResult searchResult = new SearchResult();
			searchResult.setUserId(searchEntry.getKey());
			searchResult.setUserName(searchEntry.getValue());
			results.add(searchResult);
		}
		return results;
	}

}

/*
 * Turns a healer JSON response into a HealerEntity holding a background, a full price and an array
 * of people. deserializeEntity reads the top-level fields and passes each element of "people" to
 * parsePerson. parsePerson fills a person from flat fields and from three nested objects, which it
 * hands to parseHitPoints, parseSpirit and parseExperiance. Key names are kept in constants,
 * except "isDead", which is written inline.
 */
package org.dravanex.android.gson.healer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.Experiance;
import org.dravanex.android.mvc.entity.healer.HealerEntity;

public class HealerEntityParser extends AbstractEntityParser<HealerEntity> {

    /**
     * JSON key names. CURRENT and MAX serve both spirit and experience. Hit points have their own
     * constants, which hold the same strings "current", "max", "price" and "title".
     */
    private static final String RESULT_BACKGROUND = "background";
    private static final String RESULT_FULLPRICE = "fullPrice";
    private static final String RESULT_PEOPLE = "people";
    private static final String PERSON_MERCID = "mercId";
    private static final String PERSON_NAME = "name";
    private static final String PERSON_IMAGE = "avatar";
    private static final String PERSON_HEROID = "heroId";
    private static final String PERSON_SPIRIT = "spirit";
    private static final String PERSON_HITPOINTS = "hitPoints";
    private static final String PERSON_EXP = "experience";
    private static final String PERSON_LEVEL = "level";
    private static final String PERSON_HERO_CLASS = "heroClass";
    private static final String PERSON_HERO_CLASS_NAME = "heroClassName";
    private static final String CURRENT = "current";
    private static final String MAX = "max";
    private static final String SPIRIT_PRICE = "price";
    private static final String SPIRIT_TITLE = "title";
    private static final String HITPOINTS_CURRENT = "current";
    private static final String HITPOINTS_MAX = "max";
    private static final String HITPOINTS_PRICE = "price";
    private static final String HITPOINTS_TITLE = "title";

    /**
     * The configuration response is only handed to the base parser; this class does not read it.
     */
    public HealerEntityParser(JsonElement configResponseElement) {
        super(configResponseElement);
    }

    /**
     * Builds one person from a single element of the "people" array. Nested objects are fetched
     * with the base class's getJsonObject, so what a nested parser receives for a missing key
     * depends on that method.
     */
    private HealerEntity.Person parsePerson(JsonObject json) {
        HealerEntity.Person person = new HealerEntity.Person();

        int heroId = parseInt(json, PERSON_HEROID);
        person.setHeroId(heroId);

        // isDead is stored as an int, not a boolean, and its key is a literal rather than one of
        // the constants above.
        int isDead = parseInt(json, "isDead");
        person.setIsDead(isDead);

        int mercId = parseInt(json, PERSON_MERCID);
        person.setMercId(mercId);

        String name = parseString(json, PERSON_NAME);
        person.setName(name);

        String image = parseString(json, PERSON_IMAGE);
        person.setImage(image);

        // Each nested parser gets only its own sub-object. For example, "hitPoints": {"current":
        // 40, "max": 100, "price": 5} yields a HitPoints with current 40, max 100 and price 5,
        // plus whatever the "title" key holds.
        HealerEntity.Person.HitPoints hitPoints = this.parseHitPoints(getJsonObject(json, PERSON_HITPOINTS));
        person.setHitPoints(hitPoints);

        HealerEntity.Person.Spirit spirit = this.parseSpirit(getJsonObject(json, PERSON_SPIRIT));
        person.setSpirit(spirit);

        Experiance experiance = this.parseExperiance(getJsonObject(json, PERSON_EXP));
        person.setExp(experiance);

        String heroClassName = parseString(json, PERSON_HERO_CLASS_NAME);
        person.setHeroClassName(heroClassName);

        int level = parseInt(json, PERSON_LEVEL);
        person.setLevel(level);

        int heroClass = parseInt(json, PERSON_HERO_CLASS);
        person.setHeroClass(heroClass);

        return person;
    }

    /**
     * Reads only current and max. Unlike spirit and hit points, experience carries no price or
     * title.
     */
    private Experiance parseExperiance(JsonObject jsonObject) {
        Experiance exp = new Experiance();

        int current = parseInt(jsonObject, CURRENT);
        exp.setCurrent(current);

        int max = parseInt(jsonObject, MAX);
        exp.setMax(max);

        return exp;
    }

    /**
     * Reads the same four keys as parseHitPoints and differs only in the type it fills.
     */
    private HealerEntity.Person.Spirit parseSpirit(JsonObject jsonObject) {
        HealerEntity.Person.Spirit spirit = new HealerEntity.Person.Spirit();

        int current = parseInt(jsonObject, CURRENT);
        spirit.setCurrent(current);

        int max = parseInt(jsonObject, MAX);
        spirit.setMax(max);

        int price = parseInt(jsonObject, SPIRIT_PRICE);
        spirit.setPrice(price);

        String title = parseString(jsonObject, SPIRIT_TITLE);
        spirit.setTitle(title);

        return spirit;
    }

    /**
     * Uses the HITPOINTS_ constants, so a change to CURRENT or MAX alters spirit and experience
     * parsing but leaves hit points untouched.
     */
    private HealerEntity.Person.HitPoints parseHitPoints(JsonObject jsonObject) {
        HealerEntity.Person.HitPoints hitPoints = new HealerEntity.Person.HitPoints();

        int current = parseInt(jsonObject, HITPOINTS_CURRENT);
        hitPoints.setCurrent(current);

        int max = parseInt(jsonObject, HITPOINTS_MAX);
        hitPoints.setMax(max);

        int price = parseInt(jsonObject, HITPOINTS_PRICE);
        hitPoints.setPrice(price);

        String title = parseString(jsonObject, HITPOINTS_TITLE);
        hitPoints.setTitle(title);

        return hitPoints;
    }

    @Override
    public HealerEntity deserializeEntity(JsonObject jsonObject) {
        HealerEntity entity = new HealerEntity();

        String background = parseString(jsonObject, RESULT_BACKGROUND);
        entity.setBackground(background);

        // The full price is read as an int, unlike the long gold price in the guild research
        // parser.
        int fullPrice = parseInt(jsonObject, RESULT_FULLPRICE);
        entity.setFullPrice(fullPrice);

        // This class does not override parseArray, so super.parseArray behaves like a plain call.
        // Every element must be a JSON object, or getAsJsonObject throws IllegalStateException.
        HealerEntity.Person[] people = super.parseArray(jsonObject, RESULT_PEOPLE, new BaseParser.NodeParser<HealerEntity.Person>() {
            @Override
            public HealerEntity.Person parseNode(JsonElement node) {
                JsonObject json = node.getAsJsonObject();
                return parsePerson(json);
            }
        });
        entity.setPeople(people);

        return entity;
    }
}

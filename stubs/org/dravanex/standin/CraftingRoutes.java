/*
 * The game's server stand-in (see GameStandIn): the routes of crafting, professions, processing, the mine.
 *
 * State (stubs/standin/state/crafting.json): "resources" is the resource catalog with what the hero
 * owns of each ("quantity"); "crafting" holds the professions and gatherings, the hero's choice
 * ("professionId", "gatheringId", 0 for none), the tool, the recipes and the running process
 * ("processing", or null); "mines" holds the mines by building type, their resources and the
 * running dig ("digging", or null). A process or dig started at "startedAt" (wall-clock ms) takes
 * "seconds"; a page asked for after that shows it finished, and "end now" finishes it at once for
 * diamonds (one for each "instant" seconds left). Action points and diamonds are the hero's.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CraftingRoutes {

    private CraftingRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("crafting", (params, state) -> professions(state, null, true));
        game.route("profession/choice", CraftingRoutes::choose);
        game.route("profession/reset", CraftingRoutes::reset);
        game.route("craftingResources", (params, state) -> craftingResources(state));
        game.route("craftingItems", CraftingRoutes::craftingItems);
        game.route("crafting/resource/recipes", (params, state) -> recipePage(state, params.get("recipeId")));
        game.route("crafting/resource/process", CraftingRoutes::process);
        game.route("crafting/resource/endnow", CraftingRoutes::endProcessNow);
        game.route("crafting/item/recipes", (params, state) -> itemRecipePage(state, params.get("recipeId")));
        game.route("crafting/item/process", CraftingRoutes::process);
        game.route("crafting/item/endnow", CraftingRoutes::endProcessNow);
        game.route("mine", (params, state) -> mine(state, params.get("buildingId")));
        game.route("mine/digging", CraftingRoutes::dig);
        game.route("mine/digging/endnow", CraftingRoutes::endDigNow);
    }

    private static JsonObject crafting(JsonObject state) {
        return state.getAsJsonObject("crafting");
    }

    private static JsonObject mines(JsonObject state) {
        return state.getAsJsonObject("mines");
    }

    // ---- professions ----

    /** crafting: the professions and gatherings, the hero's marked active. */
    private static JsonObject professions(JsonObject state, String message, boolean positive) {
        JsonObject crafting = crafting(state);
        JsonObject result = new JsonObject();
        result.add("txt", crafting.get("txt").deepCopy());
        boolean has = crafting.get("professionId").getAsInt() != 0;
        result.addProperty("isCurrentProfession", has);
        result.add("resetProfessionDiamonds", crafting.get("resetProfessionDiamonds"));
        result.add("professions", marked(crafting.getAsJsonObject("professions"), crafting.get("professionId")));
        result.add("gatherings", marked(crafting.getAsJsonObject("gatherings"), crafting.get("gatheringId")));
        JsonObject response = GameStandIn.result(result);
        return message == null ? response : MarketRoutes.messages(response, message, positive);
    }

    private static JsonObject marked(JsonObject all, JsonElement chosen) {
        JsonObject marked = all.deepCopy();
        for (Map.Entry<String, JsonElement> entry : marked.entrySet()) {
            entry.getValue().getAsJsonObject().addProperty("isActive", entry.getKey().equals(chosen.getAsString()));
        }
        return marked;
    }

    /** profession/choice: a craft and one of its gatherings, while the hero has none. */
    private static JsonObject choose(Map<String, String> params, JsonObject state) {
        JsonObject crafting = crafting(state);
        String professionId = params.get("professionId");
        String gatheringId = params.get("gatheringId");
        JsonObject profession = crafting.getAsJsonObject("professions").getAsJsonObject(professionId);
        boolean fits = profession != null && crafting.get("professionId").getAsInt() == 0;
        if (fits) {
            fits = false;
            for (JsonElement gathering : profession.getAsJsonArray("gathering")) {
                fits |= gathering.getAsString().equals(gatheringId);
            }
        }
        if (!fits) {
            return professions(state, MarketRoutes.text(crafting, "pickBoth"), false);
        }
        crafting.addProperty("professionId", Integer.parseInt(professionId));
        crafting.addProperty("gatheringId", Integer.parseInt(gatheringId));
        return professions(state, String.format(MarketRoutes.text(crafting, "chosen"),
                profession.get("title").getAsString(),
                crafting.getAsJsonObject("gatherings").getAsJsonObject(gatheringId).get("title").getAsString()), true);
    }

    /** profession/reset: the hero forgets both professions for diamonds. */
    private static JsonObject reset(Map<String, String> params, JsonObject state) {
        JsonObject crafting = crafting(state);
        int price = crafting.get("resetProfessionDiamonds").getAsInt();
        if (diamonds(state) < price) {
            return professions(state, String.format(MarketRoutes.text(crafting, "notEnoughDiamonds"), price), false);
        }
        addDiamonds(state, -price);
        crafting.addProperty("professionId", 0);
        crafting.addProperty("gatheringId", 0);
        return professions(state, MarketRoutes.text(crafting, "forgotten"), true);
    }

    // ---- crafting and processing ----

    /** The parts every crafting page shares: texts, tiers' experience, tool and action points. */
    private static JsonObject craftingBase(JsonObject state, int professionId) {
        JsonObject crafting = crafting(state);
        JsonObject result = new JsonObject();
        result.add("txt", crafting.get("txt").deepCopy());
        result.add("heroExperiences", crafting.get("heroExperiences").deepCopy());
        JsonObject available = new JsonObject();
        available.add("tool", crafting.get("tool").deepCopy());
        available.add("actionPoints", MarketRoutes.hero(state).get("actionPoints"));
        result.add("available", available);
        if (professionId != 0) {
            JsonObject profession = new JsonObject();
            profession.addProperty("professionId", professionId);
            JsonObject all = professionId < 4 ? crafting.getAsJsonObject("professions") : crafting.getAsJsonObject("gatherings");
            profession.add("professionName", all.getAsJsonObject("" + professionId).get("title"));
            result.add("profession", profession);
        }
        JsonObject processing = processing(state);
        result.addProperty("isProcessing", processing != null);
        if (processing != null) {
            result.add("processing", shownProcess(state, processing));
        }
        return result;
    }

    /** craftingResources: the gathering profession's processing recipes by tier. */
    private static JsonObject craftingResources(JsonObject state) {
        JsonObject crafting = crafting(state);
        int gathering = crafting.get("gatheringId").getAsInt();
        JsonObject report = finishIfDue(state);
        JsonObject result = craftingBase(state, gathering);
        JsonObject tiers = new JsonObject();
        for (Map.Entry<String, JsonElement> experience : crafting.getAsJsonObject("heroExperiences").entrySet()) {
            JsonObject tier = new JsonObject();
            tier.add("isActive", experience.getValue().getAsJsonObject().get("isActive"));
            JsonArray recipes = new JsonArray();
            for (JsonElement element : crafting.getAsJsonArray("recipes")) {
                JsonObject recipe = element.getAsJsonObject();
                if (recipe.get("profession").getAsInt() == gathering && recipe.get("tier").getAsString().equals(experience.getKey())) {
                    recipes.add(listedRecipe(state, recipe, resource(state, recipe.get("output").getAsInt())));
                }
            }
            tier.add("recipes", recipes);
            tiers.add(experience.getKey(), tier);
        }
        result.add("tiers", tiers);
        return noProfession(state, gathering, withReport(MarketRoutes.withTabs(state, "crafting", result), report));
    }

    /** craftingItems (filter[rarity], 1 unless given): the craft's item recipes of that rarity. */
    private static JsonObject craftingItems(Map<String, String> params, JsonObject state) {
        JsonObject crafting = crafting(state);
        int profession = crafting.get("professionId").getAsInt();
        int rarity = MarketRoutes.number(params, "filter[rarity]", 1);
        JsonObject report = finishIfDue(state);
        JsonObject result = craftingBase(state, profession);
        JsonObject filter = new JsonObject();
        filter.addProperty("rarity", rarity);
        filter.addProperty("tier", 2);
        filter.addProperty("type", 0);
        result.add("filter", filter);
        result.add("recipeByRarity", crafting.get("rarities").deepCopy());
        result.add("itemType", crafting.get("itemTypes").deepCopy());
        JsonObject tiers = new JsonObject();
        for (Map.Entry<String, JsonElement> experience : crafting.getAsJsonObject("heroExperiences").entrySet()) {
            JsonObject tier = new JsonObject();
            tier.add("isActive", experience.getValue().getAsJsonObject().get("isActive"));
            tiers.add(experience.getKey(), tier);
        }
        result.add("tiers", tiers);
        JsonArray recipes = new JsonArray();
        for (JsonElement element : crafting.getAsJsonArray("itemRecipes")) {
            JsonObject recipe = element.getAsJsonObject();
            if (recipe.get("profession").getAsInt() == profession && recipe.get("rarity").getAsInt() == rarity) {
                JsonObject listed = listedRecipe(state, recipe, null);
                for (String key : new String[] { "type", "level", "listId", "image" }) {
                    listed.add(key, recipe.get(key));
                }
                recipes.add(listed);
            }
        }
        result.add("recipes", recipes);
        return noProfession(state, profession, withReport(MarketRoutes.withTabs(state, "crafting", result), report));
    }

    private static JsonObject noProfession(JsonObject state, int profession, JsonObject response) {
        return profession != 0 ? response
                : MarketRoutes.messages(response, MarketRoutes.text(crafting(state), "noProfession"), false);
    }

    /** A recipe as the lists show it, with what it needs against what the hero has. */
    private static JsonObject listedRecipe(JsonObject state, JsonObject recipe, JsonObject output) {
        JsonObject listed = new JsonObject();
        listed.add("recipeId", recipe.get("recipeId"));
        listed.add("title", recipe.get("title"));
        listed.addProperty("tier", recipe.get("tier").getAsString());
        listed.addProperty("quantity", "1");
        if (output != null) {
            listed.add("image", output.get("image"));
        }
        listed.add("required", required(state, recipe));
        return listed;
    }

    private static JsonObject required(JsonObject state, JsonObject recipe) {
        JsonObject required = new JsonObject();
        JsonArray resources = new JsonArray();
        for (JsonElement element : recipe.getAsJsonArray("needs")) {
            JsonObject need = element.getAsJsonObject();
            JsonObject resource = resource(state, need.get("resourceId").getAsInt());
            JsonObject shown = new JsonObject();
            shown.add("resourceId", resource.get("id"));
            shown.add("resourceName", resource.get("name"));
            shown.add("image", resource.get("image"));
            shown.add("available", resource.get("quantity"));
            shown.add("quantity", need.get("quantity"));
            resources.add(shown);
        }
        required.add("resources", resources);
        JsonObject actionPoints = new JsonObject();
        actionPoints.add("available", MarketRoutes.hero(state).get("actionPoints"));
        actionPoints.add("quantity", recipe.has("actionPoints") ? recipe.get("actionPoints") : null);
        required.add("actionPoints", actionPoints);
        JsonObject durability = new JsonObject();
        durability.add("available", crafting(state).getAsJsonObject("tool").get("durability"));
        durability.add("quantity", recipe.has("durability") ? recipe.get("durability") : null);
        required.add("durability", durability);
        return required;
    }

    /** How many times the hero can process the recipe with the resources, points and tool held. */
    private static int maxAmount(JsonObject state, JsonObject recipe) {
        int most = MarketRoutes.hero(state).get("actionPoints").getAsInt() / recipe.get("actionPoints").getAsInt();
        most = Math.min(most, crafting(state).getAsJsonObject("tool").get("durability").getAsInt()
                / recipe.get("durability").getAsInt());
        for (JsonElement element : recipe.getAsJsonArray("needs")) {
            JsonObject need = element.getAsJsonObject();
            most = Math.min(most, resource(state, need.get("resourceId").getAsInt()).get("quantity").getAsInt()
                    / need.get("quantity").getAsInt());
        }
        return most;
    }

    /** crafting/resource/recipes: one processing recipe, in the shape ProcessingResourcesParser reads. */
    private static JsonObject recipePage(JsonObject state, String recipeId) {
        JsonObject crafting = crafting(state);
        JsonObject recipe = recipe(state, recipeId);
        JsonObject report = finishIfDue(state);
        JsonObject result = craftingBase(state, crafting.get("gatheringId").getAsInt());
        JsonObject output = resource(state, recipe.get("output").getAsInt());
        JsonObject tiers = new JsonObject();
        JsonObject shown = new JsonObject();
        shown.addProperty("recipeId", recipeId);
        shown.add("resourceId", output.get("id"));
        shown.add("resourceName", output.get("name"));
        shown.add("image", output.get("image"));
        shown.addProperty("tier", recipe.get("tier").getAsString());
        shown.add("time", recipe.get("time"));
        shown.addProperty("expPoints", recipe.get("expPoints").getAsString());
        shown.addProperty("maxAmount", processing(state) != null ? 0 : maxAmount(state, recipe));
        shown.add("criticalChance", recipe.get("criticalChance").deepCopy());
        shown.add("diligences", crafting.get("diligences").deepCopy());
        shown.add("heroExperiences", crafting.getAsJsonObject("heroExperiences").get(recipe.get("tier").getAsString()).deepCopy());
        JsonObject isActive = new JsonObject();
        isActive.addProperty("state", true);
        shown.add("isActive", isActive);
        shown.add("required", required(state, recipe));
        result.add("recipe", shown);
        result.add("tiers", tiers);
        return withReport(MarketRoutes.withTabs(state, "crafting", result), report);
    }

    /** The processing page of a recipe: a resource's or an item's. */
    private static JsonObject page(JsonObject state, String recipeId) {
        return recipe(state, recipeId).has("item") ? itemRecipePage(state, recipeId) : recipePage(state, recipeId);
    }

    /** crafting/item/recipes (recipeId, listId): one item recipe, in the shape ProcessingItemParser reads. */
    private static JsonObject itemRecipePage(JsonObject state, String recipeId) {
        JsonObject crafting = crafting(state);
        JsonObject recipe = recipe(state, recipeId);
        JsonObject report = finishIfDue(state);
        JsonObject result = craftingBase(state, crafting.get("professionId").getAsInt());
        JsonObject shown = new JsonObject();
        shown.addProperty("recipeId", recipeId);
        shown.add("listId", recipe.get("listId"));
        shown.add("itemName", recipe.get("title"));
        shown.add("itemType", recipe.get("type"));
        shown.add("image", recipe.get("image"));
        shown.add("itemInfo", recipe.get("item").deepCopy());
        shown.add("tier", recipe.get("tier"));
        shown.addProperty("time", recipe.get("time").getAsString());
        shown.addProperty("expPoints", recipe.get("expPoints").getAsString());
        shown.addProperty("maxAmount", processing(state) != null ? 0 : maxAmount(state, recipe));
        shown.add("criticalChance", recipe.get("criticalChance").deepCopy());
        shown.add("bonuses", recipe.get("bonuses").deepCopy());
        shown.add("diligences", crafting.get("diligences").deepCopy());
        JsonObject counts = new JsonObject();
        counts.add("tier", crafting.get("expertise").deepCopy());
        counts.add("type", crafting.getAsJsonObject("heroExperiences").get(recipe.get("tier").getAsString()).deepCopy());
        shown.add("counts", counts);
        JsonObject isActive = new JsonObject();
        isActive.addProperty("state", true);
        shown.add("isActive", isActive);
        shown.add("required", required(state, recipe));
        result.add("recipe", shown);
        return withReport(MarketRoutes.withTabs(state, "crafting", result), report);
    }

    /**
     * crafting/resource/process and crafting/item/process (recipeId, amount, diligence): uses up what
     * the recipe needs and starts.
     */
    private static JsonObject process(Map<String, String> params, JsonObject state) {
        JsonObject crafting = crafting(state);
        String recipeId = params.get("recipeId");
        JsonObject recipe = recipe(state, recipeId);
        int amount = MarketRoutes.number(params, "amount", 0);
        String diligence = params.get("diligence");
        finishIfDue(state);
        int most = maxAmount(state, recipe);
        String refusal = processing(state) != null ? MarketRoutes.text(crafting, "busy")
                : amount < 1 || amount > most || !crafting.getAsJsonObject("diligences").has(diligence)
                ? String.format(MarketRoutes.text(crafting, "tooMany"), most) : null;
        if (refusal != null) {
            return MarketRoutes.messages(page(state, recipeId), refusal, false);
        }
        for (JsonElement element : recipe.getAsJsonArray("needs")) {
            JsonObject need = element.getAsJsonObject();
            addResource(state, need.get("resourceId").getAsInt(), -need.get("quantity").getAsInt() * amount);
        }
        JsonObject hero = MarketRoutes.hero(state);
        hero.addProperty("actionPoints", hero.get("actionPoints").getAsInt() - recipe.get("actionPoints").getAsInt() * amount);
        JsonObject tool = crafting.getAsJsonObject("tool");
        tool.addProperty("durability", tool.get("durability").getAsInt() - recipe.get("durability").getAsInt() * amount);
        JsonObject processing = new JsonObject();
        processing.addProperty("recipeId", recipeId);
        processing.addProperty("amount", amount);
        processing.addProperty("diligence", Integer.parseInt(diligence));
        processing.addProperty("seconds", amount * recipe.get("time").getAsInt()
                * crafting.getAsJsonObject("diligences").getAsJsonObject(diligence).get("time").getAsInt());
        processing.addProperty("startedAt", System.currentTimeMillis());
        crafting.add("processing", processing);
        return page(state, recipeId);
    }

    /** crafting/resource/endnow and crafting/item/endnow (recipeId): finishes the running process at once for diamonds. */
    private static JsonObject endProcessNow(Map<String, String> params, JsonObject state) {
        JsonObject crafting = crafting(state);
        JsonObject report = finishIfDue(state);
        JsonObject processing = processing(state);
        if (report == null && processing == null) {
            return MarketRoutes.messages(page(state, params.get("recipeId")), MarketRoutes.text(crafting, "notBusy"), false);
        }
        if (report == null) {
            int price = price(remaining(processing), crafting.get("instant").getAsInt());
            if (diamonds(state) < price) {
                return MarketRoutes.messages(page(state, params.get("recipeId")),
                        String.format(MarketRoutes.text(crafting, "notEnoughDiamonds"), price), false);
            }
            addDiamonds(state, -price);
            report = finishProcess(state);
        }
        return withReport(page(state, params.get("recipeId")), report);
    }

    private static JsonObject processing(JsonObject state) {
        JsonElement processing = crafting(state).get("processing");
        return processing == null || processing.isJsonNull() ? null : processing.getAsJsonObject();
    }

    /** The running process as the client reads it: seconds left and one diamond per "instant" seconds. */
    private static JsonObject shownProcess(JsonObject state, JsonObject processing) {
        JsonObject recipe = recipe(state, processing.get("recipeId").getAsString());
        JsonObject shown = new JsonObject();
        shown.addProperty("recipeId", processing.get("recipeId").getAsInt());
        shown.addProperty("amount", processing.get("amount").getAsString());
        shown.add("diligence", processing.get("diligence"));
        shown.add("instant", crafting(state).get("instant"));
        shown.addProperty("processingTime", remaining(processing));
        shown.add("totalProcessingTime", processing.get("seconds"));
        shown.add("resourceName", madeName(state, recipe));
        shown.addProperty("tier", recipe.get("tier").getAsInt());
        return shown;
    }

    /** Finishes a process whose time has run out; the crafting report's data, or null. */
    private static JsonObject finishIfDue(JsonObject state) {
        JsonObject processing = processing(state);
        return processing != null && remaining(processing) <= 0 ? finishProcess(state) : null;
    }

    /**
     * The output goes to the hero's resources (or the made items into the bags), one for each
     * attempt, with the recipe's experience.
     */
    private static JsonObject finishProcess(JsonObject state) {
        JsonObject crafting = crafting(state);
        JsonObject processing = processing(state);
        crafting.add("processing", null);
        JsonObject recipe = recipe(state, processing.get("recipeId").getAsString());
        int amount = processing.get("amount").getAsInt();
        int exp = recipe.get("expPoints").getAsInt();
        gainExperience(crafting.getAsJsonObject("heroExperiences").getAsJsonObject(recipe.get("tier").getAsString()), exp * amount);
        if (!recipe.has("item")) {
            JsonObject output = resource(state, recipe.get("output").getAsInt());
            addResource(state, output.get("id").getAsInt(), amount);
            return report(crafting, output, amount, 1, exp);
        }
        gainExperience(crafting.getAsJsonObject("expertise"), exp * amount);
        JsonArray made = new JsonArray();
        for (int i = 0; i < amount; i++) {
            JsonObject item = recipe.getAsJsonObject("item").deepCopy();
            item.add("id", crafting.get("nextItemId"));
            crafting.addProperty("nextItemId", crafting.get("nextItemId").getAsInt() + 1);
            if (MarketRoutes.putInBags(state, item)) {
                made.add(item);
            }
        }
        JsonObject data = report(crafting, null, amount, 1, exp);
        data.addProperty("isResource", false);
        data.add("items", made);
        return data;
    }

    // ---- the mine ----

    /** mine (buildingId): the mine's resources, or only a message when the hero cannot gather there. */
    private static JsonObject mine(JsonObject state, String buildingId) {
        JsonObject mines = mines(state);
        JsonObject report = finishDigIfDue(state);
        int type = mines.getAsJsonObject("buildings").get(buildingId).getAsInt();
        JsonObject mine = mines.getAsJsonObject("byType").getAsJsonObject("" + type);
        JsonObject result = new JsonObject();
        JsonObject txt = mines.getAsJsonObject("txt").deepCopy();
        int gathering = mine.get("gathering").getAsInt();
        String gatherer = crafting(state).getAsJsonObject("gatherings").getAsJsonObject("" + gathering).get("title").getAsString();
        txt.addProperty("title", gatherer);
        result.add("txt", txt);
        result.addProperty("buildingId", buildingId);
        result.addProperty("buildingType", type);
        result.add("diligences", crafting(state).get("diligences").deepCopy());
        result.add("heroExperiences", mines.get("heroExperiences").deepCopy());
        result.add("stamina", MarketRoutes.hero(state).get("actionPoints"));
        result.add("instrumentDurability", mines.get("durability"));
        result.addProperty("professionId", gathering);
        JsonObject digging = digging(state);
        result.addProperty("isDigging", digging != null);
        if (digging != null) {
            JsonObject shown = new JsonObject();
            shown.addProperty("diggingTime", remaining(digging));
            shown.add("totalDiggingTime", digging.get("seconds"));
            shown.add("diligence", digging.get("diligence"));
            shown.add("instant", crafting(state).get("instant"));
            shown.add("resourceId", digging.get("resourceId"));
            shown.add("resourceName", resource(state, digging.get("resourceId").getAsInt()).get("name"));
            shown.add("trials", digging.get("trials"));
            result.add("digging", shown);
        }
        JsonArray resources = new JsonArray();
        for (JsonElement element : mine.getAsJsonArray("resources")) {
            JsonObject shown = element.getAsJsonObject().deepCopy();
            JsonObject resource = resource(state, shown.get("resourceId").getAsInt());
            shown.addProperty("buildingId", Integer.parseInt(buildingId));
            shown.add("resourceName", resource.get("name"));
            shown.add("image", resource.get("image"));
            resources.add(shown);
        }
        result.add("resources", resources);
        JsonObject response;
        if (crafting(state).get("gatheringId").getAsInt() == gathering) {
            JsonObject isActive = new JsonObject();
            isActive.addProperty("state", true);
            isActive.addProperty("forceMessage", false);
            result.add("isActive", isActive);
            response = GameStandIn.result(result);
        } else {
            response = MarketRoutes.messages(GameStandIn.result(result),
                    String.format(MarketRoutes.text(mines, "notYours"), gatherer), false);
        }
        return withReport(response, report);
    }

    /** mine/digging (resourceId, buildingId, trials, diligence): one action point and durability a trial. */
    private static JsonObject dig(Map<String, String> params, JsonObject state) {
        JsonObject mines = mines(state);
        String buildingId = params.get("buildingId");
        finishDigIfDue(state);
        JsonObject found = null;
        String type = mines.getAsJsonObject("buildings").get(buildingId).getAsString();
        for (JsonElement element : mines.getAsJsonObject("byType").getAsJsonObject(type).getAsJsonArray("resources")) {
            if (element.getAsJsonObject().get("resourceId").getAsString().equals(params.get("resourceId"))) {
                found = element.getAsJsonObject();
            }
        }
        int trials = MarketRoutes.number(params, "trials", 0);
        String diligence = params.get("diligence");
        JsonObject hero = MarketRoutes.hero(state);
        int most = found == null ? 0 : found.get("maxTrials").getAsInt();
        String refusal = digging(state) != null ? MarketRoutes.text(mines, "busy")
                : trials < 1 || trials > most || !crafting(state).getAsJsonObject("diligences").has(diligence)
                ? String.format(MarketRoutes.text(mines, "badTrials"), most)
                : trials > hero.get("actionPoints").getAsInt() ? String.format(MarketRoutes.text(mines, "tired"), trials)
                : trials > mines.get("durability").getAsInt() ? String.format(MarketRoutes.text(mines, "worn"), trials) : null;
        if (refusal != null) {
            return MarketRoutes.messages(mine(state, buildingId), refusal, false);
        }
        hero.addProperty("actionPoints", hero.get("actionPoints").getAsInt() - trials);
        mines.addProperty("durability", mines.get("durability").getAsInt() - trials);
        JsonObject digging = new JsonObject();
        digging.add("resourceId", found.get("resourceId"));
        digging.add("mineResourceId", found.get("mineResourceId"));
        digging.addProperty("buildingType", type);
        digging.addProperty("trials", trials);
        digging.addProperty("diligence", Integer.parseInt(diligence));
        digging.addProperty("seconds", trials * found.get("time").getAsInt()
                * crafting(state).getAsJsonObject("diligences").getAsJsonObject(diligence).get("time").getAsInt());
        digging.addProperty("startedAt", System.currentTimeMillis());
        mines.add("digging", digging);
        return mine(state, buildingId);
    }

    /** mine/digging/endnow (buildingId): finishes the running dig at once for diamonds. */
    private static JsonObject endDigNow(Map<String, String> params, JsonObject state) {
        JsonObject mines = mines(state);
        JsonObject digging = digging(state);
        if (digging == null) {
            return MarketRoutes.messages(mine(state, params.get("buildingId")), MarketRoutes.text(mines, "notBusy"), false);
        }
        int price = price(remaining(digging), crafting(state).get("instant").getAsInt());
        if (diamonds(state) < price) {
            return MarketRoutes.messages(mine(state, params.get("buildingId")),
                    String.format(MarketRoutes.text(mines, "notEnoughDiamonds"), price), false);
        }
        addDiamonds(state, -price);
        digging.addProperty("seconds", 0);
        return mine(state, params.get("buildingId"));
    }

    private static JsonObject digging(JsonObject state) {
        JsonElement digging = mines(state).get("digging");
        return digging == null || digging.isJsonNull() ? null : digging.getAsJsonObject();
    }

    /** Finishes a dig whose time has run out: each trial gathers the drop's least amount. */
    private static JsonObject finishDigIfDue(JsonObject state) {
        JsonObject mines = mines(state);
        JsonObject digging = digging(state);
        if (digging == null || remaining(digging) > 0) {
            return null;
        }
        mines.add("digging", null);
        JsonObject found = null;
        for (JsonElement element : mines.getAsJsonObject("byType").getAsJsonObject(digging.get("buildingType").getAsString())
                .getAsJsonArray("resources")) {
            if (element.getAsJsonObject().get("mineResourceId").equals(digging.get("mineResourceId"))) {
                found = element.getAsJsonObject();
            }
        }
        JsonObject drop = found.getAsJsonObject("drop");
        int trials = digging.get("trials").getAsInt();
        int each = drop.get("min").getAsInt();
        drop.addProperty("amount", "" + Math.max(0, drop.get("amount").getAsInt() - each * trials));
        JsonObject resource = resource(state, digging.get("resourceId").getAsInt());
        addResource(state, resource.get("id").getAsInt(), each * trials);
        gainExperience(mines.getAsJsonObject("heroExperiences").getAsJsonObject("2"), trials);
        return report(mines, resource, trials, each, 1);
    }

    // ---- helpers ----

    /**
     * The crafting report's data (a popupMessage of type craftingReport): the resource gained (if
     * given) and one trail for each attempt.
     */
    private static JsonObject report(JsonObject area, JsonObject resource, int attempts, int each, int exp) {
        JsonObject data = new JsonObject();
        data.addProperty("isResource", true);
        if (resource != null) {
            JsonArray items = new JsonArray();
            JsonObject item = new JsonObject();
            item.add("id", resource.get("id"));
            item.addProperty("width", 1);
            item.addProperty("height", 1);
            item.addProperty("quantity", attempts * each);
            item.add("image", resource.get("image"));
            JsonObject info = new JsonObject();
            info.add("name", resource.get("name"));
            item.add("info", info);
            items.add(item);
            data.add("items", items);
        }
        JsonArray trails = new JsonArray();
        for (int trial = 1; trial <= attempts; trial++) {
            JsonObject trail = new JsonObject();
            trail.addProperty("trial", trial);
            trail.addProperty("amount", each);
            trail.addProperty("crit", 0);
            trail.addProperty("exp", exp);
            trails.add(trail);
        }
        data.add("trails", trails);
        JsonObject txt = new JsonObject();
        for (String key : new String[] { "attempt", "amount", "multiplier" }) {
            txt.add(key, area.getAsJsonObject("txt").get(key));
        }
        data.add("txt", txt);
        return data;
    }

    /** The response with the crafting report as its popup message; as it is when there is none. */
    private static JsonObject withReport(JsonObject response, JsonObject data) {
        if (data == null) {
            return response;
        }
        JsonArray popups = new JsonArray();
        JsonObject popup = new JsonObject();
        popup.addProperty("type", "craftingReport");
        popup.add("data", data);
        popups.add(popup);
        response.add("popupMessage", popups);
        return response;
    }

    private static void gainExperience(JsonObject experience, int points) {
        JsonObject exp = experience.getAsJsonObject("exp");
        int current = exp.get("current").getAsInt() + points;
        int next = exp.get("nextLevel").getAsInt();
        if (current >= next && experience.get("level").getAsInt() < experience.get("maxLevel").getAsInt()) {
            current -= next;
            experience.addProperty("level", experience.get("level").getAsInt() + 1);
        }
        exp.addProperty("current", current);
    }

    /** A processing recipe (of a gathering) or an item recipe (of a craft, with its "item"). */
    private static JsonObject recipe(JsonObject state, String recipeId) {
        for (String list : new String[] { "recipes", "itemRecipes" }) {
            for (JsonElement recipe : crafting(state).getAsJsonArray(list)) {
                if (recipe.getAsJsonObject().get("recipeId").getAsString().equals(recipeId)) {
                    return recipe.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no recipe " + recipeId);
    }

    /** The name of what the recipe makes. */
    private static JsonElement madeName(JsonObject state, JsonObject recipe) {
        return recipe.has("item") ? recipe.getAsJsonObject("item").getAsJsonObject("info").get("name")
                : resource(state, recipe.get("output").getAsInt()).get("name");
    }

    private static JsonObject resource(JsonObject state, int id) {
        return MarketRoutes.resource(state, id);
    }

    private static void addResource(JsonObject state, int id, int quantity) {
        JsonObject resource = resource(state, id);
        resource.addProperty("quantity", resource.get("quantity").getAsInt() + quantity);
    }

    /** Seconds left of a process or dig. */
    private static long remaining(JsonObject running) {
        long elapsed = (System.currentTimeMillis() - running.get("startedAt").getAsLong()) / 1000;
        return Math.max(0, running.get("seconds").getAsLong() - elapsed);
    }

    /** Diamonds to end now: one for each started "instant" seconds left (as MathUtil counts them). */
    private static int price(long seconds, int instant) {
        return (int) Math.ceil(seconds / (double) instant);
    }

    private static int diamonds(JsonObject state) {
        return MarketRoutes.hero(state).get("diamonds").getAsInt();
    }

    private static void addDiamonds(JsonObject state, int diamonds) {
        MarketRoutes.hero(state).addProperty("diamonds", diamonds(state) + diamonds);
    }
}

/*
 * The game's server stand-in (see GameStandIn): the routes of auction house and marketplace.
 *
 * State (stubs/standin/state/market.json): "auction" holds the auction house's tabs, texts, search
 * filters and lots ("offers", each with its item in the shape ItemParser reads, its seller and
 * its highest bid and bidder); "market" holds the marketplace's tabs, texts, fees and resource
 * offers (sell offers and buy orders). The hero's resources are the catalog "resources" of
 * state/crafting.json (its "quantity" is what the hero owns); gold and bags are the hero's
 * (state/hero.json, state/items.json); an offer can also be made for an item of the stash or the
 * storehouse (state/bank.json). "auction" keeps "sellingFrom", the place the sell tab last listed.
 */
package org.dravanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MarketRoutes {

    private static final int INVENTORY = 2;
    private static final int STASH = 3;
    private static final int STORE_HOUSE = 4;

    private MarketRoutes() {
    }

    static void register(GameStandIn game) {
        game.route("auction", MarketRoutes::auction);
        game.route("bidOffer", MarketRoutes::bid);
        game.route("buyOfferedItem", MarketRoutes::buyout);
        game.route("myOffers", (params, state) -> lots(state, "sellerId", "offers", "noOffers"));
        game.route("myBids", (params, state) -> lots(state, "bidderId", "bids", "noBids"));
        game.route("auctionItems", (params, state) -> {
            int place = number(params, "locationId", INVENTORY);
            auctionState(state).addProperty("sellingFrom", place);
            return sellable(state, place, null, true);
        });
        game.route("placeOffer", MarketRoutes::placeOffer);
        game.route("marketResource", (params, state) -> withTabs(state, "market",
                resourcePage(state, params.get("resourceId"), false)));
        game.route("marketResource/buy", (params, state) -> resourcePage(state, params.get("resourceId"), false));
        game.route("marketResource/sell", (params, state) -> resourcePage(state, params.get("resourceId"), true));
        game.route("marketResource/doBuy", MarketRoutes::buyResource);
        game.route("marketResource/doCreate", MarketRoutes::sellOffer);
        game.route("marketResource/doBuyCreate", MarketRoutes::buyOrder);
        game.route("marketResourceMyOffer", MarketRoutes::myResourceOffers);
    }

    // ---- auction house ----

    private static JsonObject auctionState(JsonObject state) {
        return state.getAsJsonObject("auction");
    }

    /**
     * auction: the filters; with a search (jsonRequest {"filters": {...}}) also the matching lots of
     * other sellers, sorted (sortBy 1 bid, 2 buyout, 3 time left; sortType 1 descending, 2
     * ascending) and cut into pages.
     */
    private static JsonObject auction(Map<String, String> params, JsonObject state) {
        JsonObject auction = auctionState(state);
        JsonObject result = new JsonObject();
        result.add("txt", auction.get("txt").deepCopy());
        result.add("filters", auction.get("filters").deepCopy());
        JsonArray people = new JsonArray();
        JsonObject hero = hero(state);
        JsonObject me = new JsonObject();
        me.add("name", hero.get("name"));
        me.add("pcId", hero.get("id"));
        me.add("pcType", hero.get("pcType"));
        people.add(me);
        result.add("people", people);
        result.add("nextBidPercent", auction.get("nextBidPercent"));
        int sortBy = number(params, "sortBy", 3);
        int sortType = number(params, "sortType", 1);
        result.addProperty("sortBy", sortBy);
        result.addProperty("sortType", sortType);
        if (params.containsKey("jsonRequest")) {
            JsonObject filters = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject()
                    .getAsJsonObject("filters");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement offer : auction.getAsJsonArray("offers")) {
                if (!mine(state, offer.getAsJsonObject(), "sellerId") && matches(auction, filters,
                        offer.getAsJsonObject().getAsJsonObject("item"))) {
                    found.add(offer.getAsJsonObject());
                }
            }
            String key = sortBy == 1 ? "bid" : sortBy == 2 ? "buyPrice" : "timeleft";
            Comparator<JsonObject> order = Comparator.comparingInt(offer -> offer.get(key).getAsInt());
            found.sort(sortType == 2 ? order : order.reversed());
            int size = auction.get("pageSize").getAsInt();
            int all = Math.max(1, (found.size() + size - 1) / size);
            int page = Math.min(Math.max(1, number(params, "page", 1)), all);
            JsonObject pages = new JsonObject();
            pages.addProperty("current", page);
            pages.addProperty("all", all);
            result.add("pages", pages);
            if (found.isEmpty()) {
                result.addProperty("message", text(auction, "noResults"));
            } else {
                JsonArray offers = new JsonArray();
                for (JsonObject offer : found.subList((page - 1) * size, Math.min(found.size(), page * size))) {
                    offers.add(lot(offer));
                }
                result.add("offers", offers);
            }
        }
        return withTabs(state, "auction", result);
    }

    /** A lot as the client reads it: its highest bid is the bid, or the starting price. */
    private static JsonObject lot(JsonObject offer) {
        JsonObject lot = new JsonObject();
        for (String key : new String[] { "offerId", "sellerName", "startPrice", "buyPrice", "timeleft", "item" }) {
            lot.add(key, offer.get(key).deepCopy());
        }
        lot.addProperty("bid", Math.max(offer.get("bid").getAsInt(), offer.get("startPrice").getAsInt()));
        return lot;
    }

    private static boolean matches(JsonObject auction, JsonObject filters, JsonObject item) {
        JsonObject info = item.getAsJsonObject("info");
        int level = info.get("level").getAsInt();
        String crafter = info.has("craftedBy") ? info.get("craftedBy").getAsString() : "";
        boolean match = (number(filters, "categoryId") == 0 || number(filters, "categoryId") == item.get("category").getAsInt())
                && (number(filters, "type") == 0 || number(filters, "type") == info.get("type").getAsInt())
                && (number(filters, "rarity") == 0 || number(filters, "rarity") == info.get("rarity").getAsInt())
                && (number(filters, "levelMin") == 0 || level >= number(filters, "levelMin"))
                && (number(filters, "levelMax") == 0 || level <= number(filters, "levelMax"))
                && crafter.toLowerCase().contains(filters.get("craftedBy").getAsString().toLowerCase());
        if (filters.has("preferedStats")) {
            for (JsonElement wanted : filters.getAsJsonArray("preferedStats")) {
                String trait = null;
                for (JsonElement stat : auction.getAsJsonObject("filters").getAsJsonArray("preferedAttributes")) {
                    if (stat.getAsJsonObject().get("id").getAsInt() == number(wanted.getAsJsonObject(), "traitId")) {
                        trait = stat.getAsJsonObject().get("trait").getAsString();
                    }
                }
                JsonObject traits = info.getAsJsonObject("traits");
                match &= traits != null && traits.has(trait) && number(traits.getAsJsonObject(trait), "value")
                        >= number(wanted.getAsJsonObject(), "value");
            }
        }
        return match;
    }

    /** bidOffer: the hero's bid (gold) on a lot; at least nextBidPercent above the highest bid. */
    private static JsonObject bid(Map<String, String> params, JsonObject state) {
        JsonObject auction = auctionState(state);
        JsonObject offer = offer(auction, number(params, "offerId", 0));
        int gold = number(params, "gold", 0);
        String refusal = lotRefusal(state, offer, gold);
        if (refusal == null && offer.get("buyPrice").getAsInt() > 0 && gold >= offer.get("buyPrice").getAsInt()) {
            return buyout(params, state);
        }
        int least = (int) Math.ceil(Math.max(offer == null ? 0 : offer.get("bid").getAsInt(),
                offer == null ? 0 : offer.get("startPrice").getAsInt()) * (1 + auction.get("nextBidPercent").getAsInt() / 100.0));
        if (refusal == null && offer.get("bid").getAsInt() > 0 && gold < least) {
            refusal = String.format(text(auction, "bidTooLow"), least);
        }
        if (refusal == null && offer.get("bid").getAsInt() == 0 && gold < offer.get("startPrice").getAsInt()) {
            refusal = String.format(text(auction, "bidTooLow"), offer.get("startPrice").getAsInt());
        }
        if (refusal != null) {
            return messages(auction(new java.util.HashMap<>(), state), refusal, false);
        }
        refundBidder(state, offer);
        addGold(state, -gold);
        offer.addProperty("bid", gold);
        offer.add("bidderId", hero(state).get("id"));
        return messages(auction(new java.util.HashMap<>(), state),
                String.format(text(auction, "bidPlaced"), gold, itemName(offer)), true);
    }

    /** buyOfferedItem: the hero pays the buyout and the lot's item goes into the bags. */
    private static JsonObject buyout(Map<String, String> params, JsonObject state) {
        JsonObject auction = auctionState(state);
        JsonObject offer = offer(auction, number(params, "offerId", 0));
        int price = offer == null ? 0 : offer.get("buyPrice").getAsInt();
        String refusal = lotRefusal(state, offer, price);
        if (refusal == null && price <= 0) {
            refusal = text(auction, "offerGone");
        }
        if (refusal == null && !putInBags(state, offer.getAsJsonObject("item").deepCopy())) {
            refusal = text(auction, "noSpace");
        }
        if (refusal != null) {
            return messages(auction(new java.util.HashMap<>(), state), refusal, false);
        }
        refundBidder(state, offer);
        addGold(state, -price);
        auction.getAsJsonArray("offers").remove(offer);
        return messages(auction(new java.util.HashMap<>(), state),
                String.format(text(auction, "bought"), itemName(offer), price), true);
    }

    /** Why the hero cannot pay this much for the lot, or null. */
    private static String lotRefusal(JsonObject state, JsonObject offer, int gold) {
        JsonObject auction = auctionState(state);
        if (offer == null) {
            return text(auction, "offerGone");
        }
        if (mine(state, offer, "sellerId")) {
            return text(auction, "ownOffer");
        }
        return gold > gold(state) ? text(auction, "not_enought_gold") : null;
    }

    /** The highest bid, when the hero's, goes back to the hero. */
    private static void refundBidder(JsonObject state, JsonObject offer) {
        if (mine(state, offer, "bidderId")) {
            addGold(state, offer.get("bid").getAsInt());
        }
    }

    /** myOffers / myBids: the lots the hero sells, or those the hero holds the highest bid on. */
    private static JsonObject lots(JsonObject state, String whose, String key, String noneKey) {
        JsonObject auction = auctionState(state);
        JsonObject result = new JsonObject();
        result.add("txt", auction.get("txt").deepCopy());
        JsonArray lots = new JsonArray();
        for (JsonElement element : auction.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (mine(state, offer, whose)) {
                JsonObject lot = lot(offer);
                lot.add("bid", offer.get("bid"));
                lot.add("yourBid", offer.get("bid"));
                lot.add("currentBid", offer.get("bid"));
                lots.add(lot);
            }
        }
        if (lots.size() > 0) {
            result.add(key, lots);
        } else {
            result.addProperty("message", text(auction, noneKey));
        }
        return withTabs(state, "auction", result);
    }

    /**
     * auctionItems: the items of the place (locationId 2 the bags, 3 the stash, 4 the storehouse)
     * by category, in the shape StoreHouseEntityParser reads, with the places the hero can sell
     * from (the one shown active) and the commission and fee of an offer.
     */
    private static JsonObject sellable(JsonObject state, int place, String message, boolean positive) {
        JsonObject auction = auctionState(state);
        JsonObject result = new JsonObject();
        result.add("txt", auction.get("txt").deepCopy());
        result.addProperty("canUse", true);
        JsonObject byCategory = new JsonObject();
        int count = 0;
        for (JsonArray items : itemsAt(state, place)) {
            for (JsonElement item : items) {
                String category = item.getAsJsonObject().get("category").getAsString();
                if (!byCategory.has(category)) {
                    byCategory.add(category, new JsonArray());
                }
                byCategory.getAsJsonArray(category).add(item.deepCopy());
                count++;
            }
        }
        JsonArray categories = new JsonArray();
        String[] names = { "", "Weapons", "Armour", "Trinkets", "Tools", "Consumables", "Materials", "Recipes",
            "Quest items", "Keys" };
        for (int id = 1; id < names.length; id++) {
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", id);
            category.addProperty("categoryName", names[id]);
            int items = byCategory.has("" + id) ? byCategory.getAsJsonArray("" + id).size() : 0;
            category.addProperty("count", items);
            category.addProperty("isActive", items > 0);
            categories.add(category);
        }
        result.add("categories", categories);
        JsonArray locations = new JsonArray();
        for (int id = INVENTORY; id <= STORE_HOUSE; id++) {
            if (id != STASH || state.getAsJsonObject("stash").get("haveStash").getAsBoolean()) {
                JsonObject location = new JsonObject();
                location.addProperty("name", new String[] { "Inventory", "Stash", "Storehouse" }[id - INVENTORY]);
                location.addProperty("locationId", id);
                location.addProperty("isActive", id == place);
                locations.add(location);
            }
        }
        result.add("locations", locations);
        result.add("items", byCategory);
        result.addProperty("currentItems", count);
        for (String key : new String[] { "comissionPercent", "tradeFee", "comissionMessage" }) {
            result.add(key, auction.get(key));
        }
        JsonObject response = GameStandIn.result(result);
        // placeOffer's answer (with a message) has the header read the hero's gold anew (the UI module)
        return message == null ? response : ShopRoutes.withUi(messages(response, message, positive));
    }

    /** The item lists of the place (2 the bags, 3 the stash's bags, 4 the storehouse's categories). */
    private static List<JsonArray> itemsAt(JsonObject state, int place) {
        List<JsonArray> lists = new ArrayList<>();
        if (place == STORE_HOUSE) {
            for (Map.Entry<String, JsonElement> category : state.getAsJsonObject("storehouse").getAsJsonObject("items").entrySet()) {
                lists.add(category.getValue().getAsJsonArray());
            }
        } else {
            for (JsonElement bag : (place == STASH ? state.getAsJsonObject("stash") : inventory(state)).getAsJsonArray("bags")) {
                lists.add(bag.getAsJsonObject().getAsJsonArray("items"));
            }
        }
        return lists;
    }

    /**
     * placeOffer: jsonRequest {"itemInfo": {"startPrice", "buyPrice" (or "NaN"), "itemId"}}: the item
     * leaves the bags, the stash or the storehouse for a new lot; the commission on its highest
     * price is paid now. The answer is the page the offer was made from: the auction house's sell
     * page of that place, or, for a stored item that the sell tab isn't listing, the storehouse's
     * (its own route's answer).
     */
    private static JsonObject placeOffer(Map<String, String> params, JsonObject state) {
        JsonObject auction = auctionState(state);
        JsonObject info = JsonParser.parseString(params.get("jsonRequest")).getAsJsonObject().getAsJsonObject("itemInfo");
        int start = number(info, "startPrice");
        int buyout = info.get("buyPrice").getAsString().equals("NaN") ? 0 : number(info, "buyPrice");
        int listed = auction.has("sellingFrom") ? auction.get("sellingFrom").getAsInt() : INVENTORY;
        JsonObject item = null;
        JsonArray from = null;
        int place = INVENTORY;
        find:
        for (; place <= STORE_HOUSE; place++) {
            for (JsonArray items : itemsAt(state, place)) {
                item = takeFrom(items, number(info, "itemId"));
                if (item != null) {
                    from = items;
                    break find;
                }
            }
        }
        if (item == null) {
            return sellable(state, listed, text(auction, "noItem"), false);
        }
        int least = item.getAsJsonObject("info").get("priceGold").getAsInt();
        int commission = (int) Math.ceil(Math.max(start, buyout) * auction.get("comissionPercent").getAsInt() / 100.0);
        String refusal = start < least || (buyout > 0 && buyout < start) ? String.format(text(auction, "badPrice"), least)
                : commission > gold(state) ? text(auction, "not_enought_gold") : null;
        if (refusal == null) {
            addGold(state, -commission);
            JsonObject offer = new JsonObject();
            int id = auction.get("nextOfferId").getAsInt();
            auction.addProperty("nextOfferId", id + 1);
            offer.addProperty("offerId", id);
            offer.add("sellerId", hero(state).get("id"));
            offer.add("sellerName", hero(state).get("name"));
            offer.addProperty("startPrice", start);
            offer.addProperty("bid", 0);
            offer.addProperty("buyPrice", buyout);
            offer.addProperty("timeleft", 172800);
            offer.add("item", item);
            auction.getAsJsonArray("offers").add(offer);
        } else {
            from.add(item);
        }
        String message = refusal != null ? refusal : String.format(text(auction, "offerPosted"),
                item.getAsJsonObject("info").get("name").getAsString());
        return place != STORE_HOUSE || listed == STORE_HOUSE ? sellable(state, place, message, refusal == null) : messages(JsonParser.parseString(
                StandIn.game().answer("storehouse", new java.util.HashMap<>())).getAsJsonObject(), message, refusal == null);
    }

    private static JsonObject offer(JsonObject auction, int offerId) {
        for (JsonElement offer : auction.getAsJsonArray("offers")) {
            if (offer.getAsJsonObject().get("offerId").getAsInt() == offerId) {
                return offer.getAsJsonObject();
            }
        }
        return null;
    }

    private static String itemName(JsonObject offer) {
        return offer.getAsJsonObject("item").getAsJsonObject("info").get("name").getAsString();
    }

    // ---- marketplace ----

    private static JsonObject marketState(JsonObject state) {
        return state.getAsJsonObject("market");
    }

    /**
     * The buy page (every resource, the cheapest sell offers of others for the chosen one) or the
     * sell page (the resources the hero owns), in the shape MarketplaceResourceEntityParser reads.
     */
    private static JsonObject resourcePage(JsonObject state, String resourceId, boolean selling) {
        JsonObject market = marketState(state);
        JsonObject result = new JsonObject();
        result.add("txt", market.get("txt").deepCopy());
        result.add("taxFeeStart", market.get("taxFeeStart"));
        result.add("taxFeeFinish", market.get("taxFeeFinish"));
        JsonObject byTier = new JsonObject();
        JsonObject current = null;
        for (JsonElement element : resources(state)) {
            JsonObject resource = element.getAsJsonObject();
            if (selling && resource.get("quantity").getAsInt() == 0) {
                continue;
            }
            String tier = resource.get("tier").getAsString();
            if (!byTier.has(tier)) {
                byTier.add(tier, new JsonArray());
            }
            JsonObject entry = new JsonObject();
            entry.add("id", resource.get("id"));
            entry.add("name", resource.get("name"));
            entry.add("quantity", resource.get("quantity"));
            byTier.getAsJsonArray(tier).add(entry);
            if (current == null || resource.get("id").getAsString().equals(resourceId)) {
                current = resource;
            }
        }
        if (current == null) {
            return GameStandIn.result(result);
        }
        result.add("resources", byTier);
        result.addProperty("activeTier", current.get("tier").getAsString());
        JsonObject currentResource = new JsonObject();
        JsonObject info = new JsonObject();
        info.add("image", current.get("image"));
        info.add("name", current.get("name"));
        info.addProperty("resourceId", current.get("id").getAsString());
        info.addProperty("tier", current.get("tier").getAsString());
        currentResource.add("info", info);
        currentResource.add("taxFee", market.get("taxFee"));
        List<JsonObject> offers = resourceOffers(state, current.get("id").getAsInt(), "sell", false);
        if (!offers.isEmpty()) {
            JsonArray prices = new JsonArray();
            JsonArray top = new JsonArray();
            for (JsonObject offer : offers) {
                JsonObject price = new JsonObject();
                price.addProperty("quantity", offer.get("quantity").getAsString());
                price.addProperty("price", offer.get("price").getAsString());
                prices.add(price);
                top.add(shownOffer(state, offer));
            }
            currentResource.add("prices", prices);
            currentResource.add("topOffers", top);
        }
        result.add("currentResource", currentResource);
        return GameStandIn.result(result);
    }

    /** The sell offers or buy orders of one resource, the hero's or the others', cheapest first. */
    private static List<JsonObject> resourceOffers(JsonObject state, int resourceId, String kind, boolean mine) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement element : marketState(state).getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if ((resourceId == 0 || offer.get("resourceId").getAsInt() == resourceId)
                    && offer.get("kind").getAsString().equals(kind) && mine(state, offer, "heroId") == mine) {
                offers.add(offer);
            }
        }
        offers.sort(Comparator.comparingInt(offer -> offer.get("price").getAsInt()));
        return offers;
    }

    private static JsonObject shownOffer(JsonObject state, JsonObject offer) {
        JsonObject resource = resource(state, offer.get("resourceId").getAsInt());
        JsonObject shown = new JsonObject();
        shown.add("image", resource.get("image"));
        shown.add("name", resource.get("name"));
        shown.add("heroName", offer.get("heroName"));
        shown.addProperty("quantity", offer.get("quantity").getAsString());
        shown.addProperty("price", offer.get("price").getAsString());
        shown.addProperty("resourceId", offer.get("resourceId").getAsString());
        shown.addProperty("total", offer.get("quantity").getAsInt() * offer.get("price").getAsInt());
        shown.add("timeLeft", offer.get("timeLeft"));
        return shown;
    }

    /** marketResource/doBuy: buys the quantity from the cheapest sell offers of others. */
    private static JsonObject buyResource(Map<String, String> params, JsonObject state) {
        JsonObject market = marketState(state);
        int resourceId = number(params, "resourceId", 0);
        int quantity = number(params, "quantity", 0);
        JsonObject resource = resource(state, resourceId);
        List<JsonObject> offers = resourceOffers(state, resourceId, "sell", false);
        int offered = 0;
        int cost = 0;
        for (JsonObject offer : offers) {
            int take = Math.min(offer.get("quantity").getAsInt(), quantity - offered);
            offered += take;
            cost += take * offer.get("price").getAsInt();
        }
        String refusal = quantity <= 0 ? text(market, "badValues")
                : offered < quantity ? String.format(text(market, "notOffered"), offered, resource.get("name").getAsString())
                : cost > gold(state) ? String.format(text(market, "notEnoughGold"), cost) : null;
        if (refusal != null) {
            return messages(resourcePage(state, "" + resourceId, false), refusal, false);
        }
        int left = quantity;
        for (JsonObject offer : offers) {
            int take = Math.min(offer.get("quantity").getAsInt(), left);
            left -= take;
            offer.addProperty("quantity", offer.get("quantity").getAsInt() - take);
            if (offer.get("quantity").getAsInt() == 0) {
                market.getAsJsonArray("offers").remove(offer);
            }
        }
        addGold(state, -cost);
        resource.addProperty("quantity", resource.get("quantity").getAsInt() + quantity);
        return messages(resourcePage(state, "" + resourceId, false),
                String.format(text(market, "bought"), quantity, resource.get("name").getAsString(), cost), true);
    }

    /** marketResource/doCreate: the hero offers owned resources for sale at a price per unit. */
    private static JsonObject sellOffer(Map<String, String> params, JsonObject state) {
        JsonObject market = marketState(state);
        int quantity = number(params, "quantity", 0);
        int price = number(params, "price", 0);
        JsonObject resource = resource(state, number(params, "resourceId", 0));
        int owned = resource.get("quantity").getAsInt();
        String name = resource.get("name").getAsString();
        String refusal = quantity <= 0 || price <= 0 ? text(market, "badValues")
                : quantity > owned ? String.format(text(market, "notOwned"), owned, name) : null;
        if (refusal == null) {
            resource.addProperty("quantity", owned - quantity);
            addResourceOffer(state, "sell", resource, quantity, price);
        }
        return messages(resourcePage(state, resource.get("id").getAsString(), true), refusal != null ? refusal
                : String.format(text(market, "offered"), quantity, name, price), refusal == null);
    }

    /** marketResource/doBuyCreate: a buy order; its total and fee (at least 1) are paid now. */
    private static JsonObject buyOrder(Map<String, String> params, JsonObject state) {
        JsonObject market = marketState(state);
        int quantity = number(params, "quantity", 0);
        int price = number(params, "price", 0);
        JsonObject resource = resource(state, number(params, "resourceId", 0));
        int total = quantity * price;
        total += (int) Math.max(1, market.get("taxFee").getAsDouble() * total);
        String refusal = quantity <= 0 || price <= 0 ? text(market, "badValues")
                : total > gold(state) ? String.format(text(market, "notEnoughGold"), total) : null;
        if (refusal == null) {
            addGold(state, -total);
            addResourceOffer(state, "buy", resource, quantity, price);
        }
        return messages(resourcePage(state, resource.get("id").getAsString(), false), refusal != null ? refusal
                : String.format(text(market, "ordered"), quantity, resource.get("name").getAsString(), price),
                refusal == null);
    }

    private static void addResourceOffer(JsonObject state, String kind, JsonObject resource, int quantity, int price) {
        JsonObject market = marketState(state);
        JsonObject offer = new JsonObject();
        int id = market.get("nextOfferId").getAsInt();
        market.addProperty("nextOfferId", id + 1);
        offer.addProperty("offerId", id);
        offer.addProperty("kind", kind);
        offer.add("resourceId", resource.get("id"));
        offer.add("heroId", hero(state).get("id"));
        offer.add("heroName", hero(state).get("name"));
        offer.addProperty("quantity", quantity);
        offer.addProperty("price", price);
        offer.addProperty("timeLeft", 172800);
        market.getAsJsonArray("offers").add(offer);
    }

    /** marketResourceMyOffer: the hero's sell offers and buy orders. */
    private static JsonObject myResourceOffers(Map<String, String> params, JsonObject state) {
        JsonObject result = new JsonObject();
        result.add("txt", marketState(state).get("txt").deepCopy());
        for (String kind : new String[] { "sell", "buy" }) {
            JsonArray shown = new JsonArray();
            for (JsonObject offer : resourceOffers(state, 0, kind, true)) {
                shown.add(shownOffer(state, offer));
            }
            if (shown.size() > 0) {
                result.add(kind + "Offers", shown);
            }
        }
        return GameStandIn.result(result);
    }

    // ---- shared by the market and crafting routes ----

    static JsonObject hero(JsonObject state) {
        return state.getAsJsonObject("hero");
    }

    static int gold(JsonObject state) {
        return hero(state).get("gold").getAsInt();
    }

    static void addGold(JsonObject state, int gold) {
        hero(state).addProperty("gold", gold(state) + gold);
    }

    static JsonObject inventory(JsonObject state) {
        return state.getAsJsonObject("inventory");
    }

    /** The resource catalog with what the hero owns of each (state/crafting.json). */
    static JsonArray resources(JsonObject state) {
        return state.getAsJsonArray("resources");
    }

    static JsonObject resource(JsonObject state, int id) {
        for (JsonElement resource : resources(state)) {
            if (resource.getAsJsonObject().get("id").getAsInt() == id) {
                return resource.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the owner field (sellerId, bidderId, heroId) names the hero. */
    static boolean mine(JsonObject state, JsonObject object, String whose) {
        return object.has(whose) && object.get(whose).getAsInt() == hero(state).get("id").getAsInt();
    }

    /** Puts the item on the first free cells of a bag where it fits; false when none has room. */
    static boolean putInBags(JsonObject state, JsonObject item) {
        return ShopRoutes.place(inventory(state).getAsJsonArray("bags"), item, INVENTORY, hero(state).get("id").getAsInt());
    }

    private static JsonObject takeFrom(JsonArray items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return items.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** The response with the area's tabs at its top level, where the parsers read them. */
    static JsonObject withTabs(JsonObject state, String area, JsonObject result) {
        JsonObject response = result.has("result") ? result : GameStandIn.result(result);
        response.add("tabs", state.getAsJsonObject(area).get("tabs").deepCopy());
        return response;
    }

    /** The response with one message (positive or negative) at its top level. */
    static JsonObject messages(JsonObject response, String text, boolean positive) {
        return GuildRoutes.withMessage(response, text, positive ? "positive" : "negative");
    }

    static String text(JsonObject area, String key) {
        return area.getAsJsonObject("txt").get(key).getAsString();
    }

    static int number(Map<String, String> params, String key, int otherwise) {
        String value = params.get(key);
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A JSON value read as a whole number ("+3" and "12" included); 0 when absent or empty. */
    static int number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
            return 0;
        }
        return (int) Double.parseDouble(value.getAsString().trim());
    }
}

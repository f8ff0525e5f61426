/*
 * Stands in for the app's catalogue and deals server (v5): http://api.example/api/v5/….
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Home-menu buttons, categories, subcategories, quantities, wine menus, deals by store, tasting
 * notes, store locations and a store's categories, all read from the seed and filtered by the ids
 * in the path; device details and app sessions are recorded. Replies carry "status":"success".
 */
class CatalogueApi {

    private static final String IMAGES = "http://shop.example/images/";

    static Reply handle(State s, Call call, String rest) {
        if (!"GET".equals(call.method)) {
            return Reply.text(405, "GET only");
        }
        String[] seg = rest.split("/", -1);
        synchronized (s) {
            if (is(seg, 3, "appbuttons", "all")) {
                return appButtons(s);
            }
            if (is(seg, 3, "categories", "all")) {
                return categories(s);
            }
            if (is(seg, 5, "subcategory", "all")) {
                return subcategories(s, seg[3], seg[4]);
            }
            if (is(seg, 4, "quantities", "all")) {
                return quantities(s, seg[2], seg[3]);
            }
            if (is(seg, 4, "wineCategoryBtn", "all")) {
                return wineMenus(s, seg[3]);
            }
            if (is(seg, 15, "productdeals", "getdeals")) {
                return deals(s, seg[3], seg[4], seg[5], seg[6], seg[7], seg[8], seg[9], seg[13], seg[14]);
            }
            if (is(seg, 4, "productdeals", "getdeals")) {
                return deals(s, seg[3], "0", "0", "0", "0", "0", "0", "0", "0");
            }
            if (is(seg, 3, "alcoholnotes", "all")) {
                return notes(s, seg[2]);
            }
            if (is(seg, 5, "storedevicedetails", "1")) {
                return deviceDetails(s, seg[2], seg[3], seg[4]);
            }
            if (is(seg, 5, "storesession", "1")) {
                return storeSession(s, seg[2], seg[3], seg[4]);
            }
            if (is(seg, 8, "storelocator", "all")) {
                return storeLocator(s, seg[3], seg[4], seg[5], seg[6], seg[7]);
            }
            if (is(seg, 4, "storelocator", "retailer")) {
                return storeLocator(s, seg[3], "0", "0", "0", "0");
            }
            if (is(seg, 4, "retailercategory", "all")) {
                return retailerCategories(s, seg[3]);
            }
        }
        return Reply.text(404, "no such catalogue call: " + rest);
    }

    private static Reply appButtons(State s) {
        JsonObject menu = s.seed.getAsJsonObject("menu");
        JsonObject reply = success();
        reply.add("appButtons", menu.getAsJsonArray("buttons").deepCopy());
        JsonObject extra = new JsonObject();
        extra.addProperty("android_link", State.str(menu, "android_link"));
        extra.addProperty("iphone_link", State.str(menu, "iphone_link"));
        extra.addProperty("android_description", State.str(menu, "android_description"));
        reply.add("extra", extra);
        return Reply.json(200, reply);
    }

    private static Reply categories(State s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(c, "id"));
            o.addProperty("c_name", State.str(c, "c_name"));
            o.addProperty("has_subcategory", State.str(c, "has_subcategory"));
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("categories", list);
        return Reply.json(200, reply);
    }

    /** The category's subcategories; wine menu 1 or 2 keeps only that menu's (by country, by grape). */
    private static Reply subcategories(State s, String categoryId, String wineMenu) {
        JsonArray list = new JsonArray();
        for (JsonObject sc : s.subcategories.values()) {
            if (!State.str(sc, "category_id").equals(categoryId)) {
                continue;
            }
            if (isWineMenu(wineMenu) && !State.str(sc, "wine_menu").equals(wineMenu)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(sc, "id"));
            o.addProperty("sc_name", State.str(sc, "sc_name"));
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("subCategories", list);
        return Reply.json(200, reply);
    }

    /**
     * The category's pack sizes; for a subcategory only those that some deal of it is sold in.
     */
    private static Reply quantities(State s, String categoryId, String subcategoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("quantities")) {
            JsonObject q = e.getAsJsonObject();
            if (!State.str(q, "category_id").equals(categoryId)) {
                continue;
            }
            if (!isAny(subcategoryId)) {
                boolean sold = false;
                for (JsonObject deal : s.deals.values()) {
                    if (State.str(deal, "quantity_id").equals(State.str(q, "id")) && inSubcategory(deal, subcategoryId)) {
                        sold = true;
                    }
                }
                if (!sold) {
                    continue;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(q, "id"));
            o.addProperty("q_name", State.str(q, "q_name"));
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("quantities", list);
        return Reply.json(200, reply);
    }

    /** By country, by grape and all, for the wine categories; none for the others. */
    private static Reply wineMenus(State s, String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement c : s.seed.getAsJsonArray("wine_categories")) {
            if (c.getAsString().equals(categoryId)) {
                list = s.seed.getAsJsonArray("wine_menus").deepCopy();
            }
        }
        JsonObject reply = success();
        reply.add("wineCategoryMenus", list);
        return Reply.json(200, reply);
    }

    /**
     * Deals filtered by store, category, wine menu, subcategory and quantity ("0", "-1", "null" and
     * "" mean any), and by the user's favourites when isFromFav is "1"; grouped by store, nearest
     * store first.
     */
    private static Reply deals(State s, String storeId, String categoryId, String wineMenu, String subcategoryId,
            String quantityId, String lat, String lng, String isFromFav, String userId) {
        State.Account user = s.account(AccountApi.parseInt(userId));
        Map<String, JsonArray> brandsByStore = new LinkedHashMap<String, JsonArray>();
        for (JsonObject deal : s.deals.values()) {
            if (!isAny(storeId) && !State.str(deal, "store_id").equals(storeId)) {
                continue;
            }
            if (!isAny(categoryId) && !State.str(deal, "category_id").equals(categoryId)) {
                continue;
            }
            if (isWineMenu(wineMenu) && !inWineMenu(s, deal, wineMenu)) {
                continue;
            }
            if (!isAny(subcategoryId) && !inSubcategory(deal, subcategoryId)) {
                continue;
            }
            if (!isAny(quantityId) && !State.str(deal, "quantity_id").equals(quantityId)) {
                continue;
            }
            boolean favourite = user != null && user.favourites.containsKey(State.str(deal, "brand_id"));
            if ("1".equals(isFromFav) && !favourite) {
                continue;
            }
            String store = State.str(deal, "store_id");
            if (!brandsByStore.containsKey(store)) {
                brandsByStore.put(store, new JsonArray());
            }
            brandsByStore.get(store).add(brand(s, deal, favourite));
        }
        JsonArray list = new JsonArray();
        for (JsonObject store : storesByDistance(s, lat, lng)) {
            JsonArray brands = brandsByStore.get(State.str(store, "store_id"));
            if (brands == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("store_id", State.str(store, "store_id"));
            o.addProperty("store_name", State.str(store, "store_name"));
            o.addProperty("store_image", IMAGES + State.str(store, "image"));
            o.addProperty("store_imagelong", IMAGES + State.str(store, "image_long"));
            o.addProperty("distance", distanceText(store, lat, lng));
            o.add("brands", brands);
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("storeDealResponseData", list);
        return Reply.json(200, reply);
    }

    private static JsonObject brand(State s, JsonObject deal, boolean favourite) {
        JsonObject b = new JsonObject();
        b.addProperty("brand_id", State.str(deal, "brand_id"));
        b.addProperty("b_name", State.str(s.brands.get(State.str(deal, "brand_id")), "brand_name"));
        b.addProperty("isFav", favourite ? "1" : "0");
        b.addProperty("qty_type_vol", "1");
        b.addProperty("quantity_type", State.str(deal, "quantity_type"));
        b.addProperty("quantity_volume", State.str(deal, "quantity_volume"));
        b.addProperty("total_products", State.str(deal, "total_products"));
        b.addProperty("retail_price", State.str(deal, "retail_price"));
        b.addProperty("deal_price", State.str(deal, "deal_price"));
        b.addProperty("deal_description", State.str(deal, "deal_description"));
        b.addProperty("deal_valid_from", State.str(deal, "deal_valid_from"));
        b.addProperty("deal_expiry_date", State.str(deal, "deal_expiry_date"));
        b.addProperty("deal_id", State.str(deal, "deal_id"));
        b.addProperty("has_alcoholnotes", deal.has("notes") ? "1" : "0");
        return b;
    }

    /** The deal's own tasting notes, with the HTML the app shows. */
    private static Reply notes(State s, String dealId) {
        JsonArray list = new JsonArray();
        JsonObject deal = s.deals.get(dealId);
        if (deal != null && deal.has("notes")) {
            JsonObject n = deal.getAsJsonObject("notes");
            String image = "http://images.example/notes/" + State.str(n, "image");
            JsonObject o = new JsonObject();
            o.addProperty("id", dealId);
            o.addProperty("deal_id", dealId);
            for (String key : new String[] {"name", "country_origin", "container_type", "vessel_volume", "description",
                    "grape_variety", "year_origin", "tasting_notes"}) {
                o.addProperty(key, State.str(n, key));
            }
            o.addProperty("note_is_active", "1");
            o.addProperty("created_at", State.str(deal, "deal_valid_from"));
            o.addProperty("updated_at", State.str(deal, "deal_valid_from"));
            o.addProperty("AlcoholImageUrl", image);
            StringBuilder html = new StringBuilder();
            html.append("<html><body><h2>").append(State.str(n, "name")).append("</h2>");
            html.append("<img src=\"").append(image).append("\"/>");
            html.append("<p>").append(State.str(n, "description")).append("</p><table>");
            row(html, "Country", State.str(n, "country_origin"));
            row(html, "Grape", State.str(n, "grape_variety"));
            row(html, "Year", State.str(n, "year_origin"));
            row(html, "Container", State.str(n, "container_type") + " " + State.str(n, "vessel_volume"));
            html.append("</table><p>").append(State.str(n, "tasting_notes")).append("</p></body></html>");
            o.addProperty("webview", html.toString());
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("alcoholNotes", list);
        return Reply.json(200, reply);
    }

    private static void row(StringBuilder html, String label, String value) {
        if (value.trim().length() > 0) {
            html.append("<tr><td>").append(label).append("</td><td>").append(value).append("</td></tr>");
        }
    }

    private static Reply deviceDetails(State s, String deviceId, String versionCode, String latLng) {
        String[] ll = latLng.split(",", -1);
        JsonObject record = new JsonObject();
        record.addProperty("device_id", deviceId);
        record.addProperty("version_code", versionCode);
        record.addProperty("lat", ll[0]);
        record.addProperty("lng", ll.length > 1 ? ll[1] : "");
        record.addProperty("at", State.now());
        s.recordDeviceDetails(record);
        JsonObject reply = success();
        reply.addProperty("message", "Device details stored");
        return Reply.json(200, reply);
    }

    private static Reply storeSession(State s, String deviceId, String start, String end) {
        JsonObject record = new JsonObject();
        record.addProperty("device_id", deviceId);
        record.addProperty("start", start);
        record.addProperty("end", end);
        record.addProperty("at", State.now());
        s.recordStoreSession(record);
        JsonObject reply = success();
        reply.addProperty("message", "Session stored");
        return Reply.json(200, reply);
    }

    /**
     * Branches of the store (all stores for "0"; the deal's store when a deal is given) within the
     * radius in km of lat,lng, nearest first. Without a location (0,0) the radius is not applied.
     */
    private static Reply storeLocator(State s, String storeId, String lat, String lng, String radius, String dealId) {
        String onlyStore = isAny(storeId) ? null : storeId;
        JsonObject deal = s.deals.get(dealId);
        if (deal != null) {
            onlyStore = State.str(deal, "store_id");
        }
        final double[] here = latLng(lat, lng);
        double km = located(here) ? parseDouble(radius) : 0;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject store : s.stores.values()) {
            if (onlyStore != null && !onlyStore.equals(State.str(store, "store_id"))) {
                continue;
            }
            for (JsonElement e : store.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                double d = distance(here, b);
                if (km > 0 && d > km) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("store_id", State.str(store, "store_id"));
                o.addProperty("store_name", State.str(store, "store_name"));
                o.addProperty("branch_name", State.str(b, "branch_name"));
                o.addProperty("s_latitude", State.str(b, "lat"));
                o.addProperty("s_longitude", State.str(b, "lng"));
                o.addProperty("d", located(here) ? d : 0);
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("d").getAsDouble(), b.get("d").getAsDouble());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            o.remove("d");
            out.add(o);
        }
        JsonObject reply = success();
        reply.add("storeLocation", out);
        return Reply.json(200, reply);
    }

    /** The categories the store has deals in, with their subcategories, pack sizes and wine menus. */
    private static Reply retailerCategories(State s, String storeId) {
        JsonArray list = new JsonArray();
        int order = 0;
        for (JsonElement ce : s.seed.getAsJsonArray("categories")) {
            JsonObject c = ce.getAsJsonObject();
            String categoryId = State.str(c, "id");
            List<JsonObject> storeDeals = new ArrayList<JsonObject>();
            for (JsonObject deal : s.deals.values()) {
                if (State.str(deal, "store_id").equals(storeId) && State.str(deal, "category_id").equals(categoryId)) {
                    storeDeals.add(deal);
                }
            }
            if (storeDeals.isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("category_id", categoryId);
            o.addProperty("category_name", State.str(c, "c_name"));
            o.addProperty("category_order", String.valueOf(++order));
            JsonArray subs = new JsonArray();
            JsonArray byCountry = new JsonArray();
            JsonArray byGrape = new JsonArray();
            for (JsonObject sc : s.subcategories.values()) {
                String scId = State.str(sc, "id");
                JsonArray quantities = new JsonArray();
                for (JsonObject deal : storeDeals) {
                    if (inSubcategory(deal, scId)) {
                        JsonObject q = quantity(s, State.str(deal, "quantity_id"));
                        if (!quantities.contains(q)) {
                            quantities.add(q);
                        }
                    }
                }
                if (quantities.size() == 0) {
                    continue;
                }
                String menu = State.str(sc, "wine_menu");
                if (menu.equals("1")) {
                    JsonObject b = new JsonObject();
                    b.addProperty("subCategory_id", scId);
                    b.addProperty("button_name", State.str(sc, "sc_name"));
                    byCountry.add(b);
                } else if (menu.equals("2")) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", scId);
                    b.addProperty("button_name", State.str(sc, "sc_name"));
                    byGrape.add(b);
                }
                {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("subCategory_id", scId);
                    sub.addProperty("subCategory_name", State.str(sc, "sc_name"));
                    sub.add("subCategory_quantity", quantities);
                    subs.add(sub);
                }
            }
            JsonArray plain = new JsonArray();
            for (JsonObject deal : storeDeals) {
                JsonObject q = quantity(s, State.str(deal, "quantity_id"));
                if (deal.getAsJsonArray("subcategory_ids").size() == 0 && !plain.contains(q)) {
                    plain.add(q);
                }
            }
            if (plain.size() > 0) {
                // deals of no subcategory: the app reads them as subcategory "0"
                JsonObject sub = new JsonObject();
                sub.addProperty("subCategory_id", "0");
                sub.addProperty("subCategory_name", State.str(c, "c_name"));
                sub.add("subCategory_quantity", plain);
                subs.add(sub);
            }
            o.add("sub_categories", subs);
            // a menu the store has nothing in is one entry with an empty button_name, as the app reads it
            if (byCountry.size() == 0) {
                JsonObject none = new JsonObject();
                none.addProperty("subCategory_id", "");
                none.addProperty("button_name", "");
                byCountry.add(none);
            }
            if (byGrape.size() == 0) {
                JsonObject none = new JsonObject();
                none.addProperty("id", "");
                none.addProperty("button_name", "");
                byGrape.add(none);
            }
            JsonArray wine = new JsonArray();
            JsonObject w = new JsonObject();
            w.addProperty("All", storeDeals.size());
            w.add("Bycountry", byCountry);
            w.add("Bygrape", byGrape);
            wine.add(w);
            o.add("wine_categories", wine);
            list.add(o);
        }
        JsonObject reply = success();
        reply.add("category", list);
        return Reply.json(200, reply);
    }

    // ---------------------------------------------------------------- helpers

    /** Stores ordered by their nearest branch to lat,lng. */
    static List<JsonObject> storesByDistance(State s, String lat, String lng) {
        final double[] here = latLng(lat, lng);
        List<JsonObject> list = new ArrayList<JsonObject>(s.stores.values());
        if (!located(here)) {
            return list;
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(nearest(a, here), nearest(b, here));
            }
        });
        return list;
    }

    /** Distance from lat,lng to the store's nearest branch, as "1.2 km"; "" without a location (0,0). */
    static String distanceText(JsonObject store, String lat, String lng) {
        double[] here = latLng(lat, lng);
        return located(here) ? String.format(Locale.US, "%.1f km", nearest(store, here)) : "";
    }

    private static boolean located(double[] here) {
        return here[0] != 0 || here[1] != 0;
    }

    private static double nearest(JsonObject store, double[] here) {
        double best = Double.MAX_VALUE;
        for (JsonElement e : store.getAsJsonArray("branches")) {
            best = Math.min(best, distance(here, e.getAsJsonObject()));
        }
        return best;
    }

    /** Great-circle distance in km. */
    private static double distance(double[] here, JsonObject branch) {
        double lat1 = Math.toRadians(here[0]);
        double lat2 = Math.toRadians(branch.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(branch.get("lng").getAsDouble() - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double[] latLng(String lat, String lng) {
        return new double[] {parseDouble(lat), parseDouble(lng)};
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject quantity(State s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("quantities")) {
            if (State.str(e.getAsJsonObject(), "id").equals(id)) {
                JsonObject q = new JsonObject();
                q.addProperty("id", id);
                q.addProperty("q_name", State.str(e.getAsJsonObject(), "q_name"));
                return q;
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        q.addProperty("q_name", "");
        return q;
    }

    private static boolean inSubcategory(JsonObject deal, String subcategoryId) {
        for (JsonElement e : deal.getAsJsonArray("subcategory_ids")) {
            if (e.getAsString().equals(subcategoryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inWineMenu(State s, JsonObject deal, String wineMenu) {
        for (JsonElement e : deal.getAsJsonArray("subcategory_ids")) {
            if (State.str(s.subcategories.get(e.getAsString()), "wine_menu").equals(wineMenu)) {
                return true;
            }
        }
        return false;
    }

    /** "0", "-1", "null" and "" stand for "any" in the app's paths. */
    private static boolean isAny(String id) {
        return id == null || id.length() == 0 || id.equals("0") || id.equals("-1") || id.equalsIgnoreCase("null");
    }

    /** Only menus 1 (by country) and 2 (by grape) narrow the subcategories. */
    private static boolean isWineMenu(String id) {
        return "1".equals(id) || "2".equals(id);
    }

    private static boolean is(String[] seg, int length, String first, String second) {
        return seg.length == length && seg[0].equals(first) && seg[1].equals(second);
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }
}

/*
 * Stands in for the app's account server (v7): https://api.example/1/api/v7/…,
 * https://backend.example/1/api/v7/login|create and http://backend.example/1/api/v7/userprofile.
 */
package stubs.server;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Accounts, tokens, profiles, favourites and news. Every answer is HTTP 200 with the result in
 * "code": "200", "401" for a token that is unknown or not the path's user, "404" for an empty list,
 * another code with a "message" otherwise.
 */
class AccountApi {

    static Reply handle(State s, Call call, String rest) {
        String[] seg = rest.split("/", -1);
        String name = seg[seg.length - 1];
        synchronized (s) {
            if (seg.length == 1) {
                if (name.equals("login") && post(call)) {
                    return login(s, call.json());
                }
                if (name.equals("create") && post(call)) {
                    return create(s, call.json());
                }
                if (name.equals("pwdreset") && post(call)) {
                    return pwdreset(s, call.json());
                }
                if (name.equals("field_info") && get(call)) {
                    return ok(fieldInfo(s));
                }
                if (name.equals("fbprofile") && post(call)) {
                    return knownEmail(s, call.json(), "Facebook user found", "No account for this Facebook user");
                }
                if (name.equals("userprofile") && post(call)) {
                    return knownEmail(s, call.json(), "This email address is already registered", "Email address available");
                }
            } else if (seg.length == 2) {
                if (name.equals("logout") && post(call)) {
                    return logout(s, call, seg[0]);
                }
                if (name.equals("profile") && get(call)) {
                    return profile(s, call, seg[0]);
                }
                if (name.equals("profileupdate") && post(call)) {
                    return profileUpdate(s, call, seg[0]);
                }
                if (name.equals("favouritelist") && get(call)) {
                    return favouriteList(s, call, seg[0]);
                }
                if (name.equals("addfavourite") && post(call)) {
                    return addFavourite(s, call, seg[0]);
                }
                if (name.equals("userfavouritelist") && get(call)) {
                    return userFavouriteList(s, call, seg[0]);
                }
                if (name.equals("userfavouritedelete") && post(call)) {
                    return deleteFavourite(s, call, seg[0]);
                }
            } else if (seg.length == 3 && name.equals("newsfeedlist") && get(call)) {
                return newsFeedList(s, call, seg[0]);
            } else if (seg.length == 4 && name.equals("userfavouritelivenow") && get(call)) {
                return liveNow(s, call, seg[0], seg[1], seg[2]);
            } else if (seg.length == 4 && name.equals("news") && get(call)) {
                return news(s, call, seg[0], seg[1]);
            } else if (seg.length == 4 && name.equals("userappsession") && get(call)) {
                return appSession(s, seg[0], seg[1], seg[2]);
            } else if (seg.length == 5 && name.equals("newscount") && get(call)) {
                return newsCount(s, seg[0], seg[3]);
            }
        }
        return Reply.text(404, "no such account API call: " + call.method + " " + rest);
    }

    // ---------------------------------------------------------------- without a token

    private static Reply login(State s, JsonObject body) {
        String email = State.str(body, "email");
        boolean facebook = "1".equals(State.str(body, "infb"));
        State.Account a = s.accountByEmail(email);
        if (a == null) {
            return code("400", facebook ? "No account for this Facebook user" : "Invalid email or password");
        }
        if (!facebook && (a.password == null || a.password.length() == 0 || !a.password.equals(State.str(body, "password")))) {
            return code("400", "Invalid email or password");
        }
        rememberDevice(a, body);
        JsonObject reply = codeObject("200", "Login successful");
        reply.add("user", user(a, s.issueToken(a)));
        return Reply.json(200, reply);
    }

    private static Reply create(State s, JsonObject body) {
        String email = State.str(body, "email").trim();
        int infb = intOf(body, "infb");
        String password = State.str(body, "password");
        if (!validEmail(email)) {
            return code("400", "Please enter a valid email address");
        }
        if (s.accountByEmail(email) != null) {
            return code("409", "This email address is already registered");
        }
        if (infb != 1 && !validPassword(password)) {
            return code("400", "Password must be at least 6 characters and contain letters and numbers");
        }
        if (State.str(body, "fname").trim().length() == 0 || State.str(body, "lname").trim().length() == 0) {
            return code("400", "Please enter your first and last name");
        }
        String bad = checkChoices(s, intOf(body, "age"), intOf(body, "sex"), intOf(body, "location"));
        if (bad != null) {
            return code("400", bad);
        }
        State.Account a = s.newAccount(email);
        a.fname = State.str(body, "fname").trim();
        a.lname = State.str(body, "lname").trim();
        a.password = infb == 1 ? "" : password;
        a.age = intOf(body, "age");
        a.sex = intOf(body, "sex");
        a.location = intOf(body, "location");
        a.infb = infb;
        rememberDevice(a, body);
        JsonObject reply = codeObject("200", "Registration successful");
        reply.add("user", user(a, s.issueToken(a)));
        return Reply.json(200, reply);
    }

    private static Reply pwdreset(State s, JsonObject body) {
        String email = State.str(body, "email").trim();
        if (s.accountByEmail(email) == null) {
            return code("404", "No account is registered with this email address");
        }
        s.recordResetMail(email);
        return code("200", "A password reset mail has been sent to " + email);
    }

    private static Reply knownEmail(State s, JsonObject body, String known, String unknown) {
        if (s.accountByEmail(State.str(body, "email")) != null) {
            return code("200", known);
        }
        return code("404", unknown);
    }

    static JsonObject fieldInfo(State s) {
        JsonObject info = s.seed.getAsJsonObject("field_info");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        // Spinner position p (the placeholder is 0) shows age id p + 18, sex id p and location id p,
        // as UpdateProfileActivity's preselection assumes.
        JsonArray ages = new JsonArray();
        int from = info.get("age_from").getAsInt();
        int to = info.get("age_to").getAsInt();
        for (int ageIn = from; ageIn <= to; ageIn++) {
            JsonObject age = new JsonObject();
            age.addProperty("id", String.valueOf(ageId(s, ageIn)));
            age.addProperty("age_in", String.valueOf(ageIn));
            ages.add(age);
        }
        reply.add("age", ages);
        JsonArray sexes = new JsonArray();
        JsonArray sexNames = info.getAsJsonArray("sex");
        for (int i = 0; i < sexNames.size(); i++) {
            JsonObject sex = new JsonObject();
            sex.addProperty("id", String.valueOf(i + 1));
            sex.addProperty("sex_type", sexNames.get(i).getAsString());
            sexes.add(sex);
        }
        reply.add("sex", sexes);
        JsonArray locations = new JsonArray();
        JsonArray locationNames = info.getAsJsonArray("location");
        for (int i = 0; i < locationNames.size(); i++) {
            JsonObject location = new JsonObject();
            location.addProperty("id", String.valueOf(i + 1));
            location.addProperty("location_name", locationNames.get(i).getAsString());
            locations.add(location);
        }
        reply.add("location", locations);
        return reply;
    }

    private static Reply appSession(State s, String id, String gcm, String platform) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("gcm", gcm);
        record.addProperty("platform", platform);
        record.addProperty("at", State.now());
        s.recordAppSession(record);
        return code("200", "Session recorded");
    }

    private static Reply newsCount(State s, String id, String type) {
        State.Account a = "skip".equals(type) ? null : s.account(parseInt(id));
        int unread = 0;
        for (JsonElement e : s.seed.getAsJsonArray("news")) {
            if (a == null || !a.seenNews.contains(e.getAsJsonObject().get("id").getAsInt())) {
                unread++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("newsfeedCount", String.valueOf(unread));
        return Reply.json(200, reply);
    }

    // ---------------------------------------------------------------- with a token

    /** The account of the X-Auth-Token when it belongs to the user id of the path, else null. */
    private static State.Account authorised(State s, Call call, String id) {
        State.Account a = s.accountForToken(call.header("X-Auth-Token"));
        if (a == null || !String.valueOf(a.id).equals(id)) {
            return null;
        }
        return a;
    }

    private static Reply unauthorised() {
        return code("401", "Your session has expired. Please log in again.");
    }

    private static Reply logout(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        s.revokeToken(call.header("X-Auth-Token"));
        JsonObject body = call.json();
        if (State.str(body, "deviceToken").equals(a.deviceToken)) {
            a.deviceToken = null;
        }
        return code("200", "Logged out");
    }

    private static Reply profile(State s, Call call, String id) {
        if (s.account(parseInt(id)) == null) {
            // a guest (id 0) or a removed user: no session has expired, there is just no profile
            return code("404", "No profile for user " + id);
        }
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonObject reply = codeObject("200", "Profile");
        reply.addProperty("id", a.id);
        reply.addProperty("fname", a.fname);
        reply.addProperty("lname", a.lname);
        reply.addProperty("email", a.email);
        JsonObject info = fieldInfo(s);
        reply.add("age", pick(info.getAsJsonArray("age"), a.age));
        reply.add("sex", pick(info.getAsJsonArray("sex"), a.sex));
        reply.add("location", pick(info.getAsJsonArray("location"), a.location));
        return Reply.json(200, reply);
    }

    private static Reply profileUpdate(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonObject body = call.json();
        String fname = State.str(body, "fname").trim();
        String lname = State.str(body, "lname").trim();
        String email = State.str(body, "email").trim();
        String password = State.str(body, "password");
        if (fname.length() == 0 || lname.length() == 0) {
            return code("400", "Please enter your first and last name");
        }
        if (email.length() > 0 && !email.equalsIgnoreCase(a.email)) {
            if (!validEmail(email)) {
                return code("400", "Please enter a valid email address");
            }
            if (s.accountByEmail(email) != null) {
                return code("409", "This email address is already registered");
            }
        }
        if (password.length() > 0 && !validPassword(password)) {
            return code("400", "Password must be at least 6 characters and contain letters and numbers");
        }
        String bad = checkChoices(s, intOf(body, "age"), intOf(body, "sex"), intOf(body, "location"));
        if (bad != null) {
            return code("400", bad);
        }
        a.fname = fname;
        a.lname = lname;
        if (email.length() > 0) {
            a.email = email;
        }
        if (password.length() > 0) {
            a.password = password;
        }
        a.age = intOf(body, "age");
        a.sex = intOf(body, "sex");
        a.location = intOf(body, "location");
        a.updatedAt = State.now();
        return code("200", "Your profile has been updated");
    }

    private static Reply favouriteList(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonArray brands = new JsonArray();
        for (JsonObject b : s.brands.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(b, "id"));
            o.addProperty("brand_name", State.str(b, "brand_name"));
            o.addProperty("isfav", a.favourites.containsKey(State.str(b, "id")) ? 1 : 0);
            brands.add(o);
        }
        if (brands.size() == 0) {
            return code("404", "No brands found");
        }
        JsonObject reply = codeObject("200", "Brands");
        reply.add("brands", brands);
        return Reply.json(200, reply);
    }

    private static Reply addFavourite(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        String brandId = State.str(call.json(), "fav_id");
        JsonObject brand = s.brands.get(brandId);
        if (brand == null) {
            return code("404", "Unknown brand");
        }
        if (a.favourites.containsKey(brandId)) {
            return code("409", State.str(brand, "brand_name") + " is already in your favourites");
        }
        a.favourites.put(brandId, State.now());
        return code("200", State.str(brand, "brand_name") + " has been added to your favourites");
    }

    private static Reply userFavouriteList(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonArray brands = new JsonArray();
        for (Map.Entry<String, String> f : a.favourites.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.getKey());
            o.addProperty("brand_name", State.str(s.brands.get(f.getKey()), "brand_name"));
            o.addProperty("added_on", f.getValue());
            brands.add(o);
        }
        if (brands.size() == 0) {
            return code("404", "You have no favourites yet");
        }
        JsonObject reply = codeObject("200", "Favourites");
        reply.add("brands", brands);
        return Reply.json(200, reply);
    }

    private static Reply deleteFavourite(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        String brandId = State.str(call.json(), "fav_id");
        if (a.favourites.remove(brandId) == null) {
            return code("404", "This brand is not in your favourites");
        }
        return code("200", State.str(s.brands.get(brandId), "brand_name") + " has been removed from your favourites");
    }

    /** Stores with a deal on one of the user's favourite brands, nearest first. */
    private static Reply liveNow(State s, Call call, String id, String lat, String lng) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonArray stores = new JsonArray();
        for (JsonObject store : CatalogueApi.storesByDistance(s, lat, lng)) {
            int count = 0;
            for (JsonObject deal : s.deals.values()) {
                if (State.str(deal, "store_id").equals(State.str(store, "store_id"))
                        && a.favourites.containsKey(State.str(deal, "brand_id"))) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("store_id", State.str(store, "store_id"));
                o.addProperty("store_name", State.str(store, "store_name"));
                o.addProperty("store_image", State.str(store, "image"));
                o.addProperty("distance", CatalogueApi.distanceText(store, lat, lng));
                o.addProperty("product_count", count);
                stores.add(o);
            }
        }
        if (stores.size() == 0) {
            return code("404", "None of your favourites is on deal near you right now");
        }
        JsonObject reply = codeObject("200", "Live now");
        reply.add("stores", stores);
        return Reply.json(200, reply);
    }

    private static Reply newsFeedList(State s, Call call, String id) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", n.get("id").getAsInt());
            o.addProperty("title", State.str(n, "title"));
            o.addProperty("summary_image", State.str(n, "summary_image"));
            result.add(o);
            // The list shows every item, so none counts as unread afterwards.
            a.seenNews.add(n.get("id").getAsInt());
        }
        if (result.size() == 0) {
            return code("404", "No news yet");
        }
        JsonObject reply = codeObject("200", "News feed");
        reply.add("result", result);
        return Reply.json(200, reply);
    }

    private static Reply news(State s, Call call, String id, String newsId) {
        State.Account a = authorised(s, call, id);
        if (a == null) {
            return unauthorised();
        }
        for (JsonElement e : s.seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (State.str(n, "id").equals(newsId)) {
                a.seenNews.add(n.get("id").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("data", State.str(n, "data"));
                JsonArray result = new JsonArray();
                result.add(item);
                JsonObject reply = codeObject("200", State.str(n, "title"));
                reply.add("result", result);
                return Reply.json(200, reply);
            }
        }
        return code("404", "This news item is no longer available");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject user(State.Account a, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("fname", a.fname);
        u.addProperty("lname", a.lname);
        u.addProperty("email", a.email);
        u.addProperty("api_token", token);
        u.addProperty("created_at", a.createdAt);
        u.addProperty("updated_at", a.updatedAt);
        u.addProperty("u_is_active", true);
        return u;
    }

    private static void rememberDevice(State.Account a, JsonObject body) {
        a.deviceId = State.str(body, "device_id");
        a.deviceToken = State.str(body, "deviceToken");
    }

    /** null when the age, sex and location ids are ones field_info offers, else the message. */
    private static String checkChoices(State s, int age, int sex, int location) {
        JsonObject info = fieldInfo(s);
        if (pick(info.getAsJsonArray("age"), age) == null) {
            return "Please select your age";
        }
        if (pick(info.getAsJsonArray("sex"), sex) == null) {
            return "Please select your sex";
        }
        if (pick(info.getAsJsonArray("location"), location) == null) {
            return "Please select your location";
        }
        return null;
    }

    private static JsonObject pick(JsonArray choices, int id) {
        for (JsonElement e : choices) {
            if (State.str(e.getAsJsonObject(), "id").equals(String.valueOf(id))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Age ids follow the spinner: the first age is at position 1 and has id 1 + 18. */
    private static int ageId(State s, int ageIn) {
        return ageIn - s.seed.getAsJsonObject("field_info").get("age_from").getAsInt() + 1 + 18;
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** At least 6 characters with both a letter and a digit, the rule the app's forms use. */
    static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    private static int intOf(JsonObject body, String key) {
        return parseInt(State.str(body, key));
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean post(Call call) {
        return "POST".equals(call.method);
    }

    private static boolean get(Call call) {
        return "GET".equals(call.method);
    }

    private static JsonObject codeObject(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Reply code(String code, String message) {
        return Reply.json(200, codeObject(code, message));
    }

    private static Reply ok(JsonObject reply) {
        return Reply.json(200, reply);
    }
}

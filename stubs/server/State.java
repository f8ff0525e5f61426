/*
 * Stands in for the databases behind the app's servers (see Servers): everything the replacement
 * server knows, built from the seed file and changed by the requests it answers.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's memory. The handlers lock this object while they read or change it; tests read it
 * whole at http://localhost/__stubs/state (see toJson), and the menu buttons through menuButtons().
 */
public class State {

    /** An account of the account API (v7). */
    public static class Account {
        public final int id;
        public String fname;
        public String lname;
        public String email;
        public String password;
        public int age;
        public int sex;
        public int location;
        public int infb;
        public final String createdAt;
        public String updatedAt;
        public String deviceId;
        public String deviceToken;
        /** brand id → the date it was added, in adding order. */
        public final Map<String, String> favourites = new LinkedHashMap<String, String>();
        /** ids of the news items this user has seen. */
        public final Set<Integer> seenNews = new LinkedHashSet<Integer>();

        Account(int id, String createdAt) {
            this.id = id;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }
    }

    /** A device (installation) of the SDK, keyed by the guid the SDK sends. */
    public static class SdkUser {
        public final String guid;
        public String alias = "";
        /** the "user" object of the last update_user / end_session (email, firstName, lastName, age, gender). */
        public final JsonObject profile = new JsonObject();
        /** the last "device" object sent. */
        public final JsonObject device = new JsonObject();
        /** custom tags by key: {value, type}. */
        public final Map<String, JsonObject> attributes = new LinkedHashMap<String, JsonObject>();
        /** the inbox items (cards and talks) still in the inbox, newest first when listed. */
        public final List<JsonObject> inbox = new ArrayList<JsonObject>();
        /** messages of each talk, by talk guid, oldest first. */
        public final Map<String, List<JsonObject>> talkMessages = new LinkedHashMap<String, List<JsonObject>>();
        /** the talk holding the conversation about each campaign (card replies), by campaign guid. */
        public final Map<String, String> campaignTalks = new LinkedHashMap<String, String>();
        /** session starts and ends: {type, occurred_at, current_location?}. */
        public final List<JsonObject> sessions = new ArrayList<JsonObject>();
        /** everything else the device reported: in-app events, beacon and geofence events, user actions, archives. */
        public final List<JsonObject> events = new ArrayList<JsonObject>();
        /** campaign guids of the in-app messages already shown to this device. */
        public final Set<String> shownInApp = new LinkedHashSet<String>();
        public String privacy = "subscribe";
        public boolean loggedOut;

        SdkUser(String guid) {
            this.guid = guid;
        }

        public JsonObject inboxItem(String guid) {
            for (JsonObject item : inbox) {
                if (guid.equals(str(item, "guid")) || guid.equals(str(item, "campaign_guid"))
                        || guid.equals(str(item, "inbox_item_guid"))) {
                    return item;
                }
            }
            return null;
        }
    }

    final JsonObject seed;
    final Map<String, JsonObject> brands = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> stores = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> deals = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> subcategories = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> images = new HashMap<String, JsonObject>();

    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    /** the tokens valid now, with the id of the account each was issued to. */
    private final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
    private int nextAccountId = 1;
    /** the addresses a password-reset mail was sent to, in order. */
    private final List<String> resetMails = new ArrayList<String>();
    /** userappsession calls: {id, gcm, platform, at}. */
    private final List<JsonObject> appSessions = new ArrayList<JsonObject>();
    /** storedevicedetails calls: {device_id, version_code, lat, lng, at}. */
    private final List<JsonObject> deviceDetails = new ArrayList<JsonObject>();
    /** storesession calls: {device_id, start, end, at}. */
    private final List<JsonObject> storeSessions = new ArrayList<JsonObject>();
    private final Map<String, SdkUser> sdkUsers = new LinkedHashMap<String, SdkUser>();

    State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            brands.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            stores.put(str(e.getAsJsonObject(), "store_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("deals")) {
            deals.put(str(e.getAsJsonObject(), "deal_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("subcategories")) {
            subcategories.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            JsonObject image = new JsonObject();
            image.addProperty("colour", e.getValue().getAsString());
            images.put(e.getKey(), image);
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = newAccount(str(a, "email"));
            account.fname = str(a, "fname");
            account.lname = str(a, "lname");
            account.password = str(a, "password");
            account.age = a.get("age_id").getAsInt();
            account.sex = a.get("sex_id").getAsInt();
            account.location = a.get("location_id").getAsInt();
            account.infb = a.get("infb").getAsInt();
            for (JsonElement f : a.getAsJsonArray("favourites")) {
                account.favourites.put(f.getAsString(), account.createdAt);
            }
        }
    }

    /** The home-menu buttons the catalogue API (v5 appbuttons) answers, live: changing them changes the answers. */
    public synchronized JsonArray menuButtons() {
        return seed.getAsJsonObject("menu").getAsJsonArray("buttons");
    }

    // ---------------------------------------------------------------- accounts (v7)

    Account newAccount(String email) {
        Account account = new Account(nextAccountId++, now());
        account.email = email;
        accounts.put(account.id, account);
        return account;
    }

    /** The account registered with this address (case ignored), or null. */
    public synchronized Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account account(int id) {
        return accounts.get(id);
    }

    /** A new token for the account. */
    String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.id);
        return token;
    }

    /** The account a token was issued to, or null when the token is unknown. */
    Account accountForToken(String token) {
        if (token == null) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    void revokeToken(String token) {
        tokens.remove(token);
    }

    void recordResetMail(String email) {
        resetMails.add(email);
    }

    void recordAppSession(JsonObject record) {
        appSessions.add(record);
    }

    void recordDeviceDetails(JsonObject record) {
        deviceDetails.add(record);
    }

    void recordStoreSession(JsonObject record) {
        storeSessions.add(record);
    }

    // ---------------------------------------------------------------- SDK

    /** The SDK device with this guid, made (with a copy of the seeded inbox) on first sight. */
    SdkUser sdkUserOrNew(String guid) {
        SdkUser user = sdkUsers.get(guid);
        if (user == null) {
            user = new SdkUser(guid);
            JsonObject sdk = seed.getAsJsonObject("sdk");
            for (JsonElement e : sdk.getAsJsonArray("inbox")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if ("talk".equals(str(item, "type"))) {
                    List<JsonObject> messages = new ArrayList<JsonObject>();
                    for (JsonElement m : item.remove("messages").getAsJsonArray()) {
                        messages.add(m.getAsJsonObject());
                    }
                    user.talkMessages.put(str(item, "guid"), messages);
                }
                user.inbox.add(item);
            }
            sdkUsers.put(guid, user);
        }
        return user;
    }

    // ---------------------------------------------------------------- dump

    /** Everything above as one JSON object (served at http://localhost/__stubs/state). */
    public synchronized JsonObject toJson() {
        JsonObject out = new JsonObject();
        JsonArray accountArray = new JsonArray();
        for (Account a : accounts.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("fname", a.fname);
            o.addProperty("lname", a.lname);
            o.addProperty("email", a.email);
            o.addProperty("password", a.password);
            o.addProperty("age", a.age);
            o.addProperty("sex", a.sex);
            o.addProperty("location", a.location);
            o.addProperty("infb", a.infb);
            o.addProperty("device_id", a.deviceId);
            o.addProperty("deviceToken", a.deviceToken);
            JsonObject favs = new JsonObject();
            for (Map.Entry<String, String> f : a.favourites.entrySet()) {
                favs.addProperty(f.getKey(), f.getValue());
            }
            o.add("favourites", favs);
            JsonArray seen = new JsonArray();
            for (Integer n : a.seenNews) {
                seen.add(n);
            }
            o.add("seen_news", seen);
            accountArray.add(o);
        }
        out.add("accounts", accountArray);
        JsonObject tokenObject = new JsonObject();
        for (Map.Entry<String, Integer> t : tokens.entrySet()) {
            tokenObject.addProperty(t.getKey(), t.getValue());
        }
        out.add("tokens", tokenObject);
        JsonArray mails = new JsonArray();
        for (String m : resetMails) {
            mails.add(m);
        }
        out.add("reset_mails", mails);
        out.add("app_sessions", array(appSessions));
        out.add("device_details", array(deviceDetails));
        out.add("store_sessions", array(storeSessions));
        JsonArray users = new JsonArray();
        for (SdkUser u : sdkUsers.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("guid", u.guid);
            o.addProperty("alias", u.alias);
            o.add("profile", u.profile);
            o.add("device", u.device);
            JsonObject attrs = new JsonObject();
            for (Map.Entry<String, JsonObject> a : u.attributes.entrySet()) {
                attrs.add(a.getKey(), a.getValue());
            }
            o.add("attributes", attrs);
            o.add("inbox", array(u.inbox));
            JsonObject talks = new JsonObject();
            for (Map.Entry<String, List<JsonObject>> t : u.talkMessages.entrySet()) {
                talks.add(t.getKey(), array(t.getValue()));
            }
            o.add("talk_messages", talks);
            o.add("sessions", array(u.sessions));
            o.add("events", array(u.events));
            o.addProperty("privacy", u.privacy);
            o.addProperty("logged_out", u.loggedOut);
            users.add(o);
        }
        out.add("sdk_users", users);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** A member as a string ("" when absent or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Now in Unix seconds. */
    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}

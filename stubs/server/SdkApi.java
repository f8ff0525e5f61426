/*
 * Stands in for the in-app messaging SDK's server: https://api.backend.example/api/mobile/v2/….
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Sessions, user data and custom tags, events (in-app, beacon, geofence), the inbox (seeded cards
 * and talks, per device), talks and messages, archive, privacy and logout. Each request must carry
 * "Authorization: Token token=" + hex SHA-256 of app id + app key (system properties stubs.sdk.appId,
 * default "vellalia-app", and stubs.sdk.appKey, default "vellalia-key", as in the manifest's
 * PulsateAppId / PulsateAppKey); otherwise the answer is HTTP 401. Bad requests get 4xx, which the
 * SDK treats as failure.
 */
class SdkApi {

    static Reply handle(State s, Call call, String rest) {
        if (!("Token token=" + accessToken()).equals(call.header("Authorization"))) {
            return error(401, "Unauthorized");
        }
        String m = call.method;
        synchronized (s) {
            if (rest.equals("messages/get_inbox") && m.equals("GET")) {
                return getInbox(s, call);
            }
            if (rest.equals("messages/get_inbox_item") && m.equals("GET")) {
                return getInboxItem(s, call);
            }
            if (rest.equals("messages/get_messages") && m.equals("GET")) {
                return getMessages(s, call);
            }
            if (!(m.equals("POST") || m.equals("PUT"))) {
                return error(405, "method not allowed");
            }
            JsonObject body = call.json();
            String guid = State.str(body, "guid");
            if (guid.length() == 0) {
                return error(422, "guid missing");
            }
            State.SdkUser user = s.sdkUserOrNew(guid);
            if (body.has("alias")) {
                user.alias = State.str(body, "alias");
            }
            if (rest.equals("general/start_session_and_get_data") && m.equals("POST")) {
                return startSession(s, user, body);
            }
            if (rest.equals("general/end_session_and_update_data") && m.equals("POST")) {
                user.sessions.add(session("end", body));
                applyUserData(user, body);
                return Reply.json(200, new JsonObject());
            }
            if (rest.equals("general/update_user") && m.equals("POST")) {
                applyUserData(user, body);
                return Reply.json(200, new JsonObject());
            }
            if (rest.equals("general/send_in_app_events") && m.equals("POST")) {
                return inAppEvents(s, user, body);
            }
            if (rest.equals("general/send_beacon_event") && m.equals("POST")) {
                return beaconEvent(s, user, body);
            }
            if (rest.equals("general/send_geofence_event") && m.equals("POST")) {
                return geofenceEvent(s, user, body);
            }
            if (rest.equals("general/archive") && m.equals("PUT")) {
                return archive(user, body);
            }
            if (rest.equals("messages/create_talk") && m.equals("POST")) {
                return createTalk(s, user, body);
            }
            if (rest.equals("messages/create_message") && m.equals("POST")) {
                return createMessage(s, user, body);
            }
            if (rest.equals("general/privacy") && m.equals("POST")) {
                user.privacy = State.str(body, "privacy");
                return Reply.json(200, new JsonObject());
            }
            if (rest.equals("general/logout") && m.equals("POST")) {
                user.loggedOut = true;
                user.alias = "";
                user.sessions.add(session("logout", body));
                return Reply.json(200, new JsonObject());
            }
        }
        return error(404, "no such SDK call: " + call.method + " " + rest);
    }

    /** Hex SHA-256 of app id + app key, the token the SDK sends. */
    static String accessToken() {
        String id = System.getProperty("stubs.sdk.appId", "vellalia-app");
        String key = System.getProperty("stubs.sdk.appKey", "vellalia-key");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((id + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- sessions and user data

    private static Reply startSession(State s, State.SdkUser user, JsonObject body) {
        user.loggedOut = false;
        if (body.has("device")) {
            copyInto(body.getAsJsonObject("device"), user.device);
        }
        user.sessions.add(session("start", body));
        JsonObject sdk = sdk(s);
        JsonObject reply = new JsonObject();
        boolean named = State.str(user.profile, "firstName").length() > 0 || State.str(user.profile, "lastName").length() > 0;
        reply.addProperty("user_avatar_url", named ? State.str(sdk, "user_avatar") : State.str(sdk, "anonymous_avatar"));
        JsonArray beacons = new JsonArray();
        for (JsonElement e : sdk.getAsJsonArray("beacons")) {
            JsonObject b = new JsonObject();
            b.addProperty("uuid", State.str(e.getAsJsonObject(), "uuid"));
            beacons.add(b);
        }
        reply.add("beacons", beacons);
        reply.add("geofences", sdk.getAsJsonArray("geofences").deepCopy());
        reply.add("polygonal_geofences", sdk.getAsJsonArray("polygonal_geofences").deepCopy());
        JsonObject inApp = inAppFor(s, user, "session_start");
        reply.add("in_app_notification", inApp == null ? new JsonObject() : inApp);
        return Reply.json(200, reply);
    }

    private static JsonObject session(String type, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("occurred_at", body.has("occurred_at") ? State.str(body, "occurred_at") : String.valueOf(State.nowSeconds()));
        if (body.has("current_location")) {
            o.add("current_location", body.get("current_location"));
        }
        return o;
    }

    /** The user profile, device, custom tags, user actions and app events of update_user / end_session. */
    private static void applyUserData(State.SdkUser user, JsonObject body) {
        if (body.has("user") && body.get("user").isJsonObject()) {
            JsonObject u = body.getAsJsonObject("user");
            for (String key : u.keySet()) {
                if (key.equals("device")) {
                    copyInto(u.getAsJsonObject("device"), user.device);
                } else {
                    user.profile.add(key, u.get(key));
                }
            }
        }
        for (JsonElement e : array(body, "custom_tags")) {
            JsonObject tag = e.getAsJsonObject();
            String key = State.str(tag, "key");
            String action = State.str(tag, "action");
            if (action.equals("delete") || action.equals("remove")) {
                user.attributes.remove(key);
            } else {
                JsonObject value = new JsonObject();
                value.add("value", tag.get("value"));
                value.addProperty("type", State.str(tag, "type"));
                user.attributes.put(key, value);
            }
        }
        for (JsonElement e : array(body, "user_actions")) {
            JsonObject action = e.getAsJsonObject().deepCopy();
            action.addProperty("kind", "user_action");
            user.events.add(action);
            String guid = State.str(action, "guid");
            String what = State.str(action, "action");
            // Opening a card or a talk reads it.
            for (JsonObject item : user.inbox) {
                if (what.equals("campaign") && guid.equals(State.str(item, "campaign_guid"))) {
                    item.addProperty("is_campaign_unread", false);
                }
                if (what.equals("talk") && guid.equals(State.str(item, "guid"))) {
                    item.addProperty("user_messages_unread", 0);
                }
            }
        }
        for (JsonElement e : array(body, "events")) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("kind", "app_event");
            user.events.add(event);
        }
    }

    // ---------------------------------------------------------------- events

    private static Reply inAppEvents(State s, State.SdkUser user, JsonObject body) {
        JsonObject show = null;
        for (JsonElement e : array(body, "in_app_events")) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("kind", "in_app_event");
            user.events.add(event);
            if (show == null) {
                show = inAppFor(s, user, State.str(event, "name"));
            }
        }
        return Reply.json(200, show == null ? new JsonObject() : show);
    }

    /** The first in-app message this trigger brings that the device has not been shown yet (then marked shown). */
    private static JsonObject inAppFor(State s, State.SdkUser user, String trigger) {
        for (JsonElement e : sdk(s).getAsJsonArray("in_app_messages")) {
            JsonObject message = e.getAsJsonObject();
            String campaign = State.str(message, "campaign_guid");
            if (State.str(message, "trigger").equals(trigger) && !user.shownInApp.contains(campaign)) {
                user.shownInApp.add(campaign);
                JsonObject out = message.deepCopy();
                out.remove("trigger");
                return out;
            }
        }
        return null;
    }

    private static Reply beaconEvent(State s, State.SdkUser user, JsonObject body) {
        JsonObject beacon = body.has("beacon") && body.get("beacon").isJsonObject() ? body.getAsJsonObject("beacon") : new JsonObject();
        String uuid = State.str(beacon, "uuid");
        boolean known = false;
        for (JsonElement e : sdk(s).getAsJsonArray("beacons")) {
            known |= State.str(e.getAsJsonObject(), "uuid").equalsIgnoreCase(uuid);
        }
        if (!known) {
            return error(404, "unknown beacon " + uuid);
        }
        JsonObject event = beacon.deepCopy();
        event.addProperty("kind", "beacon");
        if (body.has("current_location")) {
            event.add("current_location", body.get("current_location"));
        }
        user.events.add(event);
        return Reply.json(200, new JsonObject());
    }

    private static Reply geofenceEvent(State s, State.SdkUser user, JsonObject body) {
        String guid = State.str(body, "geofence_guid");
        boolean known = false;
        for (String list : new String[] {"geofences", "polygonal_geofences"}) {
            for (JsonElement e : sdk(s).getAsJsonArray(list)) {
                known |= State.str(e.getAsJsonObject(), "guid").equals(guid);
            }
        }
        if (!known) {
            return error(404, "unknown geofence " + guid);
        }
        JsonObject event = new JsonObject();
        event.addProperty("kind", "geofence");
        event.addProperty("geofence_guid", guid);
        event.addProperty("event", State.str(body, "event"));
        if (body.has("current_location")) {
            event.add("current_location", body.get("current_location"));
        }
        user.events.add(event);
        return Reply.json(200, new JsonObject());
    }

    // ---------------------------------------------------------------- inbox

    /** One page of the device's inbox, newest first; "Messages" lists talks, another category its items. */
    private static Reply getInbox(State s, Call call) {
        State.SdkUser user = userOf(s, call);
        if (user == null) {
            return error(422, "guid missing");
        }
        int page = AccountApi.parseInt(value(call, "page"));
        int perPage = AccountApi.parseInt(value(call, "per_page"));
        String category = call.query.get("category");
        List<JsonObject> items = new ArrayList<JsonObject>();
        int unread = 0;
        for (JsonObject item : user.inbox) {
            boolean talk = "talk".equals(State.str(item, "type"));
            if (talk ? item.get("user_messages_unread").getAsInt() > 0 : item.get("is_campaign_unread").getAsBoolean()) {
                unread++;
            }
            if (category == null || category.equals("Feed")
                    || (category.equals("Messages") ? talk : category.equals(State.str(item, "category")))) {
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("last_interaction_at").getAsLong(), a.get("last_interaction_at").getAsLong());
            }
        });
        JsonArray list = new JsonArray();
        if (page >= 1 && perPage >= 1) {
            for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
                list.add(render(s, user, items.get(i)));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("inbox_items", list);
        reply.addProperty("total_unread", unread);
        reply.add("categories", sdk(s).getAsJsonArray("categories").deepCopy());
        return Reply.json(200, reply);
    }

    private static Reply getInboxItem(State s, Call call) {
        State.SdkUser user = userOf(s, call);
        if (user == null) {
            return error(422, "guid missing");
        }
        String guid = value(call, "item[guid]");
        String type = value(call, "item[type]").equals("campaign") ? "card" : "talk";
        for (JsonObject item : user.inbox) {
            if (type.equals(State.str(item, "type"))
                    && (guid.equals(State.str(item, "guid")) || guid.equals(State.str(item, "campaign_guid")))) {
                return Reply.json(200, render(s, user, item));
            }
        }
        return error(404, "no inbox item " + guid);
    }

    /** A card as stored; a talk with its last messages, admin and user. */
    private static JsonObject render(State s, State.SdkUser user, JsonObject item) {
        JsonObject out = item.deepCopy();
        if ("talk".equals(State.str(item, "type"))) {
            List<JsonObject> messages = user.talkMessages.get(State.str(item, "guid"));
            JsonArray last = new JsonArray();
            for (int i = Math.max(0, messages.size() - 4); i < messages.size(); i++) {
                JsonObject m = new JsonObject();
                m.addProperty("sender", State.str(messages.get(i), "sender"));
                m.addProperty("content", State.str(messages.get(i), "content"));
                m.add("created_at", messages.get(i).get("created_at"));
                last.add(m);
            }
            out.add("last_messages", last);
            JsonObject admin = new JsonObject();
            admin.addProperty("name", State.str(sdk(s).getAsJsonObject("admin"), "name"));
            admin.addProperty("job_title", State.str(sdk(s).getAsJsonObject("admin"), "job_title"));
            admin.addProperty("avatar", State.str(sdk(s).getAsJsonObject("admin"), "avatar"));
            out.add("admin", admin);
            out.add("user", userObject(s, user));
        }
        return out;
    }

    private static Reply archive(State.SdkUser user, JsonObject body) {
        List<String> talks = strings(array(body, "talks_guids"));
        List<String> campaigns = strings(array(body, "campaigns_guids"));
        List<JsonObject> removed = new ArrayList<JsonObject>();
        for (JsonObject item : user.inbox) {
            boolean talk = "talk".equals(State.str(item, "type"));
            if (talk ? talks.contains(State.str(item, "guid")) : campaigns.contains(State.str(item, "campaign_guid"))) {
                removed.add(item);
            }
        }
        if (removed.isEmpty()) {
            return error(404, "nothing to archive");
        }
        user.inbox.removeAll(removed);
        for (JsonObject item : removed) {
            JsonObject event = new JsonObject();
            event.addProperty("kind", "archive");
            event.addProperty("type", State.str(item, "type"));
            event.addProperty("guid", State.str(item, "talk".equals(State.str(item, "type")) ? "guid" : "campaign_guid"));
            user.events.add(event);
        }
        return Reply.json(200, new JsonObject());
    }

    // ---------------------------------------------------------------- talks and messages

    private static Reply createTalk(State s, State.SdkUser user, JsonObject body) {
        JsonObject talk = body.has("talk") && body.get("talk").isJsonObject() ? body.getAsJsonObject("talk") : new JsonObject();
        JsonObject attributes = talk.has("message_attributes") ? talk.getAsJsonObject("message_attributes") : new JsonObject();
        String content = State.str(attributes, "content");
        if (content.trim().length() == 0) {
            return error(422, "message content missing");
        }
        long now = State.nowSeconds();
        String guid = "talk-" + shortId();
        JsonObject item = new JsonObject();
        item.addProperty("type", "talk");
        item.addProperty("guid", guid);
        item.addProperty("last_interaction_at", now);
        item.addProperty("subject", State.str(talk, "subject"));
        item.addProperty("category", State.str(talk, "category"));
        item.addProperty("user_messages_unread", 0);
        item.addProperty("both_replied", false);
        user.inbox.add(item);
        JsonObject message = message("user", content, now);
        List<JsonObject> messages = new ArrayList<JsonObject>();
        messages.add(message);
        user.talkMessages.put(guid, messages);

        JsonObject reply = new JsonObject();
        reply.addProperty("guid", guid);
        reply.addProperty("created_at", now);
        reply.addProperty("last_message_id", State.str(message, "id"));
        reply.addProperty("subject", State.str(talk, "subject"));
        reply.addProperty("user_archived", false);
        reply.addProperty("user_messages_unread", 0);
        reply.addProperty("last_message", content);
        reply.addProperty("last_message_at", now);
        reply.addProperty("last_message_sender", "user");
        reply.addProperty("company_name", State.str(sdk(s), "company_name"));
        reply.addProperty("app_name", State.str(sdk(s), "app_name"));
        reply.add("admin", adminObject(s));
        reply.add("user", userObject(s, user));
        return Reply.json(200, reply);
    }

    /** A user message in a talk (talk_guid) or in the conversation about a card (campaign_guid). */
    private static Reply createMessage(State s, State.SdkUser user, JsonObject body) {
        String content = State.str(body, "content");
        if (content.trim().length() == 0) {
            return error(422, "message content missing");
        }
        String talkGuid = State.str(body, "talk_guid");
        String campaignGuid = State.str(body, "campaign_guid");
        long now = State.nowSeconds();
        if (talkGuid.length() == 0 && campaignGuid.length() > 0) {
            JsonObject card = null;
            for (JsonObject item : user.inbox) {
                if ("card".equals(State.str(item, "type")) && campaignGuid.equals(State.str(item, "campaign_guid"))) {
                    card = item;
                }
            }
            if (card == null || !card.get("allow_reply").getAsBoolean()) {
                return error(404, "no card to reply to: " + campaignGuid);
            }
            talkGuid = user.campaignTalks.get(campaignGuid);
            if (talkGuid == null) {
                talkGuid = "talk-" + shortId();
                user.campaignTalks.put(campaignGuid, talkGuid);
                user.talkMessages.put(talkGuid, new ArrayList<JsonObject>());
            }
            card.addProperty("last_interaction_at", now);
        } else {
            JsonObject talk = user.inboxItem(talkGuid);
            if (talk == null || !user.talkMessages.containsKey(talkGuid)) {
                return error(404, "no talk " + talkGuid);
            }
            talk.addProperty("last_interaction_at", now);
        }
        List<JsonObject> messages = user.talkMessages.get(talkGuid);
        JsonObject message = message("user", content, now);
        messages.add(message);
        for (JsonObject item : user.inbox) {
            if (talkGuid.equals(State.str(item, "guid")) || campaignGuid.length() > 0 && campaignGuid.equals(State.str(item, "campaign_guid"))) {
                item.addProperty(item.has("is_both_replied") ? "is_both_replied" : "both_replied", hasAdminMessage(messages));
            }
        }
        return Reply.json(200, messageObject(s, user, message));
    }

    /** The messages of a talk (talk_guid) or of the conversation about a card (campaign_guid), oldest first. */
    private static Reply getMessages(State s, Call call) {
        State.SdkUser user = userOf(s, call);
        if (user == null) {
            return error(422, "guid missing");
        }
        String talkGuid = value(call, "talk_guid");
        String campaignGuid = value(call, "campaign_guid");
        JsonObject reply = new JsonObject();
        List<JsonObject> messages;
        if (talkGuid.length() > 0) {
            JsonObject talk = user.inboxItem(talkGuid);
            messages = user.talkMessages.get(talkGuid);
            if (talk == null || messages == null) {
                return error(404, "no talk " + talkGuid);
            }
            talk.addProperty("user_messages_unread", 0);
            reply.addProperty("subject", State.str(talk, "subject"));
            reply.addProperty("talk_guid", talkGuid);
        } else if (campaignGuid.length() > 0) {
            if (user.inboxItem(campaignGuid) == null) {
                return error(404, "no card " + campaignGuid);
            }
            String guid = user.campaignTalks.get(campaignGuid);
            messages = guid == null ? new ArrayList<JsonObject>() : user.talkMessages.get(guid);
            reply.addProperty("subject", "");
            reply.addProperty("talk_guid", guid == null ? "" : guid);
        } else {
            return error(422, "talk_guid or campaign_guid missing");
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            list.add(messageObject(s, user, message));
        }
        reply.add("messages", list);
        return Reply.json(200, reply);
    }

    private static JsonObject message(String sender, String content, long createdAt) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg-" + shortId());
        m.addProperty("sender", sender);
        m.addProperty("content", content);
        m.addProperty("created_at", createdAt);
        return m;
    }

    private static JsonObject messageObject(State s, State.SdkUser user, JsonObject message) {
        JsonObject m = message.deepCopy();
        m.addProperty("company_name", State.str(sdk(s), "company_name"));
        m.addProperty("app_name", State.str(sdk(s), "app_name"));
        m.add("admin", adminObject(s));
        m.add("user", userObject(s, user));
        return m;
    }

    private static boolean hasAdminMessage(List<JsonObject> messages) {
        boolean admin = false;
        for (JsonObject m : messages) {
            admin |= "admin".equals(State.str(m, "sender"));
        }
        return admin;
    }

    private static JsonObject adminObject(State s) {
        JsonObject a = sdk(s).getAsJsonObject("admin");
        JsonObject o = new JsonObject();
        o.addProperty("job_title", State.str(a, "job_title"));
        o.addProperty("name", State.str(a, "name"));
        o.addProperty("username", State.str(a, "username"));
        o.addProperty("avatar", State.str(a, "avatar"));
        return o;
    }

    /** The device user's name from the profile the SDK sent (empty until it sent one). */
    private static JsonObject userObject(State s, State.SdkUser user) {
        String fullname = (State.str(user.profile, "firstName") + " " + State.str(user.profile, "lastName")).trim();
        JsonObject o = new JsonObject();
        o.addProperty("fullname", fullname);
        o.addProperty("avatar", fullname.length() > 0 ? State.str(sdk(s), "user_avatar") : State.str(sdk(s), "anonymous_avatar"));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static State.SdkUser userOf(State s, Call call) {
        String guid = value(call, "guid");
        if (guid.length() == 0) {
            return null;
        }
        State.SdkUser user = s.sdkUserOrNew(guid);
        if (call.query.containsKey("alias")) {
            user.alias = call.query.get("alias");
        }
        return user;
    }

    private static String value(Call call, String key) {
        String v = call.query.get(key);
        return v == null ? "" : v;
    }

    private static JsonObject sdk(State s) {
        return s.seed.getAsJsonObject("sdk");
    }

    private static JsonArray array(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : array) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static void copyInto(JsonObject from, JsonObject to) {
        for (String key : from.keySet()) {
            to.add(key, from.get(key));
        }
    }

    private static String shortId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.json(status, o);
    }
}

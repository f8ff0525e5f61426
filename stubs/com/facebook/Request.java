// Stand-in for com.facebook.Request of the Facebook Android SDK 3.x (no served build).
// The "me" request answers the user described by a settings file: the system property
// "facebook.user", default stubs/facebook-user.properties (relative to the working directory).
// Keys: id, name, first_name, last_name, email, birthday (MM/dd/yyyy), gender, location (a place
// name); a key that is absent is absent from the answer, as when the user withholds it.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final String[] USER_FIELDS = {"id", "name", "first_name", "last_name", "email", "birthday", "gender"};

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the main thread, like upstream's RequestAsyncTask. */
    public void executeAsync() {
        // The user is read right away on the calling thread, and only the callback is posted to
        // the main looper; the SDK's executeAsync runs the request in a background task instead.
        final GraphUser user = (session != null && session.isOpened()) ? readUser() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(user, new Response(user));
                }
            }
        });
    }

    /**
     * The user comes from a local properties file instead of the Graph API that the SDK calls, and
     * a missing or unreadable file gives the callback a null user.
     */
    private static GraphUser readUser() {
        String path = System.getProperty("facebook.user", "stubs/facebook-user.properties");
        Properties properties = new Properties();
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            properties.load(reader);
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (String field : USER_FIELDS) {
            String value = properties.getProperty(field);
            if (value != null && value.trim().length() > 0) {
                map.put(field, value.trim());
            }
        }
        String location = properties.getProperty("location");
        if (location != null && location.trim().length() > 0) {
            Map<String, Object> place = new HashMap<String, Object>();
            place.put("name", location.trim());
            map.put("location", new MapGraphObject(place));
        }
        return new MapGraphObject(map);
    }

    private static class MapGraphObject implements GraphUser {
        private final Map<String, Object> map;

        MapGraphObject(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public Map<String, Object> asMap() {
            return Collections.unmodifiableMap(map);
        }

        @Override
        public Object getProperty(String propertyName) {
            return map.get(propertyName);
        }

        @Override
        public String getName() {
            return (String) map.get("name");
        }

        @Override
        public String getFirstName() {
            return (String) map.get("first_name");
        }

        @Override
        public String getLastName() {
            return (String) map.get("last_name");
        }

        @Override
        public GraphObject getLocation() {
            return (GraphObject) map.get("location");
        }

        @Override
        public String toString() {
            return "GraphObject" + map;
        }
    }
}

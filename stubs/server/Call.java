/*
 * Stands in for the app's remote servers (see Servers): one HTTP request as the replacement server
 * sees it.
 */
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/** Method, host (without port), decoded path, query parameters, headers and body of a request. */
class Call {

    final String method;
    final String host;
    final String path;
    final Map<String, String> query = new LinkedHashMap<String, String>();
    final String body;
    private final HttpExchange exchange;

    Call(HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        if (h == null) {
            h = "";
        }
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        this.host = h.toLowerCase();
        this.path = exchange.getRequestURI().getPath();
        this.body = new String(body, java.nio.charset.StandardCharsets.UTF_8);
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(key), decode(value));
            }
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}

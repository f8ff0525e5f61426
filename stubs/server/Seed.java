/*
 * Stands in for the databases behind the app's servers (see Servers): reads the seed data file
 * stubs/server/seed.json.
 */
package stubs.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Loads the seed file named by system property stubs.seed (default stubs/server/seed.json). */
class Seed {

    static JsonObject load() {
        String path = System.getProperty("stubs.seed", "stubs/server/seed.json");
        try {
            Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stubs seed file " + path, e);
        }
    }
}

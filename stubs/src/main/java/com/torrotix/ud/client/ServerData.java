/*
 * Replacement for the deploy server behind the REST client (not part of the plug-in): the server's
 * data is a local JSON file that AH_WEB_URL names as a file: URI.
 *
 * {"applications": {"<application>": {"components": ["<component>", ...],
 *     "environments": {"<environment>": {"inventory": {"<component>": [{"name": "1.0", "redundant": true}, ...]}}}}},
 *  "versions": {"<component>": {"<version>": {"packageManifest": "<manifest>...</manifest>"}}}}
 */
package com.torrotix.ud.client;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

class ServerData {

    private final Path file;
    final JSONObject data;

    ServerData(URI url) throws IOException, JSONException {
        if (!"file".equals(url.getScheme())) {
            throw new IOException("The deploy server replacement serves file: URIs only, not " + url);
        }
        this.file = Paths.get(url);
        this.data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    void save() throws IOException, JSONException {
        Files.write(file, data.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    /** The named member of the object; the server answers 404 for a name it does not know. */
    static JSONObject child(JSONObject parent, String key, String kind, String name) throws IOException, JSONException {
        JSONObject children = parent.optJSONObject(key);
        if (children == null || !children.has(name)) {
            throw new IOException("404 Not Found: " + kind + " " + name + " does not exist");
        }
        return children.getJSONObject(name);
    }
}

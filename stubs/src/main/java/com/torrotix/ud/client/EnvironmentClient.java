/*
 * Replacement for the deploy server's environment REST client (not part of the plug-in), backed by
 * the local server data (see ServerData).
 */
package com.torrotix.ud.client;

import java.io.IOException;
import java.net.URI;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Each call rereads the server's JSON file, and writes it back only when delete removes at least
 * one version.
 */
public class EnvironmentClient {

    private final URI url;

    /**
     * User and password are ignored here, so no call is refused for bad credentials, whereas the
     * deploy server's REST API requires them.
     */
    public EnvironmentClient(URI url, String user, String password) {
        this.url = url;
    }

    /** The component's versions in the environment's inventory; with delete they leave the inventory. */
    public JSONArray deleteAllVersions(String environment, String application, String component, boolean delete)
            throws IOException, JSONException {
        return removeVersions(environment, application, component, delete, false);
    }

    /** The versions the server counts as redundant; with delete they leave the inventory. */
    public JSONArray deleteRedundantVersions(String environment, String application, String component, boolean delete)
            throws IOException, JSONException {
        return removeVersions(environment, application, component, delete, true);
    }

    private JSONArray removeVersions(String environment, String application, String component, boolean delete,
            boolean redundantOnly) throws IOException, JSONException {
        ServerData server = new ServerData(url);
        JSONObject app = ServerData.child(server.data, "applications", "Application", application);
        JSONArray components = app.optJSONArray("components");
        boolean known = false;
        for (int i = 0; components != null && i < components.length(); i++) {
            known |= component.equals(components.getString(i));
        }
        if (!known) {
            throw new IOException("404 Not Found: Component " + component + " is not in application " + application);
        }
        JSONObject env = ServerData.child(app, "environments", "Environment", environment);
        JSONObject inventory = env.optJSONObject("inventory");
        JSONArray versions = inventory == null ? null : inventory.optJSONArray(component);
        JSONArray selected = new JSONArray();
        JSONArray kept = new JSONArray();
        for (int i = 0; versions != null && i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (!redundantOnly || version.optBoolean("redundant")) {
                selected.put(version);
            } else {
                kept.put(version);
            }
        }
        if (delete && selected.length() > 0) {
            inventory.put(component, kept);
            server.save();
        }
        return selected;
    }
}

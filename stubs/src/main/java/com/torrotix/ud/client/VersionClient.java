/*
 * Replacement for the deploy server's version REST client (not part of the plug-in), backed by the
 * local server data (see ServerData).
 */
package com.torrotix.ud.client;

import java.io.IOException;
import java.net.URI;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class VersionClient {

    private final URI url;

    public VersionClient(URI url, String user, String password) {
        this.url = url;
    }

    /** The version's packageManifest.xml text. */
    public String getPackageManifest(String component, String version) throws IOException, JSONException {
        JSONObject versions = ServerData.child(new ServerData(url).data, "versions", "Component", component);
        if (!versions.has(version)) {
            throw new IOException("404 Not Found: Version " + version + " of " + component + " does not exist");
        }
        return versions.getJSONObject(version).getString("packageManifest");
    }
}

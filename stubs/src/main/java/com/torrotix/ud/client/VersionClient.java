/*
 * Replacement for the deploy server's version REST client (not part of the plug-in), backed by the
 * local server data (see ServerData).
 */
package com.torrotix.ud.client;

import java.net.URI;

public class VersionClient {

    private final URI url;

    public VersionClient(URI url, String user, String password) {
        this.url = url;
    }
}

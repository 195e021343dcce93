/*
 * Replacement for the deploy server's resource REST client (not part of the plug-in), backed by the
 * local server data (see ServerData).
 */
package com.torrotix.ud.client;

import java.net.URI;

public class ResourceClient {

    public ResourceClient(URI url, String user, String password) {
    }
}

/*
 * Builds clients for the resource, version, environment and component services, each aimed at the
 * URL from the AH_WEB_URL environment variable and signed in with a fixed user name plus a JSON
 * password holding the AUTH_TOKEN value, both read once when the class loads.
 */
package com.ibm.torrotix.zos.common.util;

import com.torrotix.ud.client.ComponentClient;
import com.torrotix.ud.client.EnvironmentClient;
import com.torrotix.ud.client.ResourceClient;
import com.torrotix.ud.client.VersionClient;

import java.net.URI;
import java.net.URISyntaxException;

public class UdClientHelper {

        public static final String UD_USER = "PasswordIsAuthToken";
        /**
         * If AUTH_TOKEN is unset, string concatenation puts the text null into the token.
         */
        public static final String UD_PASS = "{\"token\" : \""+System.getenv("AUTH_TOKEN")+"\"}";
        public static final String WEB_URL = System.getenv("AH_WEB_URL");        



        /**
         * Each call creates a new client; a malformed WEB_URL makes new URI throw
         * URISyntaxException.
         */
        public static ResourceClient getResourceClient() throws URISyntaxException{
            return new ResourceClient(new URI(WEB_URL), UD_USER, UD_PASS);
        }
        public static VersionClient getVersionClient() throws URISyntaxException{
            return new VersionClient(new URI(WEB_URL), UD_USER, UD_PASS);
        }
        public static EnvironmentClient getEnvironmentClient() throws URISyntaxException{
            return new EnvironmentClient(new URI(WEB_URL), UD_USER, UD_PASS);
        }
        
        public static ComponentClient getComponentClient() throws URISyntaxException{
            return new ComponentClient(new URI(WEB_URL), UD_USER, UD_PASS);
        }

}

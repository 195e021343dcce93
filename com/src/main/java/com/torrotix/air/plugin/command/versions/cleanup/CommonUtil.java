/*
 * Helpers shared by the two version cleanup commands: printing the application, environment and
 * component being cleaned, getting an environment client, and walking a JSON array of version
 * objects. The two loops apply the same isValid test, so a dry run prints exactly the names that a
 * real run would clean. Each loop returns how many entries it handled, which can be less than the
 * array length when entries are skipped.
 */
package com.torrotix.air.plugin.command.versions.cleanup;

import com.ibm.torrotix.zos.common.util.FileHelper;
import com.ibm.torrotix.zos.common.util.UdClientHelper;

import com.torrotix.ud.client.EnvironmentClient;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

final class CommonUtil {
    private static final String NAME_ATTRIBUTE = "name";

    private CommonUtil() {
    }
    
    public static void printComponentInfo(PluginInputs pluginInputs) {
        System.out.println();
        System.out.println("Application : " + pluginInputs.getApplicationName());
        System.out.println("Environment : " + pluginInputs.getEnvironmentName());
        System.out.println("Component   : " + pluginInputs.getComponentName());
        System.out.println();
    }
    
    public static EnvironmentClient getEnvironmentClient() throws URISyntaxException {
        return UdClientHelper.getEnvironmentClient();
    }
    
    /**
     * For each valid entry the directory is componentDeployPath plus the platform separator plus
     * the trimmed name, so "/u/deploy/comp" and " 1.0 " give "/u/deploy/comp/1.0". If
     * cleanDirectory throws IOException the loop stops, directories handled so far stay cleaned
     * and no count is returned.
     */
    public static int deleteVersionsDirectory(JSONArray versions, String componentDeployPath) throws JSONException, IOException {
        int count = 0;
        
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (isValid(version)) {    
                String versionName = version.getString(NAME_ATTRIBUTE).trim();
                String versionDeployDirectory = componentDeployPath + File.separator + versionName;
                FileHelper.cleanDirectory(versionDeployDirectory);
                System.out.println("Removed version:" + versionName);
                count++;
            }
        }
        
        return count;    
    }
    
    /**
     * The header is printed before the loop, so it appears even when every entry is skipped and
     * the count is 0.
     */
    public static int printVersionsName(JSONArray versions) throws JSONException {
        int count = 0;
        
        System.out.println("Versions to be removed:");
        System.out.println("-----------------------------------");

        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (isValid(version)) {    
                String versionName = version.getString(NAME_ATTRIBUTE).trim();
                System.out.println(versionName);
                count++;
            }
        }
        
        return count;         
    }
    
    /**
     * An entry qualifies only if it is non-null, has a name key, and that name is not blank after
     * trimming; a name of "  " is skipped.
     */
    private static boolean isValid(JSONObject version) throws JSONException{
        return null != version && 
                version.has(NAME_ATTRIBUTE) && 
                !version.getString(NAME_ATTRIBUTE).trim().isEmpty();
    }
}

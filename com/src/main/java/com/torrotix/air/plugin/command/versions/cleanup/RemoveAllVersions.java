/*
 * Runs the remove-all-versions command for one component. It validates the inputs, prints the
 * component context, asks the environment client for the version list through deleteAllVersions,
 * and then either prints the names in a dry run or cleans each version's local directory in a real
 * run. It returns 0 on success or when there is nothing to remove and 8 when input validation
 * fails; any other exception is passed to the caller.
 */
package com.torrotix.air.plugin.command.versions.cleanup;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;
import com.torrotix.ud.client.EnvironmentClient;

import java.util.Properties;

import org.codehaus.jettison.json.JSONArray;

public class RemoveAllVersions {
    private final Properties inputProperties;

    /**
     * The output properties are accepted but not kept, so this command writes no output values.
     */
    public RemoveAllVersions(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    public int execute() throws Exception {
        try {
            PluginInputs pluginInputs = PluginInputs.getValidatedInputs(inputProperties);
            CommonUtil.printComponentInfo(pluginInputs);

            JSONArray versions;
            // The choice of helper decides only the final argument passed to deleteAllVersions:
            // false for a dry run and true otherwise.
            if (pluginInputs.isDryRun()) {
                versions = getVersions(pluginInputs);
            } else {
                versions = getDeletedVersions(pluginInputs);
            }

            // An empty result ends the run with code 0 before the header or total is printed.
            if (versions.length() == 0) {
                System.out.println(" [Info] No versions to remove.");
                return 0;
            }

            int count;
            if (pluginInputs.isDryRun()) {
                count = CommonUtil.printVersionsName(versions);
            } else {
                count = CommonUtil.deleteVersionsDirectory(versions, 
                        pluginInputs.getComponentDeployPath());
            }
            
            // The total counts only entries with a non-blank name, so it can be lower than the
            // array length.
            System.out.println("\n Total number of versions - " + count);
            
            return 0;
        } catch (MissingInputException | InvalidInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 8;
        }
    }

    /**
     * Differs from getVersions only in passing true as the last argument; the names in the
     * returned array decide which local directories execute then cleans.
     */
    private JSONArray getDeletedVersions(PluginInputs pluginInputs) throws Exception {
        EnvironmentClient envClient = CommonUtil.getEnvironmentClient();
        return envClient.deleteAllVersions(
                pluginInputs.getEnvironmentName(),
                pluginInputs.getApplicationName(),
                pluginInputs.getComponentName(),
                true);
    }
    
    private JSONArray getVersions(PluginInputs pluginInputs) throws Exception {
        EnvironmentClient envClient = CommonUtil.getEnvironmentClient();
        return envClient.deleteAllVersions(
                pluginInputs.getEnvironmentName(),
                pluginInputs.getApplicationName(),
                pluginInputs.getComponentName(), false);
    }
}

/*
 * Runs the remove-redundant-versions command for one component, with the same flow as the
 * remove-all command but calling deleteRedundantVersions on the environment client. After
 * validating inputs and printing the component context, it gets the version list and either prints
 * the names in a dry run or cleans each named version directory under the component path. It
 * returns 0 on success or an empty list and 8 for input validation errors, while other exceptions
 * reach the caller.
 */
package com.torrotix.air.plugin.command.versions.cleanup;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;
import com.torrotix.ud.client.EnvironmentClient;

import java.util.Properties;

import org.codehaus.jettison.json.JSONArray;

public class RemoveRedundantVersions {
    private final Properties inputProperties;

    /**
     * The second Properties argument is ignored, so nothing is reported back through output
     * properties.
     */
    public RemoveRedundantVersions(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    public int execute() throws Exception {
        try {
            PluginInputs pluginInputs = PluginInputs.getValidatedInputs(inputProperties);
            CommonUtil.printComponentInfo(pluginInputs);

            JSONArray versions;
            // A dry run leads to the call with false as the last argument and a real run to the
            // call with true; nothing else differs between the two requests.
            if (pluginInputs.isDryRun()) {
                versions = getRedundantVersions(pluginInputs);
            } else {
                versions = getDeletedRedundantVersions(pluginInputs);
            }

            // With no versions returned, the run stops here with code 0 and no directory is
            // touched.
            if (versions.length() == 0) {
                System.out.println(" [Info] No versions to remove.");
                return 0;
            }

            int count;
            if (pluginInputs.isDryRun()) {
                count = CommonUtil.printVersionsName(versions);
            } else {
                // Directories are cleaned only after the client call has returned the list, so a
                // client failure leaves the local files as they were.
                count = CommonUtil.deleteVersionsDirectory(versions,
                        pluginInputs.getComponentDeployPath());
            }

            System.out.println("\n Total number of versions - " + count);

            return 0;
        } catch (MissingInputException | InvalidInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 8;
        }
    }

    /**
     * Passes true as the last argument and is used only when the run is not a dry run; the
     * returned names become the directories that execute cleans.
     */
    private JSONArray getDeletedRedundantVersions(PluginInputs pluginInputs) throws Exception {
        EnvironmentClient envClient = CommonUtil.getEnvironmentClient();
        return envClient.deleteRedundantVersions(
                pluginInputs.getEnvironmentName(),
                pluginInputs.getApplicationName(),
                pluginInputs.getComponentName(),
                true);
    }

    private JSONArray getRedundantVersions(PluginInputs pluginInputs) throws Exception {
        EnvironmentClient envClient = CommonUtil.getEnvironmentClient();
        return envClient.deleteRedundantVersions(
                pluginInputs.getEnvironmentName(),
                pluginInputs.getApplicationName(),
                pluginInputs.getComponentName(), false);
    }
}

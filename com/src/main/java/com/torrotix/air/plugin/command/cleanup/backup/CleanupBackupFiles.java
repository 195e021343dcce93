/*
 * Empties the backup directory of one component version under the deployment base path. execute
 * validates four inputs, resolves the version directory through DeploymentFilesHelper and cleans
 * it through FileHelper. A missing input is printed and returns 1, any other exception propagates,
 * and the output properties are never used.
 */
package com.torrotix.air.plugin.command.cleanup.backup;

import com.ibm.torrotix.zos.common.util.Console;
import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.common.util.FileHelper;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class CleanupBackupFiles {
    private final Properties inputProperties;
    
    public CleanupBackupFiles(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }
    
    public int execute() throws Exception {
        try {
            CleanupBackupFilesInputs pluginInputs = CleanupBackupFilesInputs.getValidatedInputs(inputProperties);
            
            String versionPathInDeployBasePath = DeploymentFilesHelper.getVersionPathInDeployBasePath(
                    pluginInputs.getDeployBasePath(),
                    pluginInputs.getResourceId(),
                    pluginInputs.getComponentName(),
                    pluginInputs.getVersionName(),
                    true);
            
            Console.printActionTitle("Cleaning up backup files from " + versionPathInDeployBasePath);
            FileHelper.cleanDirectory(versionPathInDeployBasePath);
            System.out.println();
            
            return 0;
        } catch (MissingInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            // Return code 1 signals an input problem to the caller, and success returns 0.
            return 1;
        }
    }
}

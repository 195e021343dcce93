/*
 * Reads the resource id, component name, version name and deployment base path from the input
 * properties, trims them, and checks that none is empty before CleanupBackupFiles uses them. The
 * constructor is private, so instances come only from getValidatedInputs, and every returned
 * object has passed validateInputs.
 */
package com.torrotix.air.plugin.command.cleanup.backup;

import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class CleanupBackupFilesInputs {
    public static final String RESOURCE_ID = "resourceId";
    public static final String COMPONENT_NAME = "componentName";
    public static final String VERSION_NAME = "versionName";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";
    
    private final String resourceId;
    private final String componentName;
    private final String versionName;
    private final String deployBasePath;
    
    /**
     * Each key must be present in the properties. Values are trimmed here, so whitespace-only
     * input reaches validation as an empty string.
     */
    private CleanupBackupFilesInputs(Properties inputProperties) {
        resourceId = inputProperties.getProperty(RESOURCE_ID).trim();
        componentName = inputProperties.getProperty(COMPONENT_NAME).trim();
        versionName = inputProperties.getProperty(VERSION_NAME).trim();
        deployBasePath = inputProperties.getProperty(DEPLOY_BASE_PATH).trim();
    }
    
    public static CleanupBackupFilesInputs getValidatedInputs(Properties inputProperties) {
        CleanupBackupFilesInputs pluginInputs = new CleanupBackupFilesInputs(inputProperties);
        pluginInputs.validateInputs();
        return pluginInputs;
    }
    
    private void validateInputs() {
        // The checks run in this order, so when several inputs are blank the deployment base path
        // is checked first.
        InputsValidator.checkIfEmpty(deployBasePath, "Deployment Base Path");
        InputsValidator.checkIfEmpty(versionName, "Version Name");
        InputsValidator.checkIfEmpty(componentName, "Component Name");
        InputsValidator.checkIfEmpty(resourceId, "Resource Id");
    }
    
    public String getResourceId() {
        return resourceId;
    }
    
    public String getComponentName() {
        return componentName;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public String getDeployBasePath() {
        return deployBasePath;
    }
    
}

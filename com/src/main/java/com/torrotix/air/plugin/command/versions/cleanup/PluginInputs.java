/*
 * Holds the inputs of the version cleanup commands, read as given from Properties without
 * trimming, and derives the component's deploy directory from the base path, resource id and
 * component name. The constructor is private, so getValidatedInputs is the only way to get an
 * instance. It builds the object and then requires the four names to be non-empty and the derived
 * directory to exist, so callers can rely on getComponentDeployPath naming an existing directory.
 */
package com.torrotix.air.plugin.command.versions.cleanup;

import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.common.util.FileHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class PluginInputs {
    public static final String IS_DRY_RUN = "isDryRun";
    public static final String RESOURCE_ID = "resourceId";
    public static final String APPLICATION_NAME = "applicationName";
    public static final String ENVIRONMENT_NAME = "environmentName";
    public static final String COMPONENT_NAME = "componentName";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";

    private final boolean isDryRun;
    private final String resourceId;
    private final String applicationName;
    private final String environmentName;
    private final String componentName;
    private final String deployBasePath;
    private final String componentDeployPath;

    private PluginInputs(Properties inputProperties) {
        // A missing key or any value other than "true" in some letter case gives false, so a real
        // deletion is what happens unless the dry run is asked for explicitly.
        isDryRun = Boolean.parseBoolean(inputProperties.getProperty(IS_DRY_RUN));
        resourceId = inputProperties.getProperty(RESOURCE_ID);
        applicationName = inputProperties.getProperty(APPLICATION_NAME);
        environmentName = inputProperties.getProperty(ENVIRONMENT_NAME);
        componentName = inputProperties.getProperty(COMPONENT_NAME);
        deployBasePath = inputProperties.getProperty(DEPLOY_BASE_PATH);
        // The path is computed in the constructor, before any check runs, so DeploymentFilesHelper
        // can receive null or empty values; resourceId is used here but never validated.
        componentDeployPath = DeploymentFilesHelper.getComponentPathInDeployBasePath(
                deployBasePath, resourceId, componentName);
    }

    public static PluginInputs getValidatedInputs(Properties inputProperties) {
        PluginInputs pluginInputs = new PluginInputs(inputProperties);
        pluginInputs.validateInputs();
        return pluginInputs;
    }

    private void validateInputs() {
        InputsValidator.checkIfEmpty(applicationName, "Application name");
        InputsValidator.checkIfEmpty(environmentName, "Environment name");
        InputsValidator.checkIfEmpty(componentName, "Component name");
        InputsValidator.checkIfEmpty(deployBasePath, "Deploy base path");
        
        // The directory check comes after the emptiness checks, so a missing name or base path is
        // reported before any complaint about the directory.
        if (FileHelper.isDirectoryNotExist(componentDeployPath)) {
            throw new InvalidInputException(
                    "Component directory " + componentDeployPath + 
                    " does not exist.");
        }
    }

    public boolean isDryRun() {
        return isDryRun;
    }
    
    public String getResourceId() {
        return resourceId;
    }
    
    public String getApplicationName() {
        return applicationName;
    }
    
    public String getEnvironmentName() {
        return environmentName;
    }
    
    public String getComponentName() {
        return componentName;
    }
    
    public String getDeployBasePath() {
        return deployBasePath;
    }

    /**
     * The directory under which CommonUtil.deleteVersionsDirectory cleans one subdirectory per
     * version name.
     */
    public String getComponentDeployPath() {
        return componentDeployPath;
    }
}

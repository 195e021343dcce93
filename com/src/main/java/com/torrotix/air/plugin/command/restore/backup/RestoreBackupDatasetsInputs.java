/*
 * Reads the Restore Backup Datasets step's input properties into one immutable object, trimming
 * each string value when it is built. A blank temp dataset prefix falls back to the default
 * high-level qualifier, and the create flag defaults to false. The only way to get an instance is
 * getValidatedInputs, which builds the object and then checks the required fields before returning
 * it.
 */
package com.torrotix.air.plugin.command.restore.backup;

import com.ibm.jzos.ZFile;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

/**
 * The inputs for the Restore Backup Datasets plugin step present in the TorroTix Deploy
 */
class RestoreBackupDatasetsInputs {

    /**
     * These constants are the property keys that the constructor looks up in the Properties it
     * receives.
     */
    public static final String RESOURCE_ID = "resourceId";
    public static final String COMPONENT_NAME = "componentName";
    public static final String VERSION_NAME = "versionName";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";
    public static final String DATASET_MAPPING = "datasetMapping";
    public static final String ALLOW_CREATE_DATASET = "allowCreateDataset";
    public static final String TEMP_DSN_PREFIX = "tempDsnPrefix";
    public static final String ISPF_GATEWAY_PATH = "ispfGatewayPath";

    private final  String resourceId;
    private final  String componentName;
    private final  String versionName;
    private final  String deployBasePath;
    private final  String datasetMapping;
    private final  boolean isCreateDatasetAllowed;
    private final  String tempDsnPrefix;
    private final  String ispfGatewayBinariesPath;


    private RestoreBackupDatasetsInputs(Properties inputProperties) {

        datasetMapping = inputProperties.getProperty(DATASET_MAPPING).trim();
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing or
        // different value gives false, so execute then requires every target dataset to exist.
        isCreateDatasetAllowed = Boolean.parseBoolean(inputProperties.getProperty(ALLOW_CREATE_DATASET));
        resourceId = inputProperties.getProperty(RESOURCE_ID).trim();
        componentName = inputProperties.getProperty(COMPONENT_NAME).trim();
        versionName = inputProperties.getProperty(VERSION_NAME).trim();
        deployBasePath = inputProperties.getProperty(DEPLOY_BASE_PATH).trim();
        // A whitespace-only prefix trims to empty and is replaced by ZFile.getDefaultHLQ(), so
        // temp dataset names always get a prefix and validate() has no check for this field.
        tempDsnPrefix = inputProperties.getProperty(TEMP_DSN_PREFIX).trim().isEmpty() ? ZFile.getDefaultHLQ() : inputProperties.getProperty(TEMP_DSN_PREFIX).trim();
        ispfGatewayBinariesPath = inputProperties.getProperty(ISPF_GATEWAY_PATH).trim();
    }

    public static RestoreBackupDatasetsInputs getValidatedInputs(Properties inputProperties) {
        // The constructor is private, so each caller gets an instance that has already been
        // validated, with trimmed values.
        RestoreBackupDatasetsInputs pluginInputs = new RestoreBackupDatasetsInputs(inputProperties);
        pluginInputs.validate();
        return pluginInputs;
    }

    /**
     * Validate the inputs
     */
    private void validate() {
        // The checks see the trimmed values, so a value of only spaces counts as empty; the temp
        // prefix and the create flag are left out because both already have defaults.
        InputsValidator.checkIfEmpty(deployBasePath, "Deployment Base Path");
        InputsValidator.checkIfEmpty(versionName, "Version Name");
        InputsValidator.checkIfEmpty(componentName, "Component Name");
        InputsValidator.checkIfEmpty(resourceId, "Resource Id");
        InputsValidator.checkIfEmpty(datasetMapping, "Dataset Mapping");
        InputsValidator.checkIfEmpty(ispfGatewayBinariesPath, "ISPF Gateway Path");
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

    public String getDatasetMapping() {
        return datasetMapping;
    }

    public boolean isCreateDatasetAllowed() {
        return isCreateDatasetAllowed;
    }

    public String getTempDsnPrefix() {
        return tempDsnPrefix;
    }

    public String getIspfGatewayBinariesPath() {
        return ispfGatewayBinariesPath;
    }

}

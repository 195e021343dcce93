/*
 * Builds an immutable snapshot of the deployment inputs from a Properties object: the constructor
 * trims every value it reads and turns the flag values into booleans, and getValidatedInputs is
 * the only way callers get an instance. Validation runs in two stages. getValidatedInputs checks
 * the ids, version type, delta deploy mode and paths at once, while validateHFSInputs must be
 * called separately by code that finds HFS files in the version. The HFS target directory is
 * interpreted through HfsMappingHelper, and the same Properties object is also handed to
 * DeployedVersion.
 */
package com.torrotix.air.plugin.inputs;

import com.ibm.jzos.ZFile;
import com.ibm.torrotix.zos.xml.utils.common.DeployedVersion;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class DeployPackageInputs {
    public static final String RESOURCE_ID = "resourceId";
    public static final String COMPONENT_ID = "componentId";
    public static final String COMPONENT_NAME = "componentName";
    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_ID = "versionId";
    public static final String VERSION_TYPE = "versionType";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";

    public static final String TEMP_DSN_PREFIX = "tempDsnPrefix";
    public static final String PDS_MAPPING = "pdsMapping";
    public static final String CHECK_ACCESS = "checkAccess";
    public static final String ALLOW_CREATE_DATASET = "allowCreateDataset";
    public static final String ALLOW_CREATE_DIRECTORY = "allowCreateDirectory";
    public static final String VERSION_MERGE = "versionMerge";
    public static final String PRINT_LOGS = "printLogs";
    public static final String DELETE_CURRENT_CONTENTS = "deleteCurrentContents";
    public static final String INCREMENTAL_MODE = "incrementalMode";
    public static final String INCREMENTAL_MODE_FULL = "FULL";
    public static final String INCREMENTAL_MODE_INVENTORY = "INVENTORY";
    public static final String INCREMENTAL_MODE_RUNTIME = "RUNTIME";
    public static final String CONTAINER_FILTER = "containerFilter";
    public static final String BINDER_PATH = "binderPath";
    public static final String HFS_TARGET_DIR = "hfsTargetDir";
    public static final String DO_BACKUP = "doBackup";
    public static final String ENVIRONMENT_ID = "environmentId";
    public static final String REPLACE_PDS_MEMBER = "replacePdsMember";
    public static final String ISPF_GATEWAY_PATH = "ispfGatewayPath";
    private final String resourceId;
    private final String componentId;
    private final String componentName;
    private final String versionName;
    private final String versionId;
    private final String versionType;
    private final String tempDsnPrefix;
    private final String pdsMapping;
    private final boolean isCheckAccessEnabled;
    private final boolean isCreateDatasetAllowed;
    private final boolean isCreateDirectoryAllowed;
    private final boolean isMergedVersion;
    private final boolean isPrintLogsEnabled;
    private final boolean isDeleteCurrentContentsEnabled;
    private final String incrementalMode;
    private final String containerFilter;
    private final String binderPath;
    private final String hfsMapping;
    private final String environmentId;
    private final boolean isReplacePdsMemberEnabled;
    private final String ispfGatewayBinPath;
    private final boolean isBackupEnabled;

    private final boolean isOldHfsMappingFormat;
    private final DeployedVersion deployedVersion;

    /**
     * Every listed key must be present, because getProperty returns null for a missing key and the
     * trim call then throws NullPointerException, not MissingInputException.
     */
    private DeployPackageInputs(Properties inputProperties) {
        resourceId = inputProperties.getProperty(RESOURCE_ID).trim();
        componentId = inputProperties.getProperty(COMPONENT_ID).trim();
        componentName = inputProperties.getProperty(COMPONENT_NAME).trim();
        versionName = inputProperties.getProperty(VERSION_NAME).trim();
        versionId = inputProperties.getProperty(VERSION_ID).trim();
        versionType = inputProperties.getProperty(VERSION_TYPE).trim();

        String passedTempDsnPrefix = inputProperties.getProperty(TEMP_DSN_PREFIX).trim();
        // An empty prefix, after trimming, falls back to the value of ZFile.getDefaultHLQ().
        tempDsnPrefix = passedTempDsnPrefix.isEmpty() ? ZFile.getDefaultHLQ() : passedTempDsnPrefix;
        // Stored upper-cased, so a mapping typed as "a.b" is kept as "A.B".
        pdsMapping = inputProperties.getProperty(PDS_MAPPING).trim().toUpperCase();
        incrementalMode = inputProperties.getProperty(INCREMENTAL_MODE).trim();
        containerFilter = inputProperties.getProperty(CONTAINER_FILTER).trim();
        ispfGatewayBinPath = inputProperties.getProperty(ISPF_GATEWAY_PATH).trim();
        binderPath = inputProperties.getProperty(BINDER_PATH).trim();
        environmentId = inputProperties.getProperty(ENVIRONMENT_ID).trim();

        String hfsTargetDir = inputProperties.getProperty(HFS_TARGET_DIR).trim();
        // The mapping is flagged as the old format whenever HfsMappingHelper finds no
        // comma-separated mapping in the trimmed value, and hfsMapping holds whatever
        // determineMapping derives from that same value.
        isOldHfsMappingFormat = !HfsMappingHelper.hasCommaSeparatedMapping(hfsTargetDir);
        hfsMapping = HfsMappingHelper.determineMapping(hfsTargetDir);

        // Boolean.parseBoolean yields true only for "true" in any letter case, so an empty or
        // misspelled value such as "yes" leaves every one of these flags false.
        isCheckAccessEnabled =
                Boolean.parseBoolean(inputProperties.getProperty(CHECK_ACCESS).trim());

        isCreateDatasetAllowed = Boolean.parseBoolean(inputProperties.getProperty(
                                                                      ALLOW_CREATE_DATASET).trim());
        isCreateDirectoryAllowed = Boolean.parseBoolean(inputProperties.getProperty(
                                                                        ALLOW_CREATE_DIRECTORY).trim());
        isMergedVersion = Boolean.parseBoolean(inputProperties.getProperty(VERSION_MERGE).trim());
        isPrintLogsEnabled = Boolean.parseBoolean(inputProperties.getProperty(PRINT_LOGS).trim());

        isDeleteCurrentContentsEnabled = Boolean.parseBoolean(
                                                              inputProperties.getProperty(DELETE_CURRENT_CONTENTS).trim());
        isBackupEnabled = Boolean.parseBoolean(inputProperties.getProperty(DO_BACKUP).trim());

        isReplacePdsMemberEnabled =
                Boolean.parseBoolean(inputProperties.getProperty(REPLACE_PDS_MEMBER).trim());

        // DeployedVersion receives the whole untrimmed Properties object, not the trimmed fields
        // above.
        deployedVersion = new DeployedVersion(inputProperties);
    }

    /**
     * Construction and validation happen together here, so any check that fails throws before the
     * instance is returned. HFS checks are not part of this call.
     */
    public static DeployPackageInputs getValidatedInputs(Properties inputProperties) {
        DeployPackageInputs inputs = new DeployPackageInputs(inputProperties);
        inputs.validateInputs();

        return inputs;
    }

    /**
     * The checks run in a fixed order, and the first one that fails is the one reported.
     * resourceId, componentName, versionName, tempDsnPrefix, pdsMapping and hfsMapping are not
     * checked here.
     */
    private void validateInputs() {
        InputsValidator.checkIfEmpty(componentId, "Component Id");
        InputsValidator.checkIfEmpty(versionId, "Version Id");
        validateVersionType();
        validateIncrementalMode();
        InputsValidator.checkIfEmpty(ispfGatewayBinPath, "ISPF Gateway Path");
        InputsValidator.checkIfEmpty(binderPath, "Binder API Path");
        InputsValidator.checkIfEmpty(environmentId, "Environment Id");

        // A merged version cannot be combined with any non-blank container filter; versionMerge
        // "true" together with a filter throws InvalidInputException.
        if (isMergedVersion && hasContainerFilter()) {
            throw new InvalidInputException("Container Filters is not supported for a merged version");
        }
    }

    /**
     * Uses else-if, so an empty HFS mapping is reported before the backup conflict. When both
     * problems exist, only the MissingInputException is thrown.
     */
    public void validateHFSInputs() {
        if (hfsMapping.isEmpty()) {
            throw new MissingInputException("Version contains HFS files. HFS Mapping is required.");
        } else if (isBackupEnabled && isDeleteCurrentContentsEnabled) {
            throw new InvalidInputException(
                    "Backup of the target directory cannot be taken since we are deleting the target directory contents. Either the checkbox 'Delete the Target Directory contents' should be selected or the checkbox 'Backup for Rollback' checkbox should be selected. Please make the necessary changes and rerun deployment.");
        }
    }

    private void validateVersionType() {
        InputsValidator.checkIfEmpty(versionType, "Version Type");

        // Accepts "FULL" or "INCREMENTAL" in any letter case, so "full" passes and "delta" throws.
        // An empty value has already been rejected by checkIfEmpty with its own message.
        if (versionTypeIsNotFull() && versionTypeIsNotIncremental()) {
            throw new InvalidInputException("Invalid version type - " + versionType
                    + ". Version Type must be either " + DeployPackageInputs.INCREMENTAL_MODE_FULL
                    + " or INCREMENTAL");
        }
    }

    private boolean versionTypeIsNotIncremental() {
        return !versionType.equalsIgnoreCase("INCREMENTAL");
    }

    private boolean versionTypeIsNotFull() {
        return !versionType.equalsIgnoreCase("FULL");
    }

    private void validateIncrementalMode() {
        InputsValidator.checkIfEmpty(incrementalMode, "Delta Deploy");

        // The delta deploy value must match FULL, INVENTORY or RUNTIME in any letter case, so
        // "Runtime" passes and "PARTIAL" throws InvalidInputException.
        if (!incrementalModeIsFull() && !incrementalModeIsInventory() && !incrementalModeIsRuntime()) {
            throw new InvalidInputException("Invalid delta deploy - " + incrementalMode
                    + ". Valid delta deploy values are " + INCREMENTAL_MODE_FULL + "/"
                    + INCREMENTAL_MODE_INVENTORY + "/" + INCREMENTAL_MODE_RUNTIME);
        }
    }

    /**
     * These three predicates give callers a way to branch on the mode. Because getValidatedInputs
     * has already run, exactly one of them is true for any instance it returns.
     */
    public boolean incrementalModeIsRuntime() {
        return incrementalMode.equalsIgnoreCase(INCREMENTAL_MODE_RUNTIME);
    }

    public boolean incrementalModeIsInventory() {
        return incrementalMode.equalsIgnoreCase(INCREMENTAL_MODE_INVENTORY);
    }

    public boolean incrementalModeIsFull() {
        return incrementalMode.equalsIgnoreCase(INCREMENTAL_MODE_FULL);
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersionType() {
        return versionType;
    }

    public boolean isCheckAccessEnabled() {
        return isCheckAccessEnabled;
    }

    public String getPdsMapping() {
        return pdsMapping;
    }

    public String getTempDsnPrefix() {
        return tempDsnPrefix;
    }

    public boolean isCreateDirectoryAllowed() {
        return isCreateDirectoryAllowed;
    }

    public boolean isCreateDatasetAllowed() {
        return isCreateDatasetAllowed;
    }

    public boolean isMergedVersion() {
        return isMergedVersion;
    }

    public boolean isPrintLogsEnabled() {
        return isPrintLogsEnabled;
    }

    public boolean isDeleteCurrentContentsEnabled() {
        return isDeleteCurrentContentsEnabled;
    }

    public String getContainerFilter() {
        return containerFilter;
    }

    public String getBinderPath() {
        return binderPath;
    }

    /**
     * containerFilter was trimmed, so a value made only of spaces counts as no filter.
     */
    public boolean hasContainerFilter() {
        return !containerFilter.isEmpty();
    }

    public String getHfsMapping() {
        return hfsMapping;
    }

    public boolean isOldHfsMappingFormat() {
        return isOldHfsMappingFormat;
    }

    public boolean isBackupEnabled() {
        return isBackupEnabled;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    /**
     * Inverts the stored flag, so an absent or non-"true" replacePdsMember value makes this return
     * true.
     */
    public boolean isReplacePdsMemberDisabled() {
        return !isReplacePdsMemberEnabled;
    }

    public String getIspfGatewayBinPath() {
        return ispfGatewayBinPath;
    }

    public DeployedVersion getDeployedVersion() {
        return deployedVersion;
    }
}

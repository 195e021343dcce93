/*
 * Reads the rollback settings from a Properties object into immutable fields and checks them
 * before use. getValidatedInputs builds the object and then runs validateInputs, so its callers
 * only get an instance whose environment, version, component and ISPF gateway values pass
 * InputsValidator.checkIfEmpty and whose version type is INCREMENTAL. Every string is trimmed when
 * read, a blank temporary data set prefix falls back to the default high-level qualifier from
 * ZFile, and the five flags are parsed with Boolean.parseBoolean.
 */
package com.torrotix.air.plugin.command.version.rollback;

import com.ibm.jzos.ZFile;
import com.ibm.torrotix.zos.xml.utils.common.DeployedVersion;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.HfsMappingHelper;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

public class RollbackPackageInputs {
    public static final String RESOURCE_ID = "resourceId";
    public static final String ENVIRONMENT_ID = "environmentId";
    public static final String VERSION_ID = "versionId";
    public static final String COMPONENT_ID = "componentId";
    public static final String COMPONENT_NAME = "componentName";
    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_TYPE = "versionType";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";
    public static final String TEMP_DSN_PREFIX = "tempDsnPrefix";
    public static final String PREVENT_RISKY_ROLLBACK = "preventRiskyRollback";
    public static final String DRY_RUN_FOR_RISKY = "dryRunForRisky";
    public static final String PRINT_LOGS = "printLogs";
    public static final String CHECK_ACCESS = "checkAccess";
    public static final String DEL_BACK_UP_FILES = "delBackUpFiles";
    public static final String HFS_TARGET_DIR = "hfsTargetDir";
    public static final String ISPF_GATEWAY_PATH = "ispfGatewayPath";
    private final String resourceId;
    private final String environmentId;
    private final String versionId;
    private final String componentId;
    private final String componentName;
    private final String versionName;
    private final String versionType;
    private final String tempDsnPrefix;
    private final boolean isPreventRiskyRollbackEnabled;
    private final boolean isPrintLogsEnabled;
    private final boolean isDryRunEnabled;
    private final boolean isCheckAccessEnabled;
    private final boolean isDeleteBackupFilesEnabled;
    private final String hfsMapping;
    private final String ispfGatewayBinPath;
    private final DeployedVersion deployedVersion;
    
    /**
     * Each key read here must be present, because Properties.getProperty returns null for an
     * absent key and calling trim on it throws NullPointerException before any validation runs.
     */
    public RollbackPackageInputs(Properties inputProperties) {
        resourceId = inputProperties.getProperty(RESOURCE_ID).trim();
        environmentId = inputProperties.getProperty(ENVIRONMENT_ID).trim();
        versionId = inputProperties.getProperty(VERSION_ID).trim();
        componentId = inputProperties.getProperty(COMPONENT_ID).trim();
        componentName = inputProperties.getProperty(COMPONENT_NAME).trim();
        versionName = inputProperties.getProperty(VERSION_NAME).trim();
        versionType = inputProperties.getProperty(VERSION_TYPE).trim();
        
        String passedTempDsnPrefix = inputProperties.getProperty(TEMP_DSN_PREFIX).trim();
        // A prefix of spaces trims to an empty string and so also takes the default, for example "
        // " gives ZFile.getDefaultHLQ() rather than an empty prefix.
        tempDsnPrefix = passedTempDsnPrefix.isEmpty() ? ZFile.getDefaultHLQ() : passedTempDsnPrefix;
        
        ispfGatewayBinPath = inputProperties.getProperty(ISPF_GATEWAY_PATH).trim();
        
        String hfsFiles = inputProperties.getProperty(HFS_TARGET_DIR).trim();
        // The trimmed target directory text is turned into the stored mapping by HfsMappingHelper,
        // so getHfsMapping returns that result and not the raw input.
        hfsMapping = HfsMappingHelper.determineMapping(hfsFiles);
        
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or an
        // empty value all leave the flag off.
        isPreventRiskyRollbackEnabled = Boolean.parseBoolean(inputProperties.getProperty(PREVENT_RISKY_ROLLBACK).trim());
        isDryRunEnabled = Boolean.parseBoolean(inputProperties.getProperty(DRY_RUN_FOR_RISKY).trim());
        isPrintLogsEnabled = Boolean.parseBoolean(inputProperties.getProperty(PRINT_LOGS).trim());
        isCheckAccessEnabled = Boolean.parseBoolean(inputProperties.getProperty(CHECK_ACCESS).trim());
        isDeleteBackupFilesEnabled = Boolean.parseBoolean(inputProperties.getProperty(DEL_BACK_UP_FILES).trim());
        
        // DeployedVersion is built from the same full property set, so it can read keys beyond
        // those listed above.
        deployedVersion = new DeployedVersion(inputProperties);
    }
    
    /**
     * The constructor is also public, so an instance made with new skips these checks; use this
     * method when validated values are needed.
     */
    public static RollbackPackageInputs getValidatedInputs(Properties inputProperties) {
        RollbackPackageInputs pluginInputs = new RollbackPackageInputs(inputProperties);
        pluginInputs.validateInputs();
        return pluginInputs;
    }
    
    /**
     * resourceId, componentName, versionName and tempDsnPrefix are not checked here; only the four
     * fields below and the version type must be non-empty.
     */
    private void validateInputs() {
        InputsValidator.checkIfEmpty(environmentId, "Environment Id");
        InputsValidator.checkIfEmpty(versionId, "Version Id"); 
        InputsValidator.checkIfEmpty(componentId, "Component Id"); 
        InputsValidator.checkIfEmpty(ispfGatewayBinPath, "ISPF Gateway Path"); 
        validateVersionType();
    }

    private void validateVersionType() {
        InputsValidator.checkIfEmpty(versionType, "Version Type");
        // Comparison ignores case, so "Incremental" passes, while "PARTIAL" fails both tests and
        // is rejected with this message.
        if (versionTypeIsNotFull() && versionTypeIsNotIncremental()) {
            throw new InvalidInputException("Invalid version type - " + versionType +
                    ". Version Type must be either FULL or INCREMENTAL");
        }
        // FULL passes the first check as a known type but is refused here with its own message, so
        // INCREMENTAL is the only value that gets through.
        if (versionType.equalsIgnoreCase("FULL")) {
            throw new InvalidInputException("Rollback is not supported for full version " + versionName);
        }
    }
    
    private boolean versionTypeIsNotIncremental() {
        return !versionType.equalsIgnoreCase("INCREMENTAL");
    }
    
    private boolean versionTypeIsNotFull() {
        return !versionType.equalsIgnoreCase("FULL");
    }
    
    public String getResourceId() {
        return resourceId;
    }
    
    public String getEnvironmentId() {
        return environmentId;
    }
    
    public String getVersionId() {
        return versionId;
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
    
    /**
     * Returns either the trimmed input prefix or, when that was blank, the default high-level
     * qualifier chosen in the constructor.
     */
    public String getTempDsnPrefix() {
        return tempDsnPrefix;
    }
    
    public boolean isPreventRiskyRollbackEnabled() {
        return isPreventRiskyRollbackEnabled;
    }
    
    public boolean isPrintLogsEnabled() {
        return isPrintLogsEnabled;
    }
    
    public boolean isDryRunEnabled() {
        return isDryRunEnabled;
    }
    
    public boolean isCheckAccessEnabled() {
        return isCheckAccessEnabled;
    }
    
    public boolean isDeleteBackupFilesEnabled() {
        return isDeleteBackupFilesEnabled;
    }
    
    public String getHfsMapping() {
        return hfsMapping;
    }
    
    public String getIspfGatewayBinPath() {
        return ispfGatewayBinPath;
    }
    
    public DeployedVersion getDeployedVersion() {
        return deployedVersion;
    }
}

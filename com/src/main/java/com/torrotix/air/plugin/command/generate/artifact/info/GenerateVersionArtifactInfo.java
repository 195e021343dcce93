/*
 * Builds the generated artifact text for a version and publishes it. execute validates the inputs
 * and, when the version is not deployed, drops the target dataset and deployment action filters
 * with a warning. It takes the package manifest from the deployed version or downloads it, and
 * sorts it. It loads a rollback manifest only when a filter needs one, builds the filters and
 * calls ArtifactInfo.generate. The text is printed and stored as the "text" and "count" output
 * properties. Every private helper reads the pluginInputs field, which execute sets first. The
 * method returns 0 on success and 1 after printing any failure.
 */
package com.torrotix.air.plugin.command.generate.artifact.info;

import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.generate.artifact.info.ArtifactInfo;
import com.ibm.torrotix.zos.generate.artifact.info.DeploymentAction;
import com.ibm.torrotix.zos.generate.artifact.info.FilterInputs;
import com.ibm.torrotix.zos.generate.artifact.info.Filters;
import com.ibm.torrotix.zos.generate.artifact.info.LoopType;
import com.ibm.torrotix.zos.generate.artifact.info.utils.CustomPropertiesParser;
import com.ibm.torrotix.zos.generate.artifact.info.utils.PackageManifestDownloader;
import com.ibm.torrotix.zos.xml.utils.common.DeployedVersion;
import com.ibm.torrotix.zos.xml.utils.deploy.PackageManifest;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackManifest;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;

public class GenerateVersionArtifactInfo {
    
    private final Properties inputProperties;
    private final Properties outputProperties;
    /**
     * Set at the start of execute; the helpers read it and must not run before that.
     */
    private GenerateInfoInputs pluginInputs;
    
    public GenerateVersionArtifactInfo(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }
    
    public int execute() {
        
        try {
            pluginInputs = GenerateInfoInputs.getValidatedInputs(inputProperties);
            DeployedVersion deployedVersion = pluginInputs.getDeployedVersion();

            // The filters are cleared before the manifests are fetched, so
            // isRollbackManifestOperationsNeeded no longer counts a dropped action for a version
            // that is not deployed.
            if (!deployedVersion.exist()) {
                ignoreTargetDatasetIfExist();
                ignoreDeployActionIfExist();
            }

            // The requested order is applied before generation, so the output follows it.
            PackageManifest packageManifest = getPackageManifest().sort(pluginInputs.getOrderBy());
            Optional<RollbackManifest> rollbackManifest = getRollbackManifest();

            Filters filters = buildFilters();
            ArtifactInfo artifactInfo;
            // The rollback manifest is passed only when one was loaded; otherwise the two-argument
            // form is used.
            if (rollbackManifest.isPresent()) {
                artifactInfo = ArtifactInfo.generate(filters, packageManifest, rollbackManifest.get());
            } else {
                artifactInfo = ArtifactInfo.generate(filters, packageManifest);
            }

            printGeneratedTextToConsole(artifactInfo.getText());
            // Outputs are set before the fail-on-empty check, so even a run that fails here still
            // publishes text and count.
            setOutputProperties(artifactInfo);

            // Text that is only whitespace counts as empty; the RuntimeException reaches the
            // generic catch, prints a stack trace and yields 1.
            if (pluginInputs.isFailOnEmpty() && artifactInfo.getText().trim().isEmpty()) {
                throw new RuntimeException("Step failed because Fail On Empty is checked and the generation result is empty.");
            }

            return 0;
        } 
        catch (MissingInputException | InvalidInputException | IllegalArgumentException exception) {
            System.out.println(" [Error] " + exception.getMessage());
        }
        
        catch (Exception exception) {
            exception.printStackTrace();
        }
        
        return 1;
    }
    
    /**
     * FilterInputs carries every filter value and is returned as the Filters that
     * ArtifactInfo.generate takes.
     */
    private Filters buildFilters() {
        
        FilterInputs filterInputs = new FilterInputs(pluginInputs.getLoopType(), pluginInputs.getTemplate());
        
        filterInputs.setSourceContainer(pluginInputs.getSourceContainer());
        filterInputs.setTargetDataset(pluginInputs.getTargetDataset());
        filterInputs.setDeployType(pluginInputs.getDeployType());
        filterInputs.setResource(pluginInputs.getResourceName());
        
        if (pluginInputs.isIgnoreUnresolved()) {
            filterInputs.setIgnoreUnresolved();
        }
        
        // The custom property lines are parsed into a map before they are attached to the filters.
        Map<String, String> customPropertiesMap = CustomPropertiesParser.parseIntoMap(pluginInputs.getCustomPropertyLines());
        filterInputs.setCustomProperties(customPropertiesMap);
        
        String deploymentActionValue = pluginInputs.getDeployAction();
        // An empty action, including one cleared because the version is not deployed, sets no
        // action filter.
        if (!deploymentActionValue.isEmpty()) {
            DeploymentAction deploymentAction = convertToEnum(deploymentActionValue);
            filterInputs.setDeploymentAction(deploymentAction);
        }
        
        return filterInputs;
    }

    private DeploymentAction convertToEnum(String deploymentActionValue) {
        try {
            // The value is upper-cased, so "created" and "CREATED" resolve alike; an unknown name
            // is rethrown with a clearer message, and execute prints it as an input error.
            return DeploymentAction.valueOf(deploymentActionValue.toUpperCase());
        }
        catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("ERROR: Invalid value '" + deploymentActionValue + "' "
                    + "Action value can be either 'created' or 'updated'.");
        }
    }
    
    private Optional<RollbackManifest> getRollbackManifest() throws XMLStreamException, IOException {
        
        if (isRollbackManifestOperationsNeeded()) {
            DeployedVersion deployedVersion = pluginInputs.getDeployedVersion();
            return Optional.of(deployedVersion.getRollbackManifest());
        }
        
        return Optional.empty();
    }
    
    /**
     * A rollback manifest is needed when an action filter is set or when the loop type is
     * DeletedMemberExcludingMissingMembers.
     */
    private boolean isRollbackManifestOperationsNeeded() {
        if (!pluginInputs.getDeployAction().isEmpty()) {
            return true;
        }
        
        return pluginInputs.getLoopType() == LoopType.DeletedMemberExcludingMissingMembers;
    }
    
    private void ignoreTargetDatasetIfExist() {
        if (!pluginInputs.getTargetDataset().isEmpty()) {
            System.out.println("Warning: Target Dataset Name Filter ignored because version " + pluginInputs.getVersionName() + " is not deployed");
            pluginInputs.ignoreTargetDataset();
        }
    }
    
    private void ignoreDeployActionIfExist() {
        if (!pluginInputs.getDeployAction().isEmpty()) {
            System.out.println("Warning: Deployment Action Filter ignored because version "+ pluginInputs.getVersionName() + " is not deployed");
            pluginInputs.ignoreDeployAction();
        }
    }
    
    private PackageManifest getPackageManifest() throws Exception {
        
        DeployedVersion deployedVersion = pluginInputs.getDeployedVersion();
        
        // A deployed version supplies its own manifest; otherwise the manifest is downloaded into
        // the version's working directory and parsed from packageManifest.xml there.
        if (deployedVersion.exist()) {
            return deployedVersion.getPackageManifest();
        }
        
        String versionWorkingDir = DeploymentFilesHelper.getVersionDirPathInWorkingDir(pluginInputs.getVersionName(), pluginInputs.getResourceId());
        PackageManifestDownloader.download(pluginInputs.getComponentName(), pluginInputs.getVersionName(), versionWorkingDir);
        
        String manifestFilePath = DeploymentFilesHelper.getFilePathInWorkingDir(pluginInputs.getVersionName(), pluginInputs.getResourceId(), "packageManifest.xml");
        return PackageManifest.from(manifestFilePath);
    }
    
    private void printGeneratedTextToConsole(String text) {
        System.out.println();
        System.out.println("Output text:");
        System.out.println("========================================================================================================================");
        System.out.println(text);
        System.out.println("========================================================================================================================");
    }

    private void setOutputProperties(ArtifactInfo artifactInfo) {
        outputProperties.setProperty("text", artifactInfo.getText());
        // The count is published as a decimal string.
        outputProperties.setProperty("count", Long.toString(artifactInfo.getCount()));
    }
}

/*
 * Holds the inputs for artifact-info generation, read from plugin properties. Instances come only
 * from getValidatedInputs, which builds and checks them in one step. Most fields are final;
 * targetDataset and deployAction can later be cleared through ignoreTargetDataset and
 * ignoreDeployAction, and filter building then sees them as empty. Loop type and order are parsed
 * with Enum.valueOf, so an unknown name throws IllegalArgumentException from the constructor.
 */
package com.torrotix.air.plugin.command.generate.artifact.info;

import com.ibm.torrotix.zos.generate.artifact.info.LoopType;
import com.ibm.torrotix.zos.xml.utils.common.DeployedVersion;
import com.ibm.torrotix.zos.xml.utils.deploy.OrderBy;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class GenerateInfoInputs {
    
    /**
     * These public constants are the property keys the constructor reads.
     */
    public static final String LOOP_TYPE = "loopType";
    public static final String DEPLOY_TYPE_NAME = "deployTypeName";
    public static final String SRC_DATASET_NAME = "srcDatasetName"; 
    public static final String DATASET_NAME= "datasetName";
    public static final String MEMBER_NAME= "memberName";
    public static final String CUST_PROPERTIES = "custProperties";
    public static final String TEMPLATE_TEXT = "templateText";
    public static final String ORDER_BY = "orderBy";
    public static final String FAIL_ON_EMPTY = "failOnEmpty";
    public static final String IGNORE_UNRESOLVED = "ignoreUnresolved";
    public static final String DEPLOY_BASE_PATH = "deployBasePath";
    public static final String COMPONENT_NAME = "componentName";
    public static final String VERSION_NAME = "versionName";
    public static final String RESOURCE_ID = "resourceId";
    public static final String DEPLOY_ACTION = "deployAction";
    
    /**
     * This is the two characters backslash and "n": literal "\n" sequences in the template text
     * become real line breaks.
     */
    private static final String ESCAPED_NEW_LINE = "\\n";
    private static final String NEW_LINE = "\n";
    
    private final String componentName;
    private final String versionName;
    private final String resourceId;
    private final boolean failOnEmpty;
    
    private final LoopType loopType;
    private final String deployType;
    private final String sourceContainer;
    /**
     * Not final: ignoreTargetDataset clears it.
     */
    private String targetDataset;
    private final String resourceName;
    private final String customPropertyLines;
    private final String template;
    private final OrderBy orderBy;
    private final boolean ignoreUnresolved;
    /**
     * Not final: ignoreDeployAction clears it.
     */
    private String deployAction;
    private final DeployedVersion deployedVersion;
    
    private GenerateInfoInputs(Properties inputProperties) {
        
        // Loop type and order are not trimmed, so the values must match the enum constant names
        // exactly, case included; an absent property passes null to valueOf, which throws
        // NullPointerException.
        this.loopType = LoopType.valueOf(inputProperties.getProperty(LOOP_TYPE));
        this.deployType = inputProperties.getProperty(DEPLOY_TYPE_NAME).trim();
        this.sourceContainer = inputProperties.getProperty(SRC_DATASET_NAME).trim();
        this.targetDataset = inputProperties.getProperty(DATASET_NAME).trim();
        this.resourceName = inputProperties.getProperty(MEMBER_NAME).trim();
        this.customPropertyLines = inputProperties.getProperty(CUST_PROPERTIES).trim();
        
        // The template is not trimmed, so surrounding whitespace reaches generation; only the
        // emptiness check works on a trimmed copy.
        String inputTemplate = inputProperties.getProperty(TEMPLATE_TEXT);
        this.template = inputTemplate.replace(ESCAPED_NEW_LINE, NEW_LINE);
        this.orderBy = OrderBy.valueOf(inputProperties.getProperty(ORDER_BY));
        // parseBoolean is true only for "true" in any case; an absent or other value gives false.
        this.failOnEmpty = Boolean.parseBoolean(inputProperties.getProperty(FAIL_ON_EMPTY));
        this.ignoreUnresolved = Boolean.parseBoolean(inputProperties.getProperty(IGNORE_UNRESOLVED));
        this.deployAction = inputProperties.getProperty(DEPLOY_ACTION).trim();
        
        this.componentName = inputProperties.getProperty(COMPONENT_NAME).trim();
        this.versionName = inputProperties.getProperty(VERSION_NAME).trim();
        this.resourceId = inputProperties.getProperty(RESOURCE_ID).trim();
        
        // DeployedVersion receives the whole property set, not one key.
        this.deployedVersion = new DeployedVersion(inputProperties);
    }
    
    /**
     * Validation runs before the instance is returned, so callers never hold an unchecked
     * instance.
     */
    public static GenerateInfoInputs getValidatedInputs(Properties inputProperties) {
        
        GenerateInfoInputs pluginInputs = new GenerateInfoInputs(inputProperties);
        pluginInputs.validateInputs();
        
        return pluginInputs;
    }
    
    private void validateInputs() {
        
        // A template that is empty or only whitespace is refused under the label "Template".
        InputsValidator.checkIfEmpty(template.trim(), "Template");
        
        // For example, loop type Member with action "created" passes, while any loop type other
        // than Sequential or Member with a non-empty action throws.
        boolean isLoopTypeNeitherSequentialNorMember = loopType != LoopType.Sequential && 
                                                       loopType != LoopType.Member;
        
        if (!deployAction.isEmpty() && isLoopTypeNeitherSequentialNorMember) {
            throw new InvalidInputException(
                    "Unsupported Loop Type '" + loopType + "' found with deployment action. " +
                    "Deployment Action is supported for Loop Types - 'Sequential' or 'PDS Member'");
        }
        
        // A target dataset filter is accepted only for loop types that LoopType.isDatasetLevel
        // approves.
        if (!targetDataset.isEmpty() && !LoopType.isDatasetLevel(loopType)) {
            throw new InvalidInputException("Target Dataset Filter is applicable for only dataset/member loop types.");
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public boolean isFailOnEmpty() {
        return failOnEmpty;
    }

    public LoopType getLoopType() {
        return loopType;
    }

    public String getDeployType() {
        return deployType;
    }

    public String getSourceContainer() {
        return sourceContainer;
    }

    public String getTargetDataset() {
        return targetDataset;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getCustomPropertyLines() {
        return customPropertyLines;
    }

    public String getTemplate() {
        return template;
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }

    public boolean isIgnoreUnresolved() {
        return ignoreUnresolved;
    }

    public String getDeployAction() {
        return deployAction;
    }
    
    /**
     * Clearing happens after validation, so removing a filter never triggers the checks again.
     */
    public void ignoreTargetDataset() {
        this.targetDataset = "";
    }
    
    public void ignoreDeployAction() {
        this.deployAction = "";
    }
    
    public DeployedVersion getDeployedVersion() {
        return this.deployedVersion;
    }
}

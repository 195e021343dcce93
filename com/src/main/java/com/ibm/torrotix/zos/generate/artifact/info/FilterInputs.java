/*
 * Holds one generation's loop type and template, fixed at construction, plus optional filters set
 * through setters before the object is read through the Filters getters. String filters start
 * empty, which the Filters contract treats as selecting everything. Custom properties start as an
 * empty map, ignoreUnresolved starts false and can only be switched on, and the deployment action
 * stays null unless set.
 */
package com.ibm.torrotix.zos.generate.artifact.info;

import java.util.HashMap;
import java.util.Map;

/**
 * The filters a plug-in step gives for a generation.
 */
public class FilterInputs implements Filters {

    private final LoopType loopType;
    private final String template;
    /**
     * Empty by default so an unset filter selects everything; each setter stores exactly the value
     * it is given.
     */
    private String sourceContainer = "";
    private String targetDataset = "";
    private String deployType = "";
    private String resource = "";
    private boolean ignoreUnresolved;
    /**
     * setCustomProperties replaces this map instead of merging into it, and the getter returns the
     * same map, so a caller that changes it changes the filters.
     */
    private Map<String, String> customProperties = new HashMap<>();
    /**
     * Left null unless set, which the Filters contract reads as no deployment action asked for.
     */
    private DeploymentAction deploymentAction;

    public FilterInputs(LoopType loopType, String template) {
        this.loopType = loopType;
        this.template = template;
    }

    public void setSourceContainer(String sourceContainer) {
        this.sourceContainer = sourceContainer;
    }

    public void setTargetDataset(String targetDataset) {
        this.targetDataset = targetDataset;
    }

    public void setDeployType(String deployType) {
        this.deployType = deployType;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Takes no argument and has no counterpart, so once called the flag stays true for the life of
     * the object.
     */
    public void setIgnoreUnresolved() {
        this.ignoreUnresolved = true;
    }

    public void setCustomProperties(Map<String, String> customProperties) {
        this.customProperties = customProperties;
    }

    public void setDeploymentAction(DeploymentAction deploymentAction) {
        this.deploymentAction = deploymentAction;
    }

    @Override
    public LoopType getLoopType() {
        return loopType;
    }

    @Override
    public String getTemplate() {
        return template;
    }

    @Override
    public String getSourceContainer() {
        return sourceContainer;
    }

    @Override
    public String getTargetDataset() {
        return targetDataset;
    }

    @Override
    public String getDeployType() {
        return deployType;
    }

    @Override
    public String getResource() {
        return resource;
    }

    @Override
    public boolean isIgnoreUnresolved() {
        return ignoreUnresolved;
    }

    @Override
    public Map<String, String> getCustomProperties() {
        return customProperties;
    }

    @Override
    public DeploymentAction getDeploymentAction() {
        return deploymentAction;
    }
}

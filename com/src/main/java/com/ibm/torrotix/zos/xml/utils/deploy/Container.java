package com.ibm.torrotix.zos.xml.utils.deploy;

import com.ibm.torrotix.zos.xml.utils.common.ContainerType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A container of a package manifest: a source data set or directory with its resources, its deploy
 * type, custom properties and, in a deployed version's manifest, the target it was deployed to.
 */
public class Container {

    private final String sourceContainerName;
    private final ContainerType type;
    private final String deployType;
    private final String target;
    private final List<Resource> resources = new ArrayList<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * Package-private, so only manifest parsing in this package builds containers.
     */
    Container(String sourceContainerName, ContainerType type, String deployType, String target) {
        this.sourceContainerName = sourceContainerName;
        this.type = type;
        this.deployType = deployType;
        this.target = target;
    }

    /** A copy with the same values and the given resources. */
    Container withResources(List<Resource> sortedResources) {
        Container copy = new Container(sourceContainerName, type, deployType, target);
        copy.resources.addAll(sortedResources);
        copy.properties.putAll(properties);
        return copy;
    }

    public boolean isDataset() {
        // DIRECTORY gives false.
        return type == ContainerType.PDS || type == ContainerType.SEQUENTIAL;
    }

    public String getSourceContainerName() {
        return sourceContainerName;
    }

    public ContainerType getType() {
        return type;
    }

    public String getDeployType() {
        return deployType;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The live list, which the parser fills through this getter.
     */
    public List<Resource> getResources() {
        return resources;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}

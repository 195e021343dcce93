package com.ibm.torrotix.zos.xml.utils.rollback;

import com.ibm.torrotix.zos.xml.utils.common.ContainerType;

import java.util.ArrayList;
import java.util.List;

/**
 * A container (data set or directory) of a rollback manifest with its resources; missing when it
 * did not exist before the deployment.
 */
public class RollbackContainer {

    private final String name;
    private final ContainerType type;
    private final boolean missing;
    private final List<RollbackResource> resources = new ArrayList<>();

    /**
     * missing comes from Boolean.parseBoolean, so an absent attribute means false.
     */
    RollbackContainer(String name, ContainerType type, boolean missing) {
        this.name = name;
        this.type = type;
        this.missing = missing;
    }

    public String getName() {
        return name;
    }

    public ContainerType getType() {
        return type;
    }

    public boolean isMissing() {
        return missing;
    }

    /**
     * The live list, which the parser fills through this getter.
     */
    public List<RollbackResource> getResources() {
        return resources;
    }
}

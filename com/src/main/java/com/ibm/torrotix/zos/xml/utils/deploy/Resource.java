package com.ibm.torrotix.zos.xml.utils.deploy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource of a package manifest container: a member or a file, with its deploy type and custom
 * properties (the container's deploy type when it has none).
 */
public class Resource {

    private final String name;
    private final String deployType;
    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * The parser passes the resolved deploy type, which is never the empty fallback.
     */
    Resource(String name, String deployType) {
        this.name = name;
        this.deployType = deployType;
    }

    public String getName() {
        return name;
    }

    public String getDeployType() {
        return deployType;
    }

    /**
     * The live map, which the parser fills through this getter.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}

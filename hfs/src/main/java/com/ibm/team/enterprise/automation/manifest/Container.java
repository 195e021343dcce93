/*
 * A container keeps a fixed name and type and collects resources in the order they are added;
 * callers add them with addResource and read them back through getResourcesIterator.
 */
package com.ibm.team.enterprise.automation.manifest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A manifest container: a data set or a directory ("directory" type) and its resources.
 */
public class Container {

    private final String name;
    private final String type;
    private final List<Resource> resources = new ArrayList<>();

    public Container(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void addResource(Resource resource) {
        resources.add(resource);
    }

    public Iterator<Resource> getResourcesIterator() {
        return resources.iterator();
    }
}

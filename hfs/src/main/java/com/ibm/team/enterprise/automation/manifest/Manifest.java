package com.ibm.team.enterprise.automation.manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * A manifest: its containers in order.
 */
public class Manifest {

    private final List<Container> containers = new ArrayList<>();

    public List<Container> getContainers() {
        // The live list: callers add containers to it directly.
        return containers;
    }
}

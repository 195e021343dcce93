package com.ibm.torrotix.zos.generate.artifact.info;

import java.util.Map;

/**
 * The loop type, template and filters of an artifact information generation. Name filters take
 * '*' (any characters) and '%' (one character); an empty filter selects everything.
 */
public interface Filters {

    LoopType getLoopType();

    String getTemplate();

    String getSourceContainer();

    String getTargetDataset();

    String getDeployType();

    String getResource();

    boolean isIgnoreUnresolved();

    /**
     * Each entry must appear, with an equal value, among the item's merged container and resource
     * properties.
     */
    Map<String, String> getCustomProperties();

    /** Null when no deployment action is asked for. */
    DeploymentAction getDeploymentAction();
}

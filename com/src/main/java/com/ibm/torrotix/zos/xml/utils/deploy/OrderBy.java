package com.ibm.torrotix.zos.xml.utils.deploy;

/**
 * The order of a package manifest's containers and resources: as shipped, or by name.
 */
public enum OrderBy {
    /**
     * For SHIPLIST, sort returns the same manifest, not a copy.
     */
    SHIPLIST, ASCENDING, DESCENDING
}

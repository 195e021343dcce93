/*
 * Stand-in for JZOS CatalogSearchField (not part of the plug-in): one field of a catalog entry.
 */
package com.ibm.jzos;

public class CatalogSearchField {

    private final String value;

    CatalogSearchField(String value) {
        this.value = value;
    }

    public String getFString() {
        return value;
    }
}

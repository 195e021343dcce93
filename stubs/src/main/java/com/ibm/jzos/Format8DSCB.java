/*
 * Stand-in for JZOS Format8DSCB (not part of the plug-in): extended address volumes are not kept
 * here, so no chain holds one.
 */
package com.ibm.jzos;

public class Format8DSCB extends Format1DSCB {

    Format8DSCB(java.util.Properties attributes) {
        super(attributes);
    }
}

/*
 * Stand-in for JZOS DSCB (not part of the plug-in): a data set control block.
 */
package com.ibm.jzos;

public abstract class DSCB {
}

/*
 * Stand-in for JZOS RcException (not part of the plug-in): a z/OS service ended with a non-zero
 * return code.
 */
package com.ibm.jzos;

public class RcException extends RuntimeException {

    private final int rc;

    public RcException(String message, int rc) {
        super(message + " (rc=" + rc + ")");
        this.rc = rc;
    }

    public int getRc() {
        return rc;
    }
}

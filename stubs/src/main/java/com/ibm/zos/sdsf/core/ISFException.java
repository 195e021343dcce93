/*
 * Stand-in for the SDSF Java API's exception (not part of the plug-in).
 */
package com.ibm.zos.sdsf.core;

public class ISFException extends Exception {

    public ISFException(String message) {
        super(message);
    }
}

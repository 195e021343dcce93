package com.ibm.torrotix.zos.common.util;

/**
 * Signals that a file the plug-in must read holds no data.
 */
public class EmptyFileException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public EmptyFileException(String message) {
        super(message);
    }
}

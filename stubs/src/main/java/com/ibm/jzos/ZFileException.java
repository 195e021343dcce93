/*
 * Stand-in for JZOS ZFileException (not part of the plug-in): an I/O failure on a data set.
 */
package com.ibm.jzos;

import java.io.IOException;

public class ZFileException extends IOException {

    public ZFileException(String message) {
        super(message);
    }
}

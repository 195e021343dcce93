/*
 * Unchecked exception carrying only a message, thrown when the checkaccess utility exits with a
 * nonzero code.
 */
package com.torrotix.air.plugin.command.version.common;

public class CheckAccessException extends RuntimeException {

    public CheckAccessException(String message) {
        super(message);
    }

}

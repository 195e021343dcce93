/*
 * Unchecked exception carrying only a message, with no wrapped cause.
 */
package com.torrotix.air.plugin.command.copy.dataset;

class FileAccessException extends RuntimeException {
    public FileAccessException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception holding only a message, which MvsCommand.execute prints before returning 1.
 */
package com.torrotix.air.plugin.command.mvs.command;

class NotAuthorizedException extends RuntimeException {

    public NotAuthorizedException(final String message) {
        super(message);
    }
}

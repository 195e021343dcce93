/*
 * Unchecked exception that carries only a message string.
 */
package com.torrotix.air.plugin.command.jcl.submit;

class JobFailureException extends RuntimeException {

    public JobFailureException(String message) {
        super(message);
    }

}

package com.torrotix.air.plugin.exceptions;

/**
 * Exception thrown when a required input is missing.
 * 
 */
public class MissingInputException extends RuntimeException {

    /**
     * Creates a new MissingInputException with the provided error message.
     * 
     * @param message the error message
     */
    public MissingInputException(String message) {
        // The message is passed unchanged to RuntimeException, so it is what getMessage returns to
        // callers reporting the missing input.
        super(message);
    }

}

package com.torrotix.air.plugin.exceptions;

/**
 * Exception thrown when a provided input is invalid.
 * 
 */
public class InvalidInputException extends RuntimeException {

    /**
     * Creates a new InvalidInputException with the provided error message.
     * 
     * @param message the error message
     */
    public InvalidInputException(String message) {
        // The message is passed unchanged to RuntimeException, so it is what getMessage returns
        // and what callers show to the user.
        super(message);
    }

}

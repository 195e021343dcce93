/*
 * Static checks that throw the plugin's unchecked exceptions, with messages built from the given
 * input name; the private constructor blocks instantiation.
 */
package com.torrotix.air.plugin.inputs;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

/**
 * Utility class to validate plugin inputs.
 * 
 */
public final class InputsValidator {

    private InputsValidator() {
    }

    /**
     * Callers trim first, because "  " is not empty here.
     */
    public static void checkIfEmpty(String inputValue, String inputName) {
        if (inputValue.isEmpty()) {
            throw new MissingInputException(inputName + " cannot be empty.");
        }
    }

    /**
     * Zero passes, since only negatives are rejected.
     */
    public static void checkForPositiveInteger(String inputValue, String inputName) {
        int number = Integer.parseInt(inputValue);
        if (number < 0) {
            throw new InvalidInputException(inputName + " must be a positive integer");
        }
    }

}

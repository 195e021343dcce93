package com.ibm.torrotix.zos.common.util;

/**
 * Exception class to signal when data loaded from a properties file does not
 * contain some of the required properties.
 */
class PropertyNotFoundException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it when a required property is absent.
     */
    public PropertyNotFoundException(String message){
        super(message);
    }
}

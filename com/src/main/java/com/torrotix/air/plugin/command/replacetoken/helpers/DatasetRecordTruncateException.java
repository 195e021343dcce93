/*
 * Unchecked exception signalling that a written record was truncated while truncation must fail
 * the run.
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

public class DatasetRecordTruncateException extends RuntimeException {
    public DatasetRecordTruncateException(String message) {
        super(message);
    }
}

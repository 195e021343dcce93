package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * One record of a data set that a plug-in REXX exec reads: its words separated by blanks.
 */
public interface DatasetRecord {

    /**
     * Returns the full text of one record, written to the data set as is.
     */
    String getRecord();
}

package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that copies every member of a source PDS into the target PDS, replacing
 * members of the same name.
 */
public class PdsUpdateRecordBuilder extends RecordBuilder {

    public PdsUpdateRecordBuilder() {
        super("UPDATE", "PDS");
    }

    /**
     * The source data set becomes the fourth word, after the target.
     */
    public PdsUpdateRecordBuilder withSourceDsn(String sourceDsn) {
        withOperand(sourceDsn);
        return this;
    }
}

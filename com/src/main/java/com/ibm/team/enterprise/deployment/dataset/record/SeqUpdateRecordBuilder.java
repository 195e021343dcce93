package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that replaces a sequential data set with a copy of the source.
 */
public class SeqUpdateRecordBuilder extends RecordBuilder {

    public SeqUpdateRecordBuilder() {
        super("UPDATE", "SEQ");
    }

    /**
     * The source data set is the fourth word. Without it the record has three words.
     */
    public SeqUpdateRecordBuilder withSourceDsn(String sourceDsn) {
        withOperand(sourceDsn);
        return this;
    }
}

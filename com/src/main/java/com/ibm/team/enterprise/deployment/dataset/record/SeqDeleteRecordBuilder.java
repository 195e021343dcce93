package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that deletes a data set.
 */
public class SeqDeleteRecordBuilder extends RecordBuilder {

    /**
     * No operand, so the record is only action, type and target.
     */
    public SeqDeleteRecordBuilder() {
        super("DELETE", "SEQ");
    }
}

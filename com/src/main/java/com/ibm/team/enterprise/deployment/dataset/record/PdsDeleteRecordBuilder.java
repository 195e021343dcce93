package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that deletes a member of a PDS.
 */
public class PdsDeleteRecordBuilder extends RecordBuilder {

    public PdsDeleteRecordBuilder() {
        super("DELETE", "PDS");
    }

    @Override
    public PdsDeleteRecordBuilder withTargetDsn(String targetDsn) {
        super.withTargetDsn(targetDsn);
        return this;
    }

    /**
     * The member becomes the record's fourth word.
     */
    public PdsDeleteRecordBuilder withMember(String member) {
        withOperand(member);
        return this;
    }
}

package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that replaces a sequential data set with a copy of the source.
 */
public class SeqUpdateRecordBuilder {

    private String sourceDsn;
    private String targetDsn;

    public SeqUpdateRecordBuilder withSourceDsn(String sourceDsn) {
        this.sourceDsn = sourceDsn;
        return this;
    }

    public SeqUpdateRecordBuilder withTargetDsn(String targetDsn) {
        this.targetDsn = targetDsn;
        return this;
    }

    public DeploymentRecord build() {
        return new DeploymentRecord("UPDATE", "SEQ", targetDsn, sourceDsn);
    }
}

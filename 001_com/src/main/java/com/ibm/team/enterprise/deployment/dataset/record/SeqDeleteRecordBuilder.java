package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that deletes a data set.
 */
public class SeqDeleteRecordBuilder {

    private String targetDsn;

    public SeqDeleteRecordBuilder withTargetDsn(String targetDsn) {
        this.targetDsn = targetDsn;
        return this;
    }

    public DeploymentRecord build() {
        return new DeploymentRecord("DELETE", "SEQ", targetDsn, null);
    }
}

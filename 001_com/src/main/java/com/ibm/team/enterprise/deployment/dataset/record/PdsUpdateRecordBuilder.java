package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that copies every member of a source PDS into the target PDS, replacing
 * members of the same name.
 */
public class PdsUpdateRecordBuilder {

    private String sourceDsn;
    private String targetDsn;

    public PdsUpdateRecordBuilder withSourceDsn(String sourceDsn) {
        this.sourceDsn = sourceDsn;
        return this;
    }

    public PdsUpdateRecordBuilder withTargetDsn(String targetDsn) {
        this.targetDsn = targetDsn;
        return this;
    }

    public DeploymentRecord build() {
        return new DeploymentRecord("UPDATE", "PDS", targetDsn, sourceDsn);
    }
}

package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * Builds the record that deletes a member of a PDS.
 */
public class PdsDeleteRecordBuilder {

    private String targetDsn;
    private String member;

    public PdsDeleteRecordBuilder withTargetDsn(String targetDsn) {
        this.targetDsn = targetDsn;
        return this;
    }

    public PdsDeleteRecordBuilder withMember(String member) {
        this.member = member;
        return this;
    }

    public DeploymentRecord build() {
        return new DeploymentRecord("DELETE", "PDS", targetDsn, member);
    }
}

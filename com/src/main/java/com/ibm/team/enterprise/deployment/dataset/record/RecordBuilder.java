package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * What the delete and update record builders share: the target data set and one operand, the
 * member to delete or the source data set to copy from.
 */
public abstract class RecordBuilder {

    private final String action;
    private final String type;
    private String targetDsn;
    private String operand;

    RecordBuilder(String action, String type) {
        this.action = action;
        this.type = type;
    }

    /**
     * Returns the base type, so a subclass that chains further must override it.
     */
    public RecordBuilder withTargetDsn(String targetDsn) {
        this.targetDsn = targetDsn;
        return this;
    }

    /**
     * Package-private, so each subclass exposes the operand under its own name.
     */
    RecordBuilder withOperand(String operand) {
        this.operand = operand;
        return this;
    }

    /**
     * A target that was never set is written as the word "null". An operand that was never set is
     * left out.
     */
    public DeploymentRecord build() {
        return new DeploymentRecord(action, type, targetDsn, operand);
    }
}

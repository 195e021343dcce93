package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * An action record for Deployment.rexx: "action type target [member or source]", for example
 * "DELETE PDS HLQ.LOAD MEM1" or "UPDATE SEQ HLQ.TARGET HLQ.SOURCE".
 */
public class DeploymentRecord implements DatasetRecord {

    private final String record;

    /**
     * Package-private, so records are made through the builders.
     */
    DeploymentRecord(String action, String type, String targetDsn, String operand) {
        // A null operand leaves three words, e.g. "DELETE SEQ HLQ.OLD".
        this.record = action + " " + type + " " + targetDsn + (operand == null ? "" : " " + operand);
    }

    @Override
    public String getRecord() {
        return record;
    }
}

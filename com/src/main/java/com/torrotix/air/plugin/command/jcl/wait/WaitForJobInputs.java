/*
 * Reads the job ID and the shared JMON connection inputs from plugin properties.
 * getValidatedInputs builds the object and then rejects a blank job ID.
 */
package com.torrotix.air.plugin.command.jcl.wait;

import com.torrotix.air.plugin.command.jcl.common.JmonInputs;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class WaitForJobInputs {

    public static final String JOB_ID = "jobId";

    private final String jobId;

    private final JmonInputs jmonInputs;

    public WaitForJobInputs(Properties inputProperties) {
        // The ID is trimmed before validation, so an ID made only of spaces counts as empty.
        jobId = inputProperties.getProperty(JOB_ID).trim();
        jmonInputs = JmonInputs.getValidatedInputs(inputProperties);
    }

    public static WaitForJobInputs getValidatedInputs(Properties inputProperties) {
        WaitForJobInputs waitForJobInputs = new WaitForJobInputs(inputProperties);
        waitForJobInputs.validate();

        return waitForJobInputs;
    }

    private void validate() {
        InputsValidator.checkIfEmpty(jobId, "Job ID");
    }

    public String getJobId() {
        return jobId;
    }

    public JmonInputs getJmonInputs() {
        return jmonInputs;
    }

}

/*
 * Waits for a JES job to finish and reports its outcome through output properties. execute
 * validates the inputs, opens a JobUtil connection, and switches to PassTicket credentials when
 * that authentication mode is configured. It then waits on the job, prints its log, and reads the
 * job back to record its ID and return details. The exit code is 0 only when the wait reports
 * success, any exception gives 1, and the connection is closed on every path once it exists.
 */
package com.torrotix.air.plugin.command.jcl.wait;

import com.torrotix.air.plugin.command.jcl.common.jes.JESJob;
import com.torrotix.air.plugin.command.jcl.common.jes.JobUtil;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class WaitForJob {

    private final Properties inputProperties;
    private final Properties outputProperties;

    public WaitForJob(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }

    public int execute() {
        JobUtil jobUtil = null;
        try {
            WaitForJobInputs pluginInputs = WaitForJobInputs.getValidatedInputs(inputProperties);
            jobUtil = JobUtil.from(pluginInputs.getJmonInputs(), true);
            if (jobUtil.isPassTicketAuthentication()) {
                jobUtil.setPasswordUsingPassTicket();
            }
            boolean success = jobUtil.waitForJob(pluginInputs.getJobId());
            jobUtil.printLog(pluginInputs.getJobId());

            JESJob jesJob = jobUtil.getJob(pluginInputs.getJobId(), true);
            // Outputs are recorded before the success check, so a failed wait still publishes the
            // job's return code, info and status.
            setOutputProperties(pluginInputs.getJobId(), jesJob);

            if(!success) {
                return 1;
            }
            return 0;
        }
        catch ( MissingInputException | InvalidInputException runtimeException ) {
            System.out.println(" [Error] " + runtimeException.getMessage());
            return 1;
        }
        catch ( final Exception e ) {
            System.out.println("Error Running Job: " + e.getMessage());
            e.printStackTrace();
            return 1;
        }
        finally {
            // jobUtil is null only when validation or JobUtil.from threw, and then there is no
            // connection to close.
            if (jobUtil != null) {
                jobUtil.disconnect();
            }
        }
    }

    private void setOutputProperties(String jobId, JESJob jesJob){

        outputProperties.setProperty("JobId", jobId);
        // Properties rejects null values, so missing return details are stored as empty strings
        // and all four keys are always present.
        outputProperties.setProperty("JobReturnCode", (jesJob.getReturnCode() == null)?"":jesJob.getReturnCode());
        outputProperties.setProperty("JobReturnInfo", (jesJob.getReturnInfo() == null)?"":jesJob.getReturnInfo());
        outputProperties.setProperty("JobReturnStatus", (jesJob.getReturnStatus() == null)?"":jesJob.getReturnStatus());

    }
}

/*
 * Submits one or more JCL jobs through JobUtil and records each job's id, source and return
 * information in the output properties. execute validates the inputs, can redirect standard output
 * to a paginated stream, and reads JCL from the first non-empty source among a data set, a USS
 * file and an inline string. It then loops over the token groups and the JCLs: it replaces tokens,
 * adds a job card when the JOB statement is missing, and hands each job to submitOneJob. The
 * outcome is an exit code, 0 only when every job succeeds and 1 otherwise, and errors are printed
 * rather than rethrown.
 */
package com.torrotix.air.plugin.command.jcl.submit;

import com.ibm.jzos.ZUtil;
import com.ibm.torrotix.zos.common.util.EmptyFileException;
import com.ibm.torrotix.zos.common.util.FileHelper;
import com.ibm.torrotix.zos.dataset.util.DataSetReader;
import com.torrotix.air.plugin.command.jcl.common.jes.JESJob;
import com.torrotix.air.plugin.command.jcl.common.jes.JobUtil;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SubmitJob {
    private final Properties inputProperties;
    private final Properties outputProperties;

    public SubmitJob(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }
    
    public int execute() {
        JobUtil jobUtil = null;
        try {
            SubmitJobInputs pluginInputs = SubmitJobInputs.getValidatedInputs(inputProperties);

            if (pluginInputs.isOutputPaginationEnabled()) {
                // System.setOut replaces the stdout of the whole process, so every later
                // System.out call in this run writes to the paginated stream in the directory
                // above the input properties file.
                System.setOut(new PaginationPrintStream(pluginInputs.getStdOutFileDirectory()));
            }

            jobUtil = JobUtil.from(pluginInputs.getJmonInputs(), pluginInputs.isWaitForJob());

            List<InputJcl> jcls = getJcls(pluginInputs);
            List<String> explicitTokenGroups = TokensUtil.loadTokenGroupsIntoList(pluginInputs.getJclTokenGroups());
            if (explicitTokenGroups.isEmpty()) {
                explicitTokenGroups.add(""); // to make a loop
            }

            // Each token group submits every JCL once more. One JCL with 3 groups gives 3 jobs,
            // while several JCLs combined with several groups is rejected.
            if (jcls.size() > 1 && explicitTokenGroups.size() > 1) {
                throw new InvalidInputException("Replace Token Sets For Each Job must be used with a single JCL.");
            }
            if (jcls.size() > 1) {
                System.out.println("=================================== Total "+jcls.size()+
                                   " jobs to submit ============================================================");
            }
            else if (explicitTokenGroups.size() > 1) {
                System.out.println("=================================== Total "+explicitTokenGroups.size()+
                                   " jobs to submit ============================================================");
            }
            if (pluginInputs.isOutputPaginationEnabled()) {
                System.out.println(
                        "                    [ Please look at next page for job outputs. You can switch off pagination in this plugin step. ]  ");
            }
            int jobCount = 0, failedJobCount = 0;
            for (String tokenGroup : explicitTokenGroups) {
                String mergedTokens = pluginInputs.getExplicitTokens() + "\n" + tokenGroup;
                mergedTokens = mergedTokens.trim();
                
                for (InputJcl inputJcl : jcls) {
                    String jcl = inputJcl.getValue();
                    // jobCount runs across both loops and numbers the JobIdN and JobJCLN
                    // properties. With one JCL and 2 token groups, the jobs are numbered 1 and 2.
                    jobCount++;
                    if (explicitTokenGroups.size() <= 1 && jcls.size() <= 1) {
                        System.out.println("=================================== Submitting job : "+inputJcl.getSource()+" ==================================================================");
                    }
                    else {
                        System.out.println("=================================== Submitting job"+jobCount
                                           +" : "+inputJcl.getSource()+" ==================================================================");
                    }
                    if (!mergedTokens.isEmpty())
                        jcl = replaceTokensInJcl(jcl, mergedTokens);

                    // The JOB check runs after token replacement, so a JOB statement that appears
                    // only after tokens are substituted is still seen. A JCL without one gets the
                    // configured job card.
                    if (JobCard.hasNoJobStatement(jcl)) {
                        System.out.println(" [Info] No JOB statement found in the JCL.");
                        jcl = JobCard.update(jcl, pluginInputs.getJobCard());
                    }
                    // With pass-ticket authentication, the password is set again before every
                    // submission rather than once per run.
                    if (jobUtil.isPassTicketAuthentication()) {
                        jobUtil.setPasswordUsingPassTicket();
                    }

                    boolean success = submitOneJob(jobUtil, inputJcl.getSource(), jcl,pluginInputs.isWaitForJob(), jobCount);
                    if (!success) {
                        failedJobCount++;
                        if (pluginInputs.isStopOnFail()) {
                            throw new JobFailureException(
                                    "Step failed because Stop On Fail is turned on and job"+jobCount
                                    +" : "+inputJcl.getSource()+" failed.");
                        }
                    }
                }
            }
            System.out.println(jobCount+" job(s) completed. ");
            // jobCount is stored before the failure check, so it is present even when some jobs
            // failed without stop on fail.
            outputProperties.setProperty("jobCount", Integer.toString(jobCount));
            
            if (failedJobCount > 0) {
                throw new JobFailureException(failedJobCount+" job(s) failed. ");
            }
            
            return 0;
        }
        catch (InvalidInputException | EmptyFileException | FileNotFoundException | MissingInputException | JobFailureException runtimeException) {
            System.out.println(" [Error] "+runtimeException.getMessage());
        }
        catch(Exception e) {
            System.out.println("Error Running Job: "+e.getMessage());
            e.printStackTrace();
        }
        finally {
            // jobUtil is still null when input validation or JobUtil.from threw, so there is
            // nothing to disconnect.
            if (jobUtil != null) {
                jobUtil.disconnect();
            }
        }
        return 1;
    }
     
    /**
     * Only one source is read, chosen in the order data set, USS file, inline JCL. Each map entry
     * from DataSetReader becomes one JCL, and its key is used as the source name shown in logs and
     * properties.
     */
    private List<InputJcl> getJcls(SubmitJobInputs pluginInputs) throws IOException {
        List<InputJcl> jcls = new ArrayList<>();
        if (!pluginInputs.getMvsFilename().isEmpty()) {
            DataSetReader dsr = new DataSetReader(pluginInputs.getMvsFilename());
            for (Map.Entry<String, String> jclEntry : dsr.getDataSets().entrySet()) {
                jcls.add(new InputJcl(jclEntry.getKey(), jclEntry.getValue()));
            }
        }
        else if (!pluginInputs.getUssFilename().isEmpty()) {
            String fileData = FileHelper.getFileContent(pluginInputs.getUssFilename());
            // A USS file holding only whitespace is rejected here. The data set and inline sources
            // get no such check.
            if (fileData.trim().isEmpty())
                throw new EmptyFileException(" File "+pluginInputs.getUssFilename()+" is empty");
            jcls.add(new InputJcl(pluginInputs.getUssFilename(), fileData));
        }
        else if (!pluginInputs.getJclString().isEmpty())
            jcls.add(new InputJcl("Step JCL", pluginInputs.getJclString()));
        return jcls;
    }

    /**
     * The result is false when a JCL error is detected right after submission. When waiting is on,
     * it is the result of waitForJob. Otherwise it is true, without waiting for the job to
     * complete.
     */
    private boolean submitOneJob(JobUtil jobUtil, String sourceOfJcl, String jcl, boolean waitForJob, int jobCount) throws Exception {
        String jobId = jobUtil.submitJob(jcl);
        outputProperties.setProperty("JobId"+jobCount, jobId);
        outputProperties.setProperty("JobJCL"+jobCount, sourceOfJcl);
        // The unnumbered keys are overwritten by each job, so after the loop they hold the last
        // job's values, while the numbered keys keep every job.
        outputProperties.setProperty("JobId", jobId);
        outputProperties.setProperty("JobJCL", sourceOfJcl);

        Thread.sleep(500);   // wait for half a second before checking for error
        if (jobUtil.isJclError(jobId)) {
            // On a JCL error only the unnumbered return keys are written, with no JobReturnCodeN.
            // A null value is stored as "" because Properties rejects null values.
            JESJob jesJob = jobUtil.getJob(jobId, true);
            outputProperties.setProperty("JobReturnCode", jesJob.getReturnCode() == null ? "" : jesJob.getReturnCode());
            outputProperties.setProperty("JobReturnInfo", jesJob.getReturnInfo() == null ? "" : jesJob.getReturnInfo());
            outputProperties.setProperty("JobReturnStatus", jesJob.getReturnStatus() == null ? "" : jesJob.getReturnStatus());
            jobUtil.disconnect();
            return false;
        }
        
        if (waitForJob) {
            // The job's success comes from waitForJob alone. The log is printed and the return
            // fields are stored whether or not the job succeeded.
            boolean success = jobUtil.waitForJob(jobId);
            jobUtil.printLog(jobId);

            JESJob jesJob = jobUtil.getJob(jobId, true);

            // Store the return info both with and without the job number.
           outputProperties.setProperty("JobReturnCode"+jobCount, jesJob.getReturnCode() == null ? "" : jesJob.getReturnCode());
           outputProperties.setProperty("JobReturnInfo"+jobCount, jesJob.getReturnInfo() == null ? "" : jesJob.getReturnInfo());
           outputProperties.setProperty("JobReturnStatus"+jobCount, jesJob.getReturnStatus() == null ? "" : jesJob.getReturnStatus());

           outputProperties.setProperty("JobReturnCode", jesJob.getReturnCode() == null ? "" : jesJob.getReturnCode());
           outputProperties.setProperty("JobReturnInfo", jesJob.getReturnInfo() == null ? "" : jesJob.getReturnInfo());
           outputProperties.setProperty("JobReturnStatus", jesJob.getReturnStatus() == null ? "" : jesJob.getReturnStatus());
            jobUtil.disconnect();
            return success;
        }
        return true;
    }

    /**
     * Tokens are replaced first. JclFormatter then receives both the original and the replaced
     * JCL, and its formatted output is printed and returned as the JCL to submit.
     */
    private String replaceTokensInJcl(String jcl, String tokensToBeReplaced) throws Exception {
        JclTokenReplacer tokenReplacer = new JclTokenReplacer(tokensToBeReplaced);
        String jclWithTokensReplaced = tokenReplacer.getJclWithTokensReplaced(jcl);
        System.out.println("  [replace] Replaced "+tokenReplacer.getNoOfReplaceOccurrences() + " occurrences in 1 files.");

        // The formatter uses the platform's default encoding as reported by ZUtil.
        JclFormatter jclFormatter = new JclFormatter(ZUtil.getDefaultPlatformEncoding());
        String formattedJcl = jclFormatter.getFormattedJcl(jcl, jclWithTokensReplaced);

        System.out.println("========================================================================================================================");
        System.out.println("JCL after replacing token.");
        System.out.println("========================================================================================================================");
        System.out.println(formattedJcl);

        return formattedJcl;
    }
}

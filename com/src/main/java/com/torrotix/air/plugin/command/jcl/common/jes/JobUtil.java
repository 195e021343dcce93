/*
 * Drives a JES job through a JMON connection. The factory builds an instance from JmonInputs,
 * picks run-id, PassTicket or userid/password credentials and, for a wait, parses the timeout, max
 * lines, max return code and output filter. One lazily created JMConnection is shared by
 * submitting, status polling and output reading, and the last fetched JESJob is kept so that
 * printLog can reuse the status read by waitForJob. The usual order is submitJob, waitForJob,
 * printLog or isJclError, then disconnect.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

import com.ibm.torrotix.zos.jes.passticket.PassTicketGenerator;
import com.torrotix.air.plugin.command.jcl.common.JmonInputs;
import com.torrotix.air.plugin.exceptions.InvalidInputException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JobUtil {
	// the JMON limit used when a negative max lines value is given
	private static final int JMON_MAX_LINES_LIMIT = 2147483640;

	// Test defaults
	int cutoff = 1000;
	/**
	 * Seconds to keep polling in waitForJob. Only a wait request replaces the default of 10.
	 */
	int timeout = 10;
	/**
	 * Seconds slept between polls. No setter is shown, so it stays 2.
	 */
	int interval = 2;
	int maxReturnCode = 4;
	String mvsFilename = null;
	String ussFilename = null;
	String jclString = null;

	/**
	 * Comma-separated DD names to print, or ALL. It is split and upper-cased on each read by
	 * getShowOutput.
	 */
	String showOutput = "ALL";

	/**
	 * Stays -1 until waitForJob sees a completed job and parses its return code.
	 */
	int returnCode = -1;

	/**
	 * Created and connected on first use by getJm or setPasswordUsingPassTicket, then shared by
	 * every later call.
	 */
	JMConnection jm = null;
	/**
	 * Holds the last JESJob built by getJob. getJob returns it on any cached lookup, whichever
	 * jobid is passed.
	 */
	JESJob latestJob = null;

	Logger logger = Logger.getDefault();

	private final String host;
	private final String port;
	private String userid;
	private String password;
	private boolean useRunId;

	// Pass Ticket Authentication
	private boolean isPassTicketAuthentication;
	private String libPath;

	private static final String DEFAULT_APPL_ID_FOR_JMON = "FEKAPPL";



	private JobUtil(String host, String port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * The credential branches are exclusive. With run-id, userid and password stay null. With
	 * PassTicket, password stays null until setPasswordUsingPassTicket runs. Without isWaitForJob,
	 * timeout, cutoff, maxReturnCode and showOutput keep their defaults.
	 */
	public static JobUtil from(JmonInputs jmonInputs, boolean isWaitForJob) {
		JobUtil jobUtil = new JobUtil(jmonInputs.getHostname(), jmonInputs.getPort());
		// the precedence set to be : runId -> PassTicket -> (Userid && Password)
		if(jmonInputs.isUseRunId()) {
			jobUtil.useRunId = true;
		} else if (jmonInputs.isUsePassTicket()) {
		    jobUtil.userid = jmonInputs.getUserid();
		    jobUtil.isPassTicketAuthentication=true;
		    jobUtil.libPath = jmonInputs.getIrrracfLibraryPath();
		}else {
		    jobUtil.userid = jmonInputs.getUserid();
			jobUtil.password = jmonInputs.getPassword();
		}

		if(isWaitForJob) {
			jobUtil.setTimeout(jmonInputs.getTimeout());
			jobUtil.setCutoff(jmonInputs.getMaxLines());
			jobUtil.setMaxReturnCode(jmonInputs.getMaxRC());
			jobUtil.setShowOutput(jmonInputs.getShowOutput());
		}

		return jobUtil;
	}

	/**
	 * Each token is trimmed and upper-cased, so " jesmsglg, sysout" becomes ["JESMSGLG", "SYSOUT"]
	 * and "all" still matches ALL in printLog.
	 */
	public String[] getShowOutput(){
		String[] split = showOutput.split(",");
		for (int i=0; i<split.length; i++) {
			split[i] = split[i].trim().toUpperCase();
		}
		return split;
	}

	private void setShowOutput(String showOutput){
		this.showOutput = showOutput;
	}

	public int getTimeout(){
		return timeout;
	}

	/**
	 * Zero is accepted, and then waitForJob makes no poll and reports a timeout at once.
	 */
	private void setTimeout(String timeout){
		try {
			this.timeout = Integer.parseInt(timeout);
		} catch (NumberFormatException e) {
			throw new InvalidInputException("Timeout isn't a number.");
		}
		if(this.timeout < 0) {
			throw new InvalidInputException("Timeout cannot be a negative integer");
		}
	}

	public int getCutoff(){
		return cutoff;
	}

	/**
	 * Unlike the other setters, a negative value is not rejected. It is replaced by
	 * JMON_MAX_LINES_LIMIT, and no upper bound is applied.
	 */
	private void setCutoff(String cutoff){
		try {
			this.cutoff = Integer.parseInt(cutoff);
		} catch (NumberFormatException e) {
			throw new InvalidInputException("Max Lines isn't a number.");
		}
		if(this.cutoff < 0) {
			System.out.println(" [Info] Setting Max lines to JMON limit of "+JMON_MAX_LINES_LIMIT+" lines.");
			this.cutoff = JMON_MAX_LINES_LIMIT;
		}
	}

	private void setMaxReturnCode(String maxReturnCode){
		try {
			this.maxReturnCode = Integer.parseInt(maxReturnCode);
		} catch (NumberFormatException e) {
			throw new InvalidInputException("Max Return Code isn't a number.");
		}
		if(this.maxReturnCode < 0) {
			throw new InvalidInputException("Max Return Code cannot be a negative integer");
		}
	}

	/**
	 * In PassTicket mode this must run before any call that goes through getJm. getJm connects
	 * only when it creates the connection, and then it would use the still-null password.
	 */
	public void setPasswordUsingPassTicket() throws Exception {
		password = PassTicketGenerator.generate(userid, libPath, DEFAULT_APPL_ID_FOR_JMON);
		// Reconnect using the new Password
		if (jm == null) {
			jm = new JMConnection();
			jm.setUseRunId(useRunId);
		}
		// Connects even when the connection already existed, so a fresh ticket is applied to the
		// shared JMConnection.
		jm.connect(host, port, userid, password);
	}


	/**
	 * Initializes and returns a connection to JMON
	 * @return
	 * @throws SystemMessageException
	 */
	private JMConnection getJm() throws SystemMessageException {
		// Connects only once, on creation. Later calls reuse the same connection with the
		// credentials it was given then.
		if (jm == null) {
			jm = new JMConnection();
			jm.setUseRunId(useRunId);
			jm.connect(host, port, userid, password);
		}
		return jm;
	}

	/**
	 * @param jclString
	 * @throws Exception
	 */
	public String submitJob(String jclString) throws Exception {
		String response = getJm().submit(jclString);
		// Returns the second space-separated token of the submit response. A response with fewer
		// than two tokens raises ArrayIndexOutOfBoundsException.
		return response.split(" ")[1];
	}

	/**
	 * Get the JMON job representation object based on a jobid
	 * @param jobid
	 * @param useCache - don't shotgun
	 */
	public JESJob getJob(String jobid, boolean useCache) throws JMException, SystemMessageException{
		// The cache is not keyed by jobid. Any cached request returns the last fetched job, even
		// one fetched for a different id.
		if(useCache && latestJob != null) {
			// Caching to save JMON round trips
			return latestJob;
		}

		// A null status list ends in a JMException, so a non-null JESJob is always returned.
		ArrayList<String> status = getJm().getStatus(jobid);
		if(status != null) {
			JESJob job = new JESJob(getJm());
			job.setJobID(jobid);
			job.setStatus(status);
			latestJob = job;
			return job;
		}
		throw new JMException("Failed to get status for job " + jobid);
	}

	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Prints the content of a job output dataset.
	 * @param dataset
	 * @throws Exception
	 */
	private void printOutputSDS(JESJobDataset dataset) throws Exception {
		// Asks for at most cutoff lines of the dataset, identified by its job id and dsname.
		InputStream outputSDS = getJm().getOutputSDS(dataset.getJobId(), dataset.getdsName(), cutoff);
		String datasetDescription =  dataset.getdsName()
				+"  DD="+dataset.getDDName()
				+"  LineCnt="+dataset.getLineCount()
				+"  Date="+dataset.getDate()
				+"  Time="+dataset.getTime();

		// for easy formatting, read line by line
		BufferedReader reader = new BufferedReader(new InputStreamReader(outputSDS));
		logger.writeLog("========================================================================================================================");
		logger.writeLog(datasetDescription);
		logger.writeLog("========================================================================================================================");
		String line;
		// Copies every line to the log until the stream ends, under a banner that describes the
		// dataset.
		while((line = reader.readLine()) != null){
			logger.writeLog(line);
		}
	}

	/**
	 *
	 * @param jobid JES job ID
	 * @return true if this job failed with a JCL Error.
	 * @throws Exception
	 */
	public boolean isJclError(String jobid) throws Exception {
		if(jobid==null){
			throw new JMException("jobid is null");
		}

		// Fetches a fresh status rather than the cached one. All datasets are printed only when
		// the job has completed with return info JCLERROR.
		JESJob job = getJob(jobid, false);
		if(job!=null){
			if(job.getJobCompleted() && "JCLERROR".equals(job.getReturnInfo())){
				logger.writeLog("JCL Error.");
				JESJobDataset[] datasets = job.getDatasets();
				for (JESJobDataset dataset : datasets) {
					logger.writeDebug("printing ds="+ dataset.getdsName());
					printOutputSDS(dataset);
				}
				return true;
			}else{
				return false;
			}
		}
		throw new Exception("Failed to get job status.");
	}

	/**
	 * Print the outputs from the JCL input
	 * @param jobid Name of the job
	 * @throws Exception
	 */
	public void printLog(String jobid) throws Exception{
		if(jobid==null){
			throw new JMException("jobid is null");
		}

		// Uses the cached job, so after waitForJob it prints the datasets from the status read
		// last, with no new status request.
		JESJob job = getJob(jobid, true);
		if (job != null) {

			JESJobDataset[] datasets = job.getDatasets();
			String[] dsNameList = getShowOutput();

			boolean showAll=false;
			for (String dsName : dsNameList) {
				// Any ALL token prints every dataset. Otherwise each DD name is compared without
				// regard to case, and a name listed twice prints its dataset twice.
				if ("ALL".equals(dsName)) {
					showAll = true;
					break;
				}
			}

			for (JESJobDataset dataset : datasets) {
				if (showAll) {
					printOutputSDS(dataset);
					continue;
				}
				for (String dsName : dsNameList) {
					if (dataset.getDDName().equalsIgnoreCase(dsName)) {
						printOutputSDS(dataset);
					}
				}
			}
			return;
		}
		throw new JMException("Failed to get job status.");
	}

	/**
	 * Wait for a job to complete.  Enforce the max return code check.
	 * @param jobid
	 * @return true on success
	 * @throws Exception
	 */
	public boolean waitForJob(String jobid) throws Exception {
		if(jobid==null){
			throw new Exception("jobid is null");
		}

		int elapse = 0;
		// With timeout 10 and interval 2, polls happen at elapse 0, 2, 4, 6 and 8. That gives at
		// most five status requests and about ten seconds of sleeping before the timeout message.
		while(elapse < timeout) {
			JESJob job = getJob(jobid, false); // revisit has sideefects

			if(job==null){
				throw new JMException("Failed to get job status.");
			}
			if(job.getJobCompleted()){
				logger.writeLog("Job Completed");
				logger.writeLog("JobID="+job.getJobID());
				logger.writeLog("JobName="+job.getJobName());
				logger.writeLog("JobReturnCode="+job.getReturnCode());
				logger.writeLog("JobReturnInfo="+job.getReturnInfo());
				logger.writeLog("JobReturnStatus="+job.getReturnStatus());

				// the first character is skipped, the rest is parsed as a decimal code
				String returnCode = job.getReturnCode();
				returnCode = returnCode.substring(1);
				// A remainder that is not a decimal number makes parseInt throw
				// NumberFormatException out of waitForJob.
				int intCode = Integer.parseInt(returnCode);
				this.returnCode = intCode;

				// Success needs a COMPLETION status and a code no greater than maxReturnCode. With
				// a max of 4, a code of 8 returns false and a code of 4 returns true.
				if(this.maxReturnCode>=0){
					if("COMPLETION".equals(job.getReturnStatus())){
						if(intCode>this.maxReturnCode){
							return false;
						} else {
							return true;
						}
					}else{
						logger.writeLog("Job does not end with completion code.");
						return false;
					}
				} else {
					if("COMPLETION".equals(job.getReturnStatus())){
						logger.writeLog("Job completed successfully.");
						return true;
					}else{
						logger.writeLog("Job does not end with completion status..");
						return false;
					}
				}

			}else{
				logger.writeDebug("Waiting... " + interval);
				// Sleeps only while the job is still running, since a completed job returns inside
				// this iteration.
				Thread.sleep(interval*1000);
			}
			elapse = elapse + interval;
		}
		// Reached only when no poll saw the job complete within timeout seconds.
		logger.writeLog("Timeout waiting for job to complete. Timeout="+ timeout +" seconds.");
		return false;
	}

	/**
	 * Errors from the disconnect call are ignored. jm stays set afterwards.
	 */
	public void disconnect() {
		if(jm != null) {
	        try {
	            jm.disconnect();
	        }
	        catch (Exception e) {
	            // swallow
	        }
		}
	}

	@Override
	public String toString() {
		// Shows the password only as **** when set, so it never appears in logs.
		return "JobUtil [host=" + host + ", port=" + port + ", userid="
				+ userid + ", password=" + (password != null ? "****" : null) + ", cutoff=" + cutoff
				+ ", timeout=" + timeout + ", interval=" + interval
				+ ", maxReturnCode=" + maxReturnCode + ", mvsFilename="
				+ mvsFilename + ", ussFilename=" + ussFilename + ", jclString="
				+ jclString + ", showOutput=" + showOutput + ", returnCode="
				+ returnCode + "]";
	}

    public boolean isPassTicketAuthentication() {
        return isPassTicketAuthentication;
    }
}

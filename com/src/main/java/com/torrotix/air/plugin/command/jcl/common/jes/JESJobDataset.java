package com.torrotix.air.plugin.command.jcl.common.jes;

/**
 * One output dataset (DD) of a JES job. Only dataSetID is numeric; line count, date, time and step
 * return code are kept and printed as plain strings.
 */
public class JESJobDataset {
	private String dsname;				// id  
	private String jobId;				// jobid
	private String volume;				// volume 
	private String ddName;				// ddname
	private String stepName;			// stepname
	private String procStepName;		// procstepname
	/**
	 * The only numeric field. The other values stay as text, so no parsing happens here.
	 */
	private int dataSetID;				// dataset
	private String lineCount;			// linecount
	private String time;				// time
	private String date;				// date
	private String stepReturnCode;		// stepreturncode
	
	/**
	 * Back-reference to the owning job. It stays null until setJob is called.
	 */
	protected JESJob job	= null;		// job owner
	
	/**
	 * get the create date of the dd
	 * @return
	 */
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * get the create time of the dd
	 * @return
	 */
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getdsName() {
		return dsname;
	}
	
	public void setDsName(String dsname) {
		this.dsname = dsname;
	}
	
	/**
	 * get the jobid
	 * @return
	 */
	public String getJobId() {
		return jobId;
	}
	
	/**
	 * set the jobid
	 * @param jobId
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	public String getVolume() {
		return volume;
	}
	
	public void SetVolume(String volume) {
		this.volume = volume;
	}
	
	public String getDDName() {
		return ddName;
	}

	/**
	 * get step name
	 * @return
	 */
	public String getStepName() {
		return stepName;
	}
	
	/**
	 * get the procstep name
	 * @return
	 */
	public String getProcStepName() {
		return procStepName;
	}
	
	public int getDataSetID() {
		return dataSetID;
	}

	public String getStepReturnCode() {
		return stepReturnCode;
	}
	
	public String getLineCount() {
		return lineCount;
	}
	
	/**
	 * set dd name
	 * @param ddName
	 */
	public void setDDName(String ddName) {
		this.ddName = ddName;
	}
	
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	
	public void setProcStepName(String procStepName) {
		this.procStepName = procStepName;
	}
	
	/**
	 * set dataset ID
	 * @param dsID
	 */
	public void setDataSetID(int dsID) {
		dataSetID = dsID;
	}
	
	public void setStepReturnCode(String stepReturnCode) {
		this.stepReturnCode = stepReturnCode;
	}
	
	public void setLineCount(String lineCount) {
		this.lineCount = lineCount;
	}	
	
	public void setJob(JESJob jesJob){
		this.job = jesJob;
	}
	
	public JESJob getJob() {
		return job;
	}
	
	/**
	 * Omits the owning job, so printing a dataset does not print its job.
	 */
	@Override
	public String toString() {
		return "JESJobDataset [dsname=" + dsname + ", jobId=" + jobId
				+ ", volume=" + volume + ", ddName=" + ddName + ", stepName="
				+ stepName + ", procStepName=" + procStepName + ", dataSetID="
				+ dataSetID + ", lineCount=" + lineCount + ", time=" + time
				+ ", date=" + date + ", stepReturnCode=" + stepReturnCode + "]";
	}	
	
}

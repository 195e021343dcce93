/*
 * Holds the attributes of one JES job and turns server replies into them. setStatus reads a list
 * of '155-' key=value status lines, storing most values as text and translating the phase, hold
 * status, job type and packed return code into flags and labels. getDatasets builds one
 * JESJobDataset per spool listing line through the connection held in jm. While doing so it reads
 * any JESYSMSG data set for IEF142I lines to collect step names and return codes. Those step codes
 * are then copied onto each data set whose step name matches, so the datasets and jobsteps fields
 * are shared between the listing and step parsers.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

import com.torrotix.air.plugin.command.jcl.common.jes.utils.IJESMinerConstants;
import com.torrotix.air.plugin.command.jcl.common.jes.utils.JmonProtocol;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/*
*   Class to represent a JES job. The attributes are set
*   via the setStatus(List) method.
*/
@SuppressWarnings({"unchecked"})
public class JESJob {
    // Fields from here down to programmer are filled only by setStatus or their setters; each
    // holds the text after '=' in its status line unless a translation is noted where that line is
    // parsed.
    private String jobName;
    private String jobID;
    private String jobClass;
    private String sysoutClass;
    private String outputNode;
    private String execNode;
    private String jobOwner;
    private String systemName;
    private String memberName;
    private String deviceName;
    private String jobPhase;
    // Holds '', 'HOLD' or 'DUPLICATE' after setStatus; a code other than 1, 2 or 3 leaves the
    // previous value in place.
    private String holdStatus;
    // One of STC, TSU, JOB, APPC or 'unknown', chosen from the numeric type code in setStatus.
    private String jobType;
    private String priority;
    // Formatted code: 'S' plus at least three upper-case hex digits when the system part is
    // non-zero, otherwise 'U' plus the user part in at least four decimal digits.
    private String returnCode;
    private String systemReturnCode;
    private String userReturnCode;
    // Written by both the hold-status and the return-code lines, so whichever of the two comes
    // later in the status list decides the value.
    private String returnStatus;
    private String returnInfo;
    private String jobKey;
    private String dataToken;
    private String secLabel;
    private String spoolTracks;
    private String flagByte;
    private String totallines;
    private String systemEntryDateTime;
    private String programmer;
    // Null until loaded; getDatasets() treats null as not yet queried and replaces it with an
    // array, which is empty if the query fails.
    private JESJobDataset[] datasets = null;
    // Step names and return codes read from a JESYSMSG data set; stays null until an IEF142I line
    // yielding both values has been found.
    private JESJobStep[] jobsteps = null;
    private boolean jobCompleted; // true for job phases 12, 19, 20, 21 and 254
    private boolean jobCommandIssued = false;
    // Connection used to list spool data sets and read their contents; null with the no-argument
    // constructor, in which case getDatasets(List) builds an empty array.
    private JMConnection jm;


    /**
     * Store return code and step name attributes
     * for a step.
     */
    public class JESJobStep {
    	/**
    	 * Step name from an IEF142I line; when the line also names a procedure step, this is the
    	 * second, inner name.
    	 */
    	public String stepName;
    	/**
    	 * Return code text taken as the token after COND CODE on the IEF142I line, kept unparsed,
    	 * such as '0000'.
    	 */
    	public String stepReturnCode;
    	
    	/**
    	 * getJobStepInfo fills both fields right after creating the step and before adding it.
    	 */
    	public JESJobStep() {
    	}

		public String getStepName() {
			return stepName;
		}

		public void setStepName(String stepName) {
			this.stepName = stepName;
		}

		public String getStepReturnCode() {
			return stepReturnCode;
		}

		public void setStepReturnCode(String stepReturnCode) {
			this.stepReturnCode = stepReturnCode;
		}
    }

    
    // Leaves jm null, so getDatasets() cannot query the server and ends with an empty array.
    public JESJob() {
    }
    
    public JESJob(JMConnection jm) {
        this.jm = jm;
    }


    // Walks the reply lines once; each line is tested against the prefixes in order and only the
    // first match is used, so a line fitting none is skipped. Values come from the text after the
    // first '='. Repeated keys overwrite earlier ones, and fields whose key is absent keep their
    // earlier values, so calling it again with a fresh listing updates the job in place.
    public void setStatus(List status) {
        String item;
        Iterator i = status.iterator();
        while (i.hasNext()) {
            // An element that is not a String makes this cast throw ClassCastException, ending the
            // walk with the fields read so far kept.
            item = (String) i.next();
            if (item.startsWith("155-Job.Name=")) {
                jobName = item.substring(item.indexOf("=") + 1,
                                         item.length());
            }
            else if (item.startsWith("155-Job.ID=")) {
                jobID = item.substring(item.indexOf("=") + 1,
                                       item.length());
            }
            else if (item.startsWith("155-Job.Class=")) {
                jobClass = item.substring(item.indexOf("=") + 1,
                                          item.length());
            }
            else if (item.startsWith("155-SYSOUT.Class=")) {
                sysoutClass = item.substring(item.indexOf("=") + 1,
                                             item.length());
            }
            else if (item.startsWith("155-Output.Node=")) {
                outputNode = item.substring(item.indexOf("=") + 1,
                                            item.length());
            }
            else if (item.startsWith("155-Exec.Node=")) {
                execNode = item.substring(item.indexOf("=") + 1,
                                          item.length());
            }
            else if (item.startsWith("155-Job.Owner=")) {
                jobOwner = item.substring(item.indexOf("=") + 1,
                                          item.length());
            }
            else if (item.startsWith("155-System.Name=")) {
                systemName = item.substring(item.indexOf("=") + 1,
                                            item.length());
            }
            else if (item.startsWith("155-Member.Name=")) {
                memberName = item.substring(item.indexOf("=") + 1,
                                            item.length());
            }
            else if (item.startsWith("155-Device.Name=")) {
                deviceName = item.substring(item.indexOf("=") + 1,
                                            item.length());
            }
            else if (item.startsWith("155-Job.Phase=")) {
                // Any phase other than the five listed sets jobCompleted back to false, so a later
                // phase line can also mark a job as not done.
                jobPhase =  item.substring(item.indexOf("=") + 1, item.length());
                /* phases 19/20/21, 12 and 254 all count as completed */
                if (jobPhase.equals("19")||jobPhase.equals("20")||jobPhase.equals("21")
                		||jobPhase.equals("12")||jobPhase.equals("254"))
                {
                	jobCompleted = true;
                }
                else
                {
                	jobCompleted = false;
                }
            }
            else if (item.startsWith("155-Hold.Status=")) {
                // The raw code text is compared; code '2' also sets returnStatus to HOLD, the same
                // field the return-code branch writes.
                String holdstatus =  item.substring(item.indexOf("=") + 1, item.length());
                if (holdstatus.compareTo("1") == 0) {
                    holdStatus = "";
                }
                if (holdstatus.compareTo("2") == 0) {
                    holdStatus = "HOLD";
                    returnStatus = "HOLD";
                }
                if (holdstatus.compareTo("3") == 0) {
                    holdStatus = "DUPLICATE";
                }
                
            }
            else if (item.startsWith("155-Job.Type=")) {
                // Anything other than 1 to 4, including an empty value, becomes 'unknown'.
                String jobtype =  item.substring(item.indexOf("=") + 1, item.length());
                if (jobtype.compareTo("1") == 0) {
                    jobType = "STC" ;
                }
                else if (jobtype.compareTo("2") == 0) {
                     jobType = "TSU";
                }
                else if (jobtype.compareTo("3") == 0) {
                     jobType = "JOB";
                }
                else if (jobtype.compareTo("4") == 0) {
                    jobType = "APPC";
                }
                else
                {
                	jobType="unknown";
                }
            }
            else if (item.startsWith("155-Priority=")) {
                priority =  item.substring(item.indexOf("=") + 1, item.length());
            }
            else if (item.startsWith("155-Return.Code=")) {
                // The prefix '155-Return.Code=' is 16 characters long, so index 18 is the third
                // character of the value and index 19 the fourth. The item must be at least 23
                // characters long, and 26 when the system part is '000', or substring throws
                // StringIndexOutOfBoundsException.
                String partone = item.substring(18,19);
                // Third value character picks the status: 8 gives ABEND, 4 or 6 give COMPLETION,
                // anything else an empty status.
                if (partone.compareTo("8") == 0) {
                    returnStatus="ABEND";
                }
                else if (partone.compareTo("4") == 0) {
                    returnStatus="COMPLETION";
                }
                else if (partone.compareTo("6") == 0) {
                    returnStatus="COMPLETION";
                }
                else {
                	returnStatus="";
                }
                // Fourth character picks a detail label from 0 to 9 or an upper-case A; any other
                // character is logged together with the whole line and stored as UNKNOWN.
                String parttwo = item.substring(19,20);
                if (parttwo.compareTo("0") == 0) {
                    returnInfo="NOINFO";
                }
                else if (parttwo.compareTo("1") == 0) {
                    returnInfo="NORMAL";
                }
                else if (parttwo.compareTo("2") == 0) {
                    returnInfo="CC";
                }
                else if (parttwo.compareTo("3") == 0) {
                    returnInfo="JCLERROR";
                }
                else if (parttwo.compareTo("4") == 0) {
                    returnInfo="CANCELLED";
                }
                else if (parttwo.compareTo("5") == 0) {
                    returnInfo="ABENDed";
                }
                else if (parttwo.compareTo("6") == 0) {
                    returnInfo="ConverterABENDed";
                }
                else if (parttwo.compareTo("7") == 0) {
                    returnInfo="SECURITYERROR";
                }
                else if (parttwo.compareTo("8") == 0) {
                    returnInfo="EOMFailure";
                }
                else if (parttwo.compareTo("9") == 0) {
                    returnInfo="CONV ERROR";
                }
                else if (parttwo.compareTo("A") == 0) {
                    returnInfo="SYS FAIL";
                }
                else {
                    returnInfo="UNKNOWN";
                    Logger.getDefault ().writeLog("JESJob#setStatus - Return code info back from JES Server - " + item);
                }
                // Characters 20 to 22 are the system part, kept raw in systemReturnCode and read
                // as hexadecimal. For '0C4', parseInt gives 196, toHexString gives 'c4', and
                // upper-casing and padding give '0C4', so returnCode becomes 'S0C4'. A non-hex
                // character throws NumberFormatException.
                systemReturnCode=item.substring(20,23);
                if (!systemReturnCode.equals("000"))
                {
                   String rcS=Integer.toHexString(Integer.parseInt(systemReturnCode, 16));
                   rcS=rcS.toUpperCase();
                   while (rcS.length()<3)
                   {
                      rcS="0" + rcS;
                   }
                   returnCode="S" + rcS;
                }
                else
                {   
                   // Only when the system part is '000' is the user part read, from characters 23
                   // to 25 as hexadecimal but written back in decimal: '00C' is 12, padded to
                   // '0012', giving 'U0012'. On the system path userReturnCode keeps whatever it
                   // held before.
                   userReturnCode=item.substring(23,26);
                   String rcU=String.valueOf(Integer.parseInt(userReturnCode, 16));
                   while (rcU.length()<4)
                   {
                      rcU="0" + rcU;
                   }
                   returnCode="U" + rcU;
                }
            }
            else if (item.startsWith("155-Job.Key=")) {
                jobKey = item.substring(item.indexOf("=") + 1,
                                        item.length());
            }
            else if (item.startsWith("155-Data")) {
                // nothing stored for data lines
            }
            else if (item.startsWith("Token=")) {
                // Token lines carry no '155-' prefix, unlike the other keys handled here.
                dataToken = item.substring(item.indexOf("=") + 1,
                                           item.length());
            }
            else if ( item.startsWith("155-Spool.Tracks")) {
                // From here on the prefixes omit '=', so any key that merely starts with this text
                // also matches, and the value is still taken after the first '='.
                spoolTracks = item.substring(item.indexOf("=") + 1,
                                             item.length());
            }
            else if (item.startsWith("155-Sec.Label")) {
                secLabel = item.substring(item.indexOf("=") + 1,
                                          item.length());
                
               }
            else if (item.startsWith("155-flag.byte")) {
                flagByte = item.substring(item.indexOf("=") + 1,
                                          item.length());
            }    
            else if (item.startsWith("155-Job.SystemEntry")) {
            	systemEntryDateTime = item.substring(item.indexOf("=") + 1,
                        item.length());

            }
            else if (item.startsWith("155-Job.Programmer")) {
            	programmer = item.substring(item.indexOf("=") + 1,
                        item.length());

            }
            else if (item.startsWith("155 End of status listing for job")) {
                // end of the status listing
            }
        }
    }


    // Reports only what is already loaded: unlike getDatasets() it never queries the connection,
    // so it returns '0' before the data sets are fetched.
    public String getNumberofDatasets() {
        String countString = "0";
        if (datasets == null) {
            return countString;
        }
        countString = String.valueOf(datasets.length);
        return countString;
    }


    // Sums each data set's line count with Integer.parseInt; a count that is not a decimal integer
    // throws NumberFormatException. Returns '0' when nothing is loaded, without querying.
    public String getTotalLines() {
        int totalLines = 0;
        if (datasets == null) {
            return "0";
        }
        for (int i = 0; i < datasets.length; i++) {
            totalLines += Integer.parseInt(datasets[i].getLineCount());
        }

        return String.valueOf(totalLines);
    }


    // Replacing the array with null makes the next getDatasets() call query the connection again.
    public void setDatasets(JESJobDataset[] dataSets) {
        this.datasets = dataSets;
    }


    /**
     * Get the job data sets, querying them from the
     * connection if they are not loaded yet.
     * 
     * @return datasets all job data sets
     */
    public JESJobDataset[] getDatasets() {
    	// The empty array is stored before the query, so if sysout throws, the job keeps a
    	// non-null array and later calls return it without querying again.
    	if (datasets == null) {
    		JMConnection jm = getJMConnection();
    		ArrayList<?> results = null;
    		datasets = new JESJobDataset[0];
			try {
				// Any exception, including one from a null jm, is printed. If parsing fails part
				// way, the field already holds the partly filled array from getDatasets(List),
				// with null slots after the failing line, and that is returned.
				results = jm.sysout(jobID);
				datasets = getDatasets(results);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return datasets;
    }

    
    /**
     * Build the job data sets from a job query result.
     * 
     * @param results a job query result
     * @return datasets all job data sets
     */
    public JESJobDataset[] getDatasets(List<?> results) {
        // Both builds the array and stores it in the datasets field. With a null list the field is
        // left as it was and returned after step codes are pushed.
        if (results != null) {
            int i = 0;
            Iterator<?> iter = results.iterator();
            JMConnection jm = getJMConnection();
            // One slot per listing line; with no connection the array is empty and no line is
            // parsed, since the protocol level cannot be read.
            datasets = new JESJobDataset[jm != null ? results.size() : 0];
            if (jm != null) {
            	JmonProtocol protocol=jm.getProtocolLevel();
            	// A protocol level not earlier than the one supporting procedure steps and data
            	// set IDs uses up to eight tokens per line; an earlier or null level uses the
            	// six-token layout in the else branch.
            	if ( protocol != null && !protocol.isEarlierThan(IJESMinerConstants.procStepAndDSIDSupportedProtocol)  )
            	{
            	    while (iter.hasNext()) {
            	        JESJobDataset dataset = new JESJobDataset();
            	        String ds = (String) (iter.next());
            	        // Tokens are split on runs of whitespace, and each carries a fixed-length
            	        // label that substring skips, for example 4 characters before the data set
            	        // name and 3 before the DD name. The switch falls through, so a line with
            	        // n tokens sets the field for its last token and every field before it; a
            	        // count outside 2 to 8 sets nothing.
            	        String[] temp = ds.split("[\\s]+");
            	        switch (temp.length) {
            	            case 8:
            	            	dataset.setTime(temp[7].substring(5));
            	            	// FALL THROUGH TO CASE 7
            	            case 7:
            	            	dataset.setDate(temp[6].substring(5));
            	            	// FALL THROUGH TO CASE 6
            	            case 6:
            	            	dataset.setLineCount(temp[5].substring(8));
            	            	// FALL THROUGH TO CASE 5
            	            case 5:
            	            	String dsID=temp[4].substring(5);
            	            	// The data set ID must be a decimal integer, or parseInt throws
            	            	// and the listing build stops.
            	            	dataset.setDataSetID(Integer.parseInt(dsID));
            	            	// FALL THROUGH TO CASE 4
            	            case 4:
            	            	dataset.setProcStepName(temp[3].substring(5));
            	            	// FALL THROUGH TO CASE 3
            	            case 3:
            	            	dataset.setStepName(temp[2].substring(5));
            	            	// FALL THROUGH TO CASE 2
            	            case 2:
            	                dataset.setDDName(temp[1].substring(3));
            	                dataset.setDsName(temp[0].substring(4));
            	            break;
            	        }
            	        // Every data set gets the job ID and a back-reference to this job,
            	        // whatever its token count.
            	        dataset.setJobId(jobID);
            	        dataset.setJob (this);
            	        datasets[i++] = dataset;
            	        // A JESYSMSG data set is read at once through the connection to collect
            	        // IEF142I step lines; if several appear, the last one that yields steps
            	        // decides jobsteps.
            	        if ( dataset.getDDName().equals("JESYSMSG") )
            	        {
            	        	jobsteps=getJobStepInfo(dataset);
            	        	if ( jobsteps != null )
            	        	{
            	        		setJobSteps(jobsteps);
            	        	}
            	        }
            	    }
            	}
            	else
            	{
            		// Older layout with the same fall-through but no procedure step or data set ID
            		// tokens, so the line count is token 3 and the step name token 2.
            		while (iter.hasNext()) {
            	        JESJobDataset dataset = new JESJobDataset();
            	        String ds = (String) (iter.next());
            	        String[] temp = ds.split("[\\s]+");
            	        switch (temp.length) {
            	            case 6:
            	                dataset.setTime(temp[5].substring(5));
            	              // FALL THROUGH TO CASE 5
            	            case 5:
            	                dataset.setDate(temp[4].substring(5));
            	              // FALL THROUGH TO CASE 4
            	            case 4:
            	                dataset.setLineCount(temp[3].substring(8));
            	              // FALL THROUGH TO CASE 3
            	            case 3:
            	                dataset.setStepName(temp[2].substring(5));
            	              // FALL THROUGH TO CASE 2
            	            case 2:
            	                dataset.setDDName(temp[1].substring(3));
            	                dataset.setDsName(temp[0].substring(4));
            	            break;
            	        }
            	        dataset.setJobId(jobID);
            	        dataset.setJob (this);
            	        datasets[i++] = dataset;
            	        if ( dataset.getDDName().equals("JESYSMSG") )
            	        {
            	        	jobsteps=getJobStepInfo(dataset);
            	        	if ( jobsteps != null )
            	        	{
            	        		setJobSteps(jobsteps);
            	        	}
            	        }
            	    }
            	}
            }
        }
        // gather step return codes and apply them
        // to all the JES job data sets obtained.
        pushStepReturnCodeToJobDataSets( datasets, jobsteps );
        
        return datasets;
    }


    // getDatasets(), getDatasets(List) and getJobStepInfo all reach the server through this
    // accessor.
    private JMConnection getJMConnection() {
        return jm;
    }


    public String getDataToken() {
        return dataToken;
    }


    public String getDeviceName() {
        return deviceName;
    }


    public String getExecNode() {
        return execNode;
    }


    public String getHoldStatus() {
        return holdStatus;
    }


    public String getJobClass() {
        return jobClass;
    }


    public String getJobID() {
        return jobID;
    }


    public String getJobKey() {
        return jobKey;
    }


    public String getJobName() {
        return jobName;
    }


    public String getJobOwner() {
        return jobOwner;
    }


    public String getJobPhase() {
        return jobPhase;
    }


    public String getJobType() {
        return jobType;
    }


    public String getMemberName() {
        return memberName;
    }


    public String getOutputNode() {
        return outputNode;
    }


    public String getPriority() {
        return priority;
    }


    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnInfo() {
    	return returnInfo;
    }

    public String getReturnStatus() {
    	return returnStatus;
    }
    
    public String getSpoolTracks() {
        return spoolTracks;
    }


    public String getSysoutClass() {
        return sysoutClass;
    }


    public String getSystemName() {
        return systemName;
    }


    public String getSystemReturnCode() {
        return systemReturnCode;
    }


    public String getUserReturnCode() {
        return userReturnCode;
    }

    
    public void setDataToken(String value) {
        dataToken = value;
    }


    public void setDeviceName(String value) {
        deviceName = value;
    }


    public void setExecNode(String value) {
        execNode = value;
    }


    public void setHoldStatus(String value) {
        holdStatus = value;
    }


    public void setJobClass(String value) {
        jobClass = value;
    }


    public void setJobID(String value) {
        jobID = value;
    }


    public void setJobKey(String value) {
        jobKey = value;
    }


    public void setJobName(String value) {
        jobName = value;
    }


    public void setJobOwner(String value) {
        jobOwner = value;
    }


    public void setJobPhase(String value) {
        jobPhase = value;
    }


    public void setJobType(String value) {
        jobType = value;
    }


    public void setMemberName(String value) {
        memberName = value;
    }


    public void setOutputNode(String value) {
        outputNode = value;
    }


    public void setPriority(String value) {
        priority = value;
    }


    public void setReturnCode(String value) {
        returnCode = value;
    }

    
    public void setReturnInfo(String value) {
    	returnInfo = value;
    }
		
    public void setReturnStatus(String value) {
    	returnStatus = value;
    }

    public void setSpoolTracks(String value) {
        spoolTracks = value;
    }


    public void setSysoutClass(String value) {
        sysoutClass = value;
    }


    public void setSystemName(String value) {
        systemName = value;
    }


    public void setSystemReturnCode(String value) {
        systemReturnCode = value;
    }


    public void setUserReturnCode(String value) {
        userReturnCode = value;
    }


    public String getSecLabel() {
        return secLabel;
    }


    public void setSecLabel(String label) {
        this.secLabel = label;
    }


    public String getFlagByte() {
        return flagByte;
    }


    public void setFlagByte(String value) {
        this.flagByte = value;
    }


    public String getSystemEntryDateTime() {
        return systemEntryDateTime;
    }


    public void setSystemEntryDateTime(String datetime) {
    	this.systemEntryDateTime = datetime;
    }

    
    public String getProgrammer() {
        return programmer;
    }


    public void setProgrammer(String name) {
        this.programmer = name;
    }

    
    public boolean getJobCompleted() {
        return jobCompleted;
    }
    
    
    public void setJobCompleted(boolean done) {
        this.jobCompleted = done;
    }

	// Kept for callers; setStatus never changes this flag.
	public void setJobCommandIssued(boolean commandIssued) {
		this.jobCommandIssued = commandIssued;
	}


	public boolean isJobCommandIssued() {
		return jobCommandIssued;
	}


	/**
	 * Obtain return code information from the JES job data set.
	 * 
	 * @param jobDataSet jes job data set
	 * @return jobsteps job step information
	 */
	protected JESJobStep[] getJobStepInfo(JESJobDataset jobDataSet) {
		// Reads the named spool data set line by line and collects one step per IEF142I line that
		// yields both a step name and a return code. Found steps replace the jobsteps field; when
		// none are found the field is returned unchanged, which may be null or steps from an
		// earlier call.
		Vector<JESJobStep> v = new Vector<JESJobStep>();
        JMConnection jm = getJMConnection();
        int cutOff = Integer.MAX_VALUE;
        String jobId = jobDataSet.getJobId();
        String dsName = jobDataSet.getdsName();
        
		// A null connection or a failing read throws here or in the loop; the catch is outside the
		// loop, so reading stops but steps already gathered are still returned.
		try (InputStream spoolDatasetStream = jm.getOutputSDS(jobId, dsName, cutOff);
		        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(spoolDatasetStream))) {
            boolean nextLineRead = false;
            boolean foundEnd = false;
            String s = null;
            /* step lines are expected in the form
             *  IEF142I JOBNAME [PROCSTEP] STEPNAME - STEP WAS EXECUTED - COND CODE 0000
             */
            String procStep="";
            String returnCode="";
            String stepName="";
            String jobName="";
           
            // The loop ends only when readLine returns null.
            while (!foundEnd) { // while we haven't read in all lines
                if (!nextLineRead) {
                    s = bufferedReader.readLine();
                    if (s == null) {
                        foundEnd = true;
                    }
                }
                if (s != null) { // if there is something to deal with 
                    nextLineRead = false;

                    // Only lines starting with IEF142I are parsed; the per-step values are reset
                    // so nothing carries over from an earlier line.
                    if (s.indexOf("IEF142I")==0)
                    {
                    	jobName="";
                        procStep="";
                        stepName="";
                        returnCode="";
                    	// Both spaces and hyphens split tokens, so the dashes vanish. For 'IEF142I
                    	// MYJOB STEP1 - STEP WAS EXECUTED - COND CODE 0000' the tokens are
                    	// IEF142I, MYJOB, STEP1, STEP, WAS, EXECUTED, COND, CODE, 0000.
                    	StringTokenizer st = new StringTokenizer (s, " -");
                    	while (st.hasMoreTokens()) {
                			String token = st.nextToken ();
                			if (token.equalsIgnoreCase("IEF142I"))
                    		{
                    			jobName = st.nextToken();
                    			stepName = st.nextToken();
                    			token = st.nextToken();
                    			
                    			// When the token after the first name is not 'STEP', the line has
                    			// a procedure step: for 'IEF142I MYJOB PROC1 STEP1 - STEP ...',
                    			// PROC1 becomes procStep, STEP1 the step name, and the extra
                    			// nextToken skips 'STEP' so both forms line up.
                    			if (!token.equals("STEP"))
                    			{
                    				procStep=stepName;
                    				stepName = token;
                    				st.nextToken();
                    			}
                    			// Skips WAS, EXECUTED, COND and CODE, leaving the code itself,
                    			// '0000' in the example. A shorter line throws
                    			// NoSuchElementException, which the outer catch logs.
                    			st.nextToken();
                    			st.nextToken();
                    			st.nextToken();
                    			st.nextToken();
                    			returnCode=st.nextToken();
                    		}
                    	}
                    	// A line missing either value adds no step.
                    	if (!stepName.equals("") && !returnCode.equals(""))
                    	{
                    		JESJobStep jesJobStep= new JESJobStep ();
                    		jesJobStep.setStepName(stepName);
                    		jesJobStep.setStepReturnCode(returnCode);
                    		v.add (jesJobStep);
                    	}
                    }    
                } // end of if (s != null)
            } //end of while !foundEnd
        }
        catch (Exception e) {
            Logger.getDefault ().writeError(e.getMessage (), e);
            e.printStackTrace();
        }
        // The collected steps are copied into a new array that replaces the jobsteps field.
        if (v.size () > 0)
        {
        	jobsteps = new JESJobStep[v.size()];
        	v.copyInto(jobsteps);
        }
  		return jobsteps;
	}

	/**
	 * This method returns an array of step names and associated return 
	 * codes for a job.
	 * 
	 * @return JESJobStep[] step names and associated return codes
	 */
	public JESJobStep[] getJobSteps() {
		return jobsteps;
	}

	protected void setJobSteps(JESJobStep []jesJobSteps) {
		this.jobsteps = jesJobSteps;
	}

	/**
	 * Set current job steps and job step data to the 
	 * JES job data sets.
	 * 
	 * @param datasets JES job data sets
	 * @param jesJobSteps job steps
	 */
	protected void pushStepReturnCodeToJobDataSets(JESJobDataset[] datasets, JESJobStep []jesJobSteps)
	{
		// For each data set, looks up its step name among the parsed steps and copies the code
		// over; data sets with no match, or any call where either array is null, keep the code
		// they had.
		String stepName=null;
		
		if ( datasets!= null && jesJobSteps != null )
		{
			int datasetCount = datasets.length;
			if ( datasetCount > 0 )
			{
				for (int i=0;i < datasetCount;i++)
				{
					// for each JES job data set
					JESJobDataset jobDataSet = datasets[i];
					stepName = jobDataSet.getStepName();
		
					// get single step return
					String stepReturnCode = getStepReturnCode ( jesJobSteps, stepName );
					// push step return code to JES job data set
					if ( stepReturnCode != null )
					{
						jobDataSet.setStepReturnCode(stepReturnCode);
					}
				}
			}
		}
	}

	/**
	 * Iterates through steps until step matches
	 * step name and return.
	 * 
	 * @param jesJobSteps job steps
	 * @param stepName step name
	 * @return result step return code
	 */
	private String getStepReturnCode(JESJobStep[] jesJobSteps, String stepName) {
		// Names are compared without case and the first match wins, so duplicate step names all
		// resolve to the first code. A null stepName matches nothing, since equalsIgnoreCase
		// returns false for null.
		String result = null;
		if (jesJobSteps != null) {
			for (int i=0; i < jesJobSteps.length; i++) {
				JESJobStep jobStep = jesJobSteps[i];
				String name = jobStep.getStepName();
				if (name.equalsIgnoreCase(stepName)) {
					result = jobStep.getStepReturnCode();
					break;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Operands are evaluated left to right, so the raw datasets field, getNumberofDatasets and
		// getTotalLines are read before getDatasets() runs. If datasets was null, that call
		// queries the connection and loads the data sets, so printing a job can send a server
		// request and change its state.
		return "JESJob [jobName=" + jobName + ", jobID=" + jobID
				+ ", jobClass=" + jobClass + ", sysoutClass=" + sysoutClass
				+ ", outputNode=" + outputNode + ", execNode=" + execNode
				+ ", jobOwner=" + jobOwner + ", systemName=" + systemName
				+ ", memberName=" + memberName + ", deviceName=" + deviceName
				+ ", jobPhase=" + jobPhase + ", holdStatus=" + holdStatus
				+ ", jobType=" + jobType + ", priority=" + priority
				+ ", returnCode=" + returnCode + ", systemReturnCode="
				+ systemReturnCode + ", userReturnCode=" + userReturnCode
				+ ", returnStatus=" + returnStatus + ", returnInfo="
				+ returnInfo + ", jobKey=" + jobKey + ", dataToken="
				+ dataToken + ", secLabel=" + secLabel + ", spoolTracks="
				+ spoolTracks + ", flagByte=" + flagByte + ", totallines="
				+ totallines + ", systemEntryDateTime=" + systemEntryDateTime
				+ ", programmer=" + programmer + ", datasets="
				+ Arrays.toString(datasets) + ", jobsteps="
				+ Arrays.toString(jobsteps) + ", jobCompleted=" + jobCompleted
				+ ", jobCommandIssued=" + jobCommandIssued
				+ ", getNumberofDatasets()=" + getNumberofDatasets()
				+ ", getTotalLines()=" + getTotalLines()
				+ ", getDatasets()=" + Arrays.toString(getDatasets())
				+ ", getJMConnection()=" + getJMConnection()
				+ ", getDataToken()=" + getDataToken()
				+ ", getDeviceName()=" + getDeviceName()
				+ ", getExecNode()=" + getExecNode() + ", getHoldStatus()="
				+ getHoldStatus() + ", getJobClass()=" + getJobClass()
				+ ", getJobID()=" + getJobID() + ", getJobKey()=" + getJobKey()
				+ ", getJobName()=" + getJobName() + ", getJobOwner()="
				+ getJobOwner() + ", getJobPhase()=" + getJobPhase()
				+ ", getJobType()=" + getJobType() + ", getMemberName()="
				+ getMemberName() + ", getOutputNode()=" + getOutputNode()
				+ ", getPriority()=" + getPriority() + ", getReturnCode()="
				+ getReturnCode() + ", getReturnInfo()=" + getReturnInfo()
				+ ", getReturnStatus()=" + getReturnStatus()
				+ ", getSpoolTracks()=" + getSpoolTracks()
				+ ", getSysoutClass()=" + getSysoutClass()
				+ ", getSystemName()=" + getSystemName()
				+ ", getSystemReturnCode()=" + getSystemReturnCode()
				+ ", getUserReturnCode()=" + getUserReturnCode()
				+ ", getSecLabel()=" + getSecLabel() + ", getFlagByte()="
				+ getFlagByte() + ", getSystemEntryDateTime()="
				+ getSystemEntryDateTime() + ", getProgrammer()="
				+ getProgrammer() + ", getJobCompleted()=" + getJobCompleted()
				+ ", isJobCommandIssued()=" + isJobCommandIssued()
				+ ", getJobSteps()=" + Arrays.toString(getJobSteps())
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}


}

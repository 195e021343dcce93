/*
 * Reads the submit step's settings from a Properties object into final fields that SubmitJob then
 * queries. Every key listed below must be present, because each value is read with
 * getProperty(...).trim() and a missing one throws NullPointerException. getValidatedInputs is the
 * only way to create an instance. It builds the object, including validated JmonInputs from the
 * same properties, and then checks that at least one JCL source is given.
 */
package com.torrotix.air.plugin.command.jcl.submit;

import com.torrotix.air.plugin.command.jcl.common.JmonInputs;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.nio.file.Paths;
import java.util.Properties;

class SubmitJobInputs {
    /**
     * The value is the path of the input properties file, and its parent directory receives the
     * paginated output.
     */
    public static final String PLUGIN_INPUT_PROPS = "PLUGIN_INPUT_PROPS";
    public static final String MVS_FILENAME = "mvsFilename";
    public static final String USS_FILENAME = "ussFilename";
    public static final String JCL_STRING = "jclString";
    public static final String JOB_CARD = "jobCard";
    public static final String EXPLICIT_TOKENS = "explicitTokens";
    /**
     * The value holds token groups separated by lines that start with "//", which TokensUtil
     * splits.
     */
    public static final String EXPLICIT_TOKENS_FOREACH_JOB = "explicitTokensForeachJob";
    public static final String WAIT_FOR_JOB = "waitForJob";
    public static final String STOP_ON_FAIL = "stopOnFail";
    public static final String OUTPUT_PAGINATION = "outputPagination";

    private final String mvsFilename;
    private final String ussFilename;
    private final String jclString;
    private final String jobCard;
    private final String explicitTokens;
    private final String jclTokenGroups;
    private final boolean waitForJob;
    private final boolean stopOnFail;
    private final boolean outputPagination;
    private final String inputPropsFilePath;
    private final JmonInputs jmonInputs;

    private SubmitJobInputs(Properties inputProperties) {
        // The data set name is upper-cased, but the USS path keeps its case because Unix paths are
        // case-sensitive.
        mvsFilename = inputProperties.getProperty(MVS_FILENAME).trim().toUpperCase();
        ussFilename = inputProperties.getProperty(USS_FILENAME).trim();
        jclString = inputProperties.getProperty(JCL_STRING).trim();
        jobCard = inputProperties.getProperty(JOB_CARD).trim();
        explicitTokens = inputProperties.getProperty(EXPLICIT_TOKENS).trim();
        jclTokenGroups = inputProperties.getProperty(EXPLICIT_TOKENS_FOREACH_JOB).trim();
        // Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE" gives true while
        // "yes" or "" gives false.
        waitForJob = Boolean.parseBoolean(inputProperties.getProperty(WAIT_FOR_JOB).trim());
        stopOnFail = Boolean.parseBoolean(inputProperties.getProperty(STOP_ON_FAIL).trim());
        outputPagination = Boolean.parseBoolean(inputProperties.getProperty(OUTPUT_PAGINATION).trim());
        inputPropsFilePath = inputProperties.getProperty(PLUGIN_INPUT_PROPS).trim();
        // JmonInputs applies its own validation, which runs before validate() below.
        jmonInputs = JmonInputs.getValidatedInputs(inputProperties);
    }

    public static SubmitJobInputs getValidatedInputs(Properties inputProperties) {
        SubmitJobInputs submitJobInputs = new SubmitJobInputs(inputProperties);
        submitJobInputs.validate();
        return submitJobInputs;
    }

    private void validate() {
        // At least one input JCL should be specified to submit.
        boolean isNoJclInputsPassed = mvsFilename.isEmpty() && ussFilename.isEmpty() && jclString.isEmpty();
        if (isNoJclInputsPassed) {
            throw new MissingInputException("At least one JCL input (JCL Dataset, JCL File or JCL) must be specified.");
        }
    }

    public String getMvsFilename() {
        return mvsFilename;
    }

    public String getUssFilename() {
        return ussFilename;
    }

    public String getJclString() {
        return jclString;
    }

    public String getJobCard() {
        return jobCard;
    }

    public String getExplicitTokens() {
        return explicitTokens;
    }

    public String getJclTokenGroups() {
        return jclTokenGroups;
    }

    public boolean isWaitForJob() {
        return waitForJob;
    }

    public boolean isStopOnFail() {
        return stopOnFail;
    }

    public boolean isOutputPaginationEnabled() {
        return outputPagination;
    }

    public String getStdOutFileDirectory() {
        // For an input properties file at /a/b/in.props, this returns /a/b.
        return Paths.get(inputPropsFilePath).getParent().toString(); // Get a level up the directory and store the file
                                                                     // there.
    }

    public JmonInputs getJmonInputs() {
        return jmonInputs;
    }
}

package com.torrotix.air.plugin.command.jcl.common.jes;

/**
 * Shared constants for the JES subsystem: property prefixes, record positions, preference IDs and
 * dataset attribute names.
 */
public interface IJESConstants
{
    /**
     * Separates the items of a JES properties record. ATTRIBUTE_DELIMITER uses the same ";"
     * character.
     */
    public final static String RECORD_DELIMITER = ";"; // $NON-NLS-1$

    // JES properties
    public final static String JES_PORT_PREFIX = "JESPort="; //$NON-NLS-1$
    public final static String MAX_LINE_COUNT_PREFIX = "MaxLineCount="; //$NON-NLS-1$
    //Properties order.
    // JES port number,Max line count
    public final static int JES_PORT_POSITION = 1;
    public final static int MAX_LINE_COUNT_POSITION = 2;
    public final static int JES_TOTAL_ITEMS = 3;

    public final static String SYSTEM_NAME_PREFIX = "System="; //$NON-NLS-1$
    //System name
    public final static int SYSTEM_NAME_POSITION = 0;

    // preference set ID for JES properties
    public static final String JES_PROPERTIES_SET = "JesProperties"; //$NON-NLS-1$
    public static final String JES_SUBSYSTEM_PREFERENCE_ID = "JESSubSystemPreferences"; //$NON-NLS-1$
    public static final String JES_SUBSYSTEM_PREFERENCE_DEFAULT_ID = "JESSubSystemDefaultPreferences"; //$NON-NLS-1$

    // preference attributes
    public final static String JES_PORT_ATTRIBUTE = "JESSubSystemPortAttribute"; //$NON-NLS-1$
    public final static String JES_MAX_LINE_COUNT_ATTRIBUTE = "JESSubSystemMaxLineCountAttribute"; //$NON-NLS-1$

    public final static String JESSUBSYSTEM_PROPERTIES = "fill this in";
    
	public static final String MVSFilesSubSystemId = "ibm.mvs.files";
	public static final String JESFilesSubSystemId = "com.ibm.zos.jes";

    public final static String LOCAL_ENCODING = "UTF-8"; //$NON-NLS-1$

    /**
     * The largest int value, used as a line count that sets no practical limit.
     */
    public final static int JES_ALL_LINES = Integer.MAX_VALUE;

    public final static String ATTRIBUTE_DELIMITER = ";"; //$NON-NLS-1$

    public final static String JES_FILE_SYSTEM_DESCRIPTOR = "jes.FileSystemObject"; //$NON-NLS-1$

    // This section is related to the JES Filters.

    // this preference governs ID container for job name prefix pattern history.
    public final static String PROPERTY_JESJOBNAMEPREFIX_PATTERNHISTORY = "id_jesjobnameprefix_patternhistory"; //$NON-NLS-1$

    // this preference governs ID container for job owner pattern history.
    public final static String PROPERTY_JESJOBOWNER_PATTERNHISTORY = "id_jesjobowner_patternhistory"; //$NON-NLS-1$

    public final static String JESFilesubsystem_QuickFilterType = "jes.quick.filter"; //$NON-NLS-1$

    public final static String PROPERTY_LAST_JOB_SUBMITTED = "id_lastjobsubmitted"; //$NON-NLS-1$

    public static final String CONTEXT = "com.ibm.etools.zoside.infopop."; //$NON-NLS-1$

    /**
     * Resolves to "com.ibm.etools.zoside.infopop.retj0001", because CONTEXT already ends with a
     * dot.
     */
    public static final String RETRIEVE_JOB_DIALOG = CONTEXT + "retj0001"; //$NON-NLS-1$

    /**
     * Separates parts of a resource ID. It differs from the ";" used between record items and
     * attributes.
     */
    public static final String RESOURCE_ID_DELIMITER = "&"; //$NON-NLS-1$

    //JES Job Type
    public static final int JES_JOB_TYPE_EXECUTING = 1;
    public static final int JES_JOB_TYPE_COMPLETED = 2;

    public static final String JES_JOB_NO_INFO_MSG_PREFIX = "123";

    // JES job dataset attributes
    public static final String JES_JOB_DATASET_ATTRIBUTE_DSNAME = "dsname"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_DDNAME = "ddname"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_LINES = "lines"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_STEP = "step"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_PROCSTEP = "procstep"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_DSID = "dsid"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_STEPRETURNCODE = "stepreturncode"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_DATE = "date"; //$NON-NLS-1$
    public static final String JES_JOB_DATASET_ATTRIBUTE_TIME = "time"; //$NON-NLS-1$
}

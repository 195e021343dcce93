package com.torrotix.air.plugin.command.jcl.common.jes.utils;

/**
 * Contains constants used in the JES Miner.
 */
public interface IJESMinerConstants {

	/**
	 * copyright string
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-L44, " //$NON-NLS-1$
			+ "(C) Copyright Example Corp. 2005 All rights reserved. " //$NON-NLS-1$
			+ " US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/** miner protocol level related constants */
	public static final String V7_1 = "7.1";
	/**
	 * miner protocol 7.1.1.1
	 */
	public static final String V7_1_1_1 = "7.1.1.1";
	/**
	 * miner protocol 7.5
	 */
	public static final String V7_5 = "7.5";
	/**
	 * miner protocol 7.5.1
	 */
	public static final String V7_5_1 = "7.5.1";
	/**
	 * miner protocol 7.6.1
	 */
	public static final String V7_6_1 = "7.6.1";
	/**
	 * miner protocol 8.0
	 */
	public static final String V8_0 = "8.0";
	/**
	 * miner protocol 9.0
	 */
	public static final String V9_0 = "9.0";
	/**
	 * miner protocol level for the Miner
	 */
	public static final String JES_MINER_VERSION = V9_0;

	/**
	 * Separator between the numeric parts of the dotted level strings above; for example "7.5.1"
	 * holds the parts 7, 5 and 1.
	 */
	public static final String VERSION_DELIMITERS = ".";

	/**
	 * The JMON major and minor levels are kept as two-digit, zero-padded strings. JmonProtocol
	 * compares levels as concatenated strings, and "0112" sorts after "0108" only because both
	 * parts have a fixed width. A single-digit "1" or "9" would order wrongly.
	 */
	public static final String JMON_PROTOCOL_MAJOR = "01";
	public static final String JMON_PROTOCOL_MINOR = "12";

	/**
	 * The JES light node descriptor.
	 */
	public static final String JES_NODE_DESCRIPTOR = "jes.node"; //$NON-NLS-1$

	/**
	 * The JES Miner class name.
	 */
	public static final String JES_MINER = "com.ibm.etools.zos.jes.miners.JESMiner"; //$NON-NLS-1$

	/** Tokens operation costants */
	public static final String C_CONNECT = "C_CONNECT"; //$NON-NLS-1$
	/**
	 * The C_DISCONNECT token operation.
	 */
	public static final String C_DISCONNECT = "C_DISCONNECT"; //$NON-NLS-1$
	/**
	 * The C_SUBMIT token operation.
	 */
	public static final String C_SUBMIT = "C_SUBMIT"; //$NON-NLS-1$
	/**
	 * The C_SUBMITDS token operation.
	 */
	public static final String C_SUBMITDS = "C_SUBMITDS"; //$NON-NLS-1$
	/**
	 * The C_STAT token operation.
	 */
	public static final String C_STAT = "C_STAT"; //$NON-NLS-1$
	/**
	 * THE C_CANCEL token operation.
	 */
	public static final String C_CANCEL = "C_CANCEL"; //$NON-NLS-1$
	/**
	 * THE C_HOLD token operation.
	 */
	public static final String C_HOLD = "C_HOLD"; //$NON-NLS-1$
	/**
	 * THE C_PURGE token operation.
	 */
	public static final String C_PURGE = "C_PURGE"; //$NON-NLS-1$
	/**
	 * the C_RELEASE token operation.
	 */
	public static final String C_RELEASE = "C_RELEASE"; //$NON-NLS-1$
	/**
	 * THE C_SEARCHPLUS token operation.
	 */
	public static final String C_SEARCHPLUS = "C_SEARCHPLUS"; //$NON-NLS-1$
	/**
	 * The C_SYSOUT token operation.
	 */
	public static final String C_SYSOUT = "C_SYSOUT"; //$NON-NLS-1$
	/**
	 * The C_GETSDSC token operation.
	 */
	public static final String C_GETSDSC = "C_GETSDSC"; //$NON-NLS-1$
	/**
	 * The C_SHOWPUB token operation.
	 */
	public static final String C_SHOWPUB = "C_SHOWPUB"; //$NON-NLS-1$
	/**
	 * The C_GETJCL token operation.
	 */
	public static final String C_GETJCL = "C_GETJCL"; //$NON-NLS-1$

	/**
	 * THE C_REFRESH token operation.
	 */
	public static final String C_REFRESH = "C_REFRESH"; //$NON-NLS-1$
	/**
	 * the C_NOTIFICATION token operation of notification sent from remote JMON server to the local client
	 * */
    public static final String C_NOTIFICATION = "C_NOTIFICATION";
	/**
	 * the C_SETCODEPAGE token operation.
	 */
	public static final String C_SETCODEPAGE = "C_SETCODEPAGE"; //$NON-NLS-1$

	/** Symbolic operation names to be contained in error messages */
	public static final String OP_NAME_SUBMIT = "SUBMIT"; //$NON-NLS-1$
	/**
	 * the OP_NAME_READ operation name
	 */
	public static final String OP_NAME_READ = "BROWSE"; //$NON-NLS-1$
	/**
	 * the OP_NAME_HOLD operation name
	 */
	public static final String OP_NAME_HOLD = "HOLD"; //$NON-NLS-1$
	/**
	 * the OP_NAME_PURGE operation name
	 */
	public static final String OP_NAME_PURGE = "PURGE"; //$NON-NLS-1$
	/**
	 * the OP_NAME_RELEASE operation name
	 */
	public static final String OP_NAME_RELEASE = "RELEASE"; //$NON-NLS-1$
	/**
	 * the OP_NAME_CANCEL operation name
	 */
	public static final String OP_NAME_CANCEL = "CANCEL"; //$NON-NLS-1$

	/** Various command defaults */
	public static final int NO_TIMEOUT = -1;
	/**
	 * A long timeout is one hour.
	 */
	public static final int LONG_TIMEOUT = 3600;
	/**
	 * The default timeout is one minute.
	 */
	public static final int DEFAULT_TIMEOUT = 60;
	/**
	 * The timeout contingency is 5 seconds.
	 */
	public static final int TIMEOUT_CONTINGENCY = 5;

	/**
	 * No message.
	 */
	public static final int MSG_TYPE_NONE = 0;
	/**
	 * Information message.
	 */
	public static final int MSG_TYPE_INFO = 1;
	/**
	 * Warning message.
	 */
	public static final int MSG_TYPE_WARNING = 2;
	/**
	 * Error message.
	 */
	public static final int MSG_TYPE_ERROR = 3;

	/**
	 * RSE informational bias.
	 */
	public static final int RSE_INFO = MSG_TYPE_NONE << 2;
	/**
	 * RSE warning bias.
	 */
	public static final int RSE_WARNING = 4 * 1;
	/**
	 * RSE error bias.
	 */
	public static final int RSE_ERROR = 4 * 2;
	/**
	 * RSE unrecoverable error
	 */
	public static final int RSE_SEVERE = 4 * 3;

	/** informational message ranges: */
	public static final int RSE_INFO_BASE = RSE_INFO * 1000;
	/**
	 * RSE_NOMSG there is no message associated with this return code
	 */
	public static final int RSE_INFO_NONE = 0 + RSE_INFO_BASE;
	/**
	 * RSE_MSG there is now a message associated with this return code
	 */
	public static final int RSE_INFO_MSG = 1 + RSE_INFO_BASE;
	/**
	 * RSE_INFO_MAX the end of the allocated information range
	 */
	public static final int RSE_INFO_MAX = 999 + RSE_INFO_BASE;

	/** warning message ranges: */
	public static final int RSE_WARNING_BASE = 1000;
	/**
	 * RSE_WARNING_MAX the maximum return code value bounding warning messages
	 */
	public static final int RSE_WARNING_MAX = 999 + RSE_WARNING_BASE;

	/** error message ranges: */
	public static final int RSE_ERROR_BASE = 2000;
	/**
	 * RSE_ERROR_EXCEPTION an exception was thrown
	 */
	public static final int RSE_ERROR_EXCEPTION = 1 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_RESPONSE a response was recieved from the server, but not the expected one for the operation
	 */
	public static final int RSE_ERROR_RESPONSE = 2 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_PROTOCOL the protocol used to connect to the server differed from that of the server
	 */
	public static final int RSE_ERROR_PROTOCOL = 3 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_CONNECT the connection request failed
	 */
	public static final int RSE_ERROR_CONNECT = 4 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_MSG central error message location
	 */
	public static final int RSE_ERROR_MSG = 5 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_COMMAND the command could not be executed
	 */
	public static final int RSE_ERROR_COMMAND = 6 + RSE_ERROR_BASE;
	/**
	 * RSE_ERROR_MAX the maximum return code value bounding error messages
	 */
	public static final int RSE_ERROR_MAX = 999 + RSE_ERROR_BASE;

	/** Severe message ranges: */

	public static final int RSE_SEVERE_BASE = 3000;
	/**
	 * RSE_SEVERE_EXCEPTION a severe exception was thrown
	 */
	public static final int RSE_SEVERE_EXCEPTION = 1 + RSE_SEVERE_BASE;
	/**
	 * RSE_SEVERE_BADMSGNO a message to operation mapping is missing
	 */
	public static final int RSE_SEVERE_BADMSGNO = 2 + RSE_SEVERE_BASE;
	/**
	 * RSE_SEVERE_BADCOMMAND was given an unknown command code
	 */
	public static final int RSE_SEVERE_BADCOMMAND = 3 + RSE_SEVERE_BASE;
	/**
	 * RSE_SEVERE_MAX the maximum return code value bounding severe messages
	 */
	public static final int RSE_SEVERE_MAX = 999 + RSE_SEVERE_BASE;

	/** Error codes and messages */
	public static final char JES_MSG_ALIAS = '%';
	/**
	 * THE JES_MSG_PREFIX message prefix
	 */
	public static final String JES_MSG_PREFIX = JES_MSG_ALIAS + "jes.msg" + Character.toString('.'); //$NON-NLS-1$

	/**
	 * the message part of an RSE error message
	 */
	public static final String JES_MSG_MESSAGE = JES_MSG_PREFIX + "message"; //$NON-NLS-1$
	/**
	 * the reason part of an error message
	 */
	public static final String JES_MSG_REASON = JES_MSG_PREFIX + "reason"; //$NON-NLS-1$
	/**
	 * the return code part of the message
	 */
	public static final String JES_MSG_RC = JES_MSG_PREFIX + "rc"; //$NON-NLS-1$
	/**
	 * THE JES_MSG_SUBSTITUTE the token value substitute string
	 */
	public final static String JES_MSG_SUBSTITUTE = "{0}"; //$NON-NLS-1$
	/**
	 * THE JES_MSG_SEPARATOR the token value separator
	 */
	public final static char JES_MSG_SEPARATOR = '.'; //$NON-NLS-1$

	/** New line related constants */
	public final static char NEW_LINE = '\n'; //$NON-NLS-1$
	/**
	 * % - alternate new line escape is % followed by n
	 */
	public final static char NEW_LINE_ESCAPE = '%'; //$NON-NLS-1$
	/**
	 * %n - new line character combination
	 */
	public final static String ALT_NEW_LINE = NEW_LINE_ESCAPE + "n"; //$NON-NLS-1$
	/**
	 * the carriage return character
	 */
	public final static char CARRIAGE_RETURN = '\r'; //$NON-NLS-1$

	/**
	 * THE SEARCH_RESULT_FILE search result file name.
	 */
	public final static String SEARCH_RESULT_FILE = "SearchResult"; //$NON-NLS-1$

	/**
	 * THE KB_IN_BYTES number of bytes in one kilobyte.
	 */
	public final static int KB_IN_BYTES = 1024;
	/**
	 * THE NUM_OF_KB number of kilobytes in the default buffer.
	 */
	public final static int NUM_OF_KB = 4;

	/**
	 * 4 * 1024 = 4096 bytes.
	 */
	public static final int DEFAULT_BUFFER_SIZE = NUM_OF_KB * KB_IN_BYTES;

	// Constants used for JMON connections.
	public static final String JOB_MONITOR_PORT = "job.monitor.port";
	// Upper bound on the number of nudges.
	public static final int MAX_NUDGES = 12;
	/**
	 * Loopback address in IPv4 form; the IPv6 form follows, so both address families can be
	 * matched.
	 */
	public static final String LOOPBACKIPV4 = "127.0.0.1";
	public static final String LOOPBACKIPV6 = "::1";

	/** Constants for protocol versions */
	public static final JmonProtocol retrieveJobSupportedProtocol = new JmonProtocol("0106");
	/**
	 * Each threshold is a four-character level. JmonProtocol(String) splits off the last two
	 * characters as the minor level, so "0107" is major "01", minor "07". The levels are compared
	 * as strings with isLaterThan and isEarlierThan, so new thresholds must keep the same
	 * two-plus-two digit layout.
	 */
	public static final JmonProtocol searchplusOptionsSupported = new JmonProtocol("0107");
	/**
	 * Literal option text, kept beside the searchplus threshold above.
	 */
	public static final String noSpoolOption = "-N";
	/**
	 * "0108" is later than both "0107" and "0106", so a server at this level also passes the two
	 * earlier checks.
	 */
	public static final JmonProtocol procStepAndDSIDSupportedProtocol = new JmonProtocol("0108");
}

package com.ibm.team.enterprise.automation.hfs;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the HFS library in the Eclipse NLS pattern: each field is filled from the messages
 * bundle by its key.
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.team.enterprise.automation.hfs.messages"; //$NON-NLS-1$

    /**
     * Filled from the bundle by the key of the same name when the static block runs.
     */
    public static String HFSUtil_INVALID_RELATIVE_PATH;
    public static String HFSUtil_FILE_NOT_FOUND_INFO_MSG;

    static {
        // Must run before any field is read, or every message field stays null.
        initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}

package com.ibm.torrotix.zos.common.util;

import java.io.File;

/**
 * Paths of the deploy agent's files, under the agent's AGENT_HOME folder.
 */
public final class AgentFilesHelper {

    /**
     * Relative to AGENT_HOME and built with the platform separator.
     */
    private static final String CHECK_ACCESS_EXEC = "bin" + File.separator + "checkaccess";

    private AgentFilesHelper() {
    }

    public static String getAgentHome() {
        // Null when the variable is not set.
        return System.getenv("AGENT_HOME");
    }

    /** The agent's checkaccess utility: AGENT_HOME/bin/checkaccess. */
    public static String getCheckAccessExecPath() {
        // Example: AGENT_HOME "/u/agent" gives "/u/agent/bin/checkaccess".
        return getAgentHome() + File.separator + CHECK_ACCESS_EXEC;
    }
}

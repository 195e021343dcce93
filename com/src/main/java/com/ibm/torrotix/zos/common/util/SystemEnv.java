package com.ibm.torrotix.zos.common.util;

/**
 * Values the agent passes to the plug-in process as environment variables.
 */
public final class SystemEnv {

    private SystemEnv() {
    }

    /**
     * The plug-in's installation folder, from the agent's PLUGIN_HOME variable.
     */
    public static String getPluginHome() {
        // Null when PLUGIN_HOME is not set.
        return System.getenv("PLUGIN_HOME");
    }
}

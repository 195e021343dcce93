package com.ibm.torrotix.zos.common.util;

import java.io.File;

/**
 * Helper class for interacting with plugin files from within plugins
 *
 */
public final class PluginFilesHelper {

    /**
     * File names are resolved against the plugin home directory by the path getters below.
     */
    private static final String PDS_MEMBER_STATS_UPDATER_REXX = "PdsMemberStatsUpdater.rexx";
    private static final String DEPLOYMENT_REXX = "Deployment.rexx";
    
    private static final String BUZDEPZP_REXX = "BUZDEPZP.rexx";
    private static final String BUZBKPZP_REXX = "BUZBKPZP.rexx";
    private static final String XMIT_RECEIVER_REXX = "XmitReceiver.rexx";


    /**
     * Utility classes should not have a public or default constructor.
     */
    private PluginFilesHelper() {
    }


    /**
     * Retrieve path to Deployment REXX file from plugin home directory
     */
    public static String getDeploymentRexxFilePath() {
        // The separator is File.separator, so the path follows the platform the plugin runs on.
        return SystemEnv.getPluginHome() + File.separator + DEPLOYMENT_REXX;
    }
    
    /**
     * Retrieve path to PDS member stats updater REXX file from plugin home directory
     */
    public static String getPdsMemberStatsUpdaterRexxFilePath() {
        return SystemEnv.getPluginHome() + File.separator + PDS_MEMBER_STATS_UPDATER_REXX;
    }
    
    /**
     * Retrieve path to Xmit Receiver REXX file from plugin home directory
     */
    public static String getXmitReceiverRexxFilePath() {
        return SystemEnv.getPluginHome() + File.separator + XMIT_RECEIVER_REXX;
    }
    
    /**
     * Retrieve path to old format REXX Deployment script
     */
    public static String getOldFormatDeploymentRexxFilePath() {
        return SystemEnv.getPluginHome() + File.separator + BUZDEPZP_REXX;
    }

    /**
     * Retrieve path to REXX Backup script
     */
    public static String getBackupRexxFilePath() {
        return SystemEnv.getPluginHome() + File.separator + BUZBKPZP_REXX;
    }
}

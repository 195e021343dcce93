package com.ibm.torrotix.zos.common.util;

import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.File;

/**
 * Paths of a version's files in an HFS repository, under the deploy base path and in the working
 * directory.
 */
public final class DeploymentFilesHelper {

    private DeploymentFilesHelper() {
    }

    /**
     * An HFS repository holds basePath/component/version/file.
     */
    public static String getFilePathInRepository(String basePath, String componentName, String versionName,
            String fileName) {
        // Parts are joined without trimming, unlike in the deploy base path helpers below.
        return basePath + File.separator + componentName + File.separator + versionName + File.separator + fileName;
    }

    /**
     * deployBasePath/resourceId/component; each part trimmed, a null taken as empty.
     */
    public static String getComponentPathInDeployBasePath(String deployBasePath, String resourceId,
            String componentName) {
        // Example on z/OS UNIX: " /u/dep ", "RES1", "COMP" gives "/u/dep/RES1/COMP".
        return trim(deployBasePath) + File.separator + trim(resourceId) + File.separator + trim(componentName);
    }

    public static String getVersionDeployBasePath(String deployBasePath, String resourceId, String componentName,
            String versionName) {
        // The version name is trimmed like the other parts.
        return getComponentPathInDeployBasePath(deployBasePath, resourceId, componentName) + File.separator
                + trim(versionName);
    }

    /**
     * The version's folder under the deploy base path; with mustExist a missing folder is a
     * MissingInputException.
     */
    public static String getVersionPathInDeployBasePath(String deployBasePath, String resourceId,
            String componentName, String versionName, boolean mustExist) {
        String versionPath = getVersionDeployBasePath(deployBasePath, resourceId, componentName, versionName);
        // With mustExist false there is no check, so the returned path may not exist.
        if (mustExist && FileHelper.isDirectoryNotExist(versionPath)) {
            throw new MissingInputException("Version directory " + versionPath + " does not exist.");
        }
        return versionPath;
    }

    /**
     * The version's folder in the process's working directory: workDir/resourceId/version.
     */
    public static String getVersionDirPathInWorkingDir(String versionName, String resourceId) {
        // The empty path resolves against the current working directory at call time. The parts
        // are not trimmed here. Note the argument order: version first, then resource.
        return new File("").getAbsolutePath() + File.separator + resourceId + File.separator + versionName;
    }

    public static String getFilePathInWorkingDir(String versionName, String resourceId, String fileName) {
        return getVersionDirPathInWorkingDir(versionName, resourceId) + File.separator + fileName;
    }

    /**
     * A null part becomes empty, so a missing part leaves a doubled separator instead of throwing.
     */
    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}

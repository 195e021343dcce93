/*
 * Fetches a component version's package manifest text from the deploy server through the shared
 * version client. It saves the text as packageManifest.xml in the given directory, creating that
 * directory first.
 */
package com.ibm.torrotix.zos.generate.artifact.info.utils;

import com.ibm.torrotix.zos.common.util.UdClientHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Downloads a component version's packageManifest.xml from the deploy server.
 */
public final class PackageManifestDownloader {

    private PackageManifestDownloader() {
    }

    /** Writes the version's package manifest as directory/packageManifest.xml. */
    public static void download(String componentName, String versionName, String directory) throws Exception {
        String manifest = UdClientHelper.getVersionClient().getPackageManifest(componentName, versionName);
        // Creates any missing parent folders and keeps an existing directory as it is.
        Files.createDirectories(Paths.get(directory));
        // Written as UTF-8 whatever the platform default charset is; an existing
        // packageManifest.xml in the directory is overwritten.
        Files.write(Paths.get(directory + File.separator + "packageManifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Collects the source container names of the dataset containers in a package manifest. Containers
 * that are not datasets are dropped and duplicate names collapse into one entry. The returned set
 * has no defined order, and a manifest without containers gives an empty set.
 */
package com.torrotix.air.plugin.command.version.common;

import com.ibm.torrotix.zos.xml.utils.deploy.Container;
import com.ibm.torrotix.zos.xml.utils.deploy.PackageManifest;

import java.util.Set;
import java.util.stream.Collectors;

public final class PackageManifestHelper {

    private PackageManifestHelper() {
    }

    public static Set<String> getDatasets(PackageManifest packageManifest) {
        return packageManifest.getContainers()
                              .stream()
                              .filter(Container::isDataset)
                              .map(Container::getSourceContainerName)
                              .collect(Collectors.toSet());
    }

}

package com.ibm.torrotix.zos.xml.utils.common;

import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.xml.utils.deploy.PackageManifest;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackManifest;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;

/**
 * A version as deployed: its folder deployBasePath/resourceId/componentName/versionName, holding
 * the packageManifest.xml and rollbackManifest.xml the deployment left.
 */
public class DeployedVersion {

    /**
     * Resolved once in the constructor, so later changes to the input properties do not move this
     * version.
     */
    private final String versionPath;

    public DeployedVersion(Properties inputProperties) {
        versionPath = DeploymentFilesHelper.getVersionDeployBasePath(inputProperties.getProperty("deployBasePath"),
                inputProperties.getProperty("resourceId"), inputProperties.getProperty("componentName"),
                inputProperties.getProperty("versionName"));
    }

    /** True when the version was deployed: its package manifest is in the version's folder. */
    public boolean exist() {
        // isFile, so a directory with this name does not count as deployed.
        return new File(versionPath, "packageManifest.xml").isFile();
    }

    public PackageManifest getPackageManifest() throws XMLStreamException, IOException {
        return PackageManifest.from(versionPath + File.separator + "packageManifest.xml");
    }

    /**
     * exist() checks only the package manifest; when this file is absent, opening it throws an
     * IOException.
     */
    public RollbackManifest getRollbackManifest() throws XMLStreamException, IOException {
        return RollbackManifest.from(versionPath + File.separator + "rollbackManifest.xml");
    }
}

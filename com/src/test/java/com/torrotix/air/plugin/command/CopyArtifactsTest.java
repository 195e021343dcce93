/*
 * Runs CopyArtifacts against an HFS repository laid out as component/version, and checks that the
 * manifest and package land in the work folder under resource and version.
 */
package com.torrotix.air.plugin.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Test;

public class CopyArtifactsTest extends StepTestSupport {

    /**
     * Every run uses component comp, version 1.0 and resource res1, with target/copy-work as the
     * work folder.
     */
    private static Properties inputs(String repositoryType, String basePath) {
        return props("versionName", "1.0", "repositoryType", repositoryType, "componentName", "comp",
                "basePath", basePath, "directoryOffset", "target/copy-work", "resourceId", "res1");
    }

    @Test
    public void copiesManifestAndPackageFromHfsRepository() throws Exception {
        Path repo = Paths.get("target/copy-repo");
        Files.createDirectories(repo.resolve("comp/1.0"));
        Files.write(repo.resolve("comp/1.0/packageManifest.xml"), "<manifest/>".getBytes());
        Files.write(repo.resolve("comp/1.0/package.zip"), "zip".getBytes());
        // A leftover folder in the version's work folder, which the copy must remove.
        Path stale = Files.createDirectories(Paths.get("target/copy-work/res1/1.0/old"));

        assertEquals(0, run(CopyArtifacts.class, inputs("HFS", repo.toAbsolutePath().toString())));
        assertEquals("<manifest/>", new String(Files.readAllBytes(Paths.get("target/copy-work/res1/1.0/packageManifest.xml"))));
        assertTrue(new File("target/copy-work/res1/1.0/package.zip").isFile());
        assertFalse(stale.toFile().exists());

        // The same repository read as CODESTATION fails with exit code 1.
        assertEquals(1, run(CopyArtifacts.class, inputs("CODESTATION", repo.toString())));
        assertTrue(output.contains("is stored in CODESTATION instead of HFS"));
        // A base path with no repository also gives 1.
        assertEquals(1, run(CopyArtifacts.class, inputs("HFS", "target/no-repo")));
    }
}

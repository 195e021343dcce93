/*
 * Checks that CleanupBackupFiles deletes only the requested version's folder under deploy base,
 * resource and component, and that it rejects a blank version name.
 */
package com.torrotix.air.plugin.command.cleanup.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class CleanupBackupFilesTest extends StepTestSupport {

    @Test
    public void removesTheVersionsBackupFiles() throws Exception {
        // The version folder to delete, holding a backup file.
        Path version = Files.createDirectories(Paths.get("target/cleanup-deploy/res1/comp/1.0"));
        Files.write(version.resolve("backup.zip"), "zip".getBytes());
        // A sibling version that must survive the cleanup.
        Path other = Files.createDirectories(Paths.get("target/cleanup-deploy/res1/comp/2.0"));

        assertEquals(0, run(CleanupBackupFiles.class, props("resourceId", "res1", "componentName", "comp",
                "versionName", "1.0", "deployBasePath", "target/cleanup-deploy")));
        assertFalse(version.toFile().exists());
        assertTrue(other.toFile().exists());

        // A blank version name gives 1 and the message below.
        assertEquals(1, run(CleanupBackupFiles.class, props("resourceId", "res1", "componentName", "comp",
                "versionName", " ", "deployBasePath", "target/cleanup-deploy")));
        assertTrue(output.contains("Version Name cannot be empty."));
    }
}

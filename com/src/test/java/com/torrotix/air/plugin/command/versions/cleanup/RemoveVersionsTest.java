/*
 * Runs the two version-removal steps against a JSON file read as the server's application data and
 * a deploy folder that holds one directory per version. The @Before method rewrites both before
 * each test. In the data, component comp has versions 1.0 and 1.1 marked redundant and 2.0
 * unmarked, and component other has no versions. Each result is checked in three places: the
 * step's output, the rewritten JSON and the version folders.
 */
package com.torrotix.air.plugin.command.versions.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class RemoveVersionsTest extends StepTestSupport {

    private static final Path SERVER = Paths.get("target/test-server.json");
    private static final Path COMPONENT = Paths.get("target/versions-deploy/res1/comp");
    /**
     * Versions are listed per component per environment; the redundant flag marks the ones
     * RemoveRedundantVersions deletes.
     */
    private static final String DATA = "{\"applications\": {\"app\": {\"components\": [\"comp\", \"other\"],"
            + " \"environments\": {\"env\": {\"inventory\": {\"comp\": [{\"name\": \"1.0\", \"redundant\": true},"
            + " {\"name\": \"1.1\", \"redundant\": true}, {\"name\": \"2.0\"}], \"other\": []}}}}}}";

    @Before
    public void serverAndFolders() throws Exception {
        Files.write(SERVER, DATA.getBytes());
        for (String version : new String[] {"1.0", "1.1", "2.0"}) {
            Files.createDirectories(COMPONENT.resolve(version));
        }
    }

    /**
     * deployBasePath, resourceId and componentName together give the component folder, here
     * target/versions-deploy/res1/comp.
     */
    private static Properties inputs(String component, boolean dryRun) {
        return props("isDryRun", String.valueOf(dryRun), "resourceId", "res1", "applicationName", "app",
                "environmentName", "env", "componentName", component, "deployBasePath", "target/versions-deploy");
    }

    private static String serverData() throws Exception {
        // Whitespace is stripped so the comparison does not depend on how the step formats the
        // JSON it writes back.
        return new String(Files.readAllBytes(SERVER)).replaceAll("\\s", "");
    }

    @Test
    public void removeAllVersionsListsOnDryRunAndRemovesOtherwise() throws Exception {
        // A dry run lists all three versions and returns 0, but it leaves the JSON and the folders
        // unchanged.
        assertEquals(0, run(RemoveAllVersions.class, inputs("comp", true)));
        assertTrue(output.contains("Versions to be removed:\n-----------------------------------\n1.0\n1.1\n2.0\n"));
        assertTrue(output.contains("Total number of versions - 3"));
        assertEquals(DATA.replaceAll("\\s", ""), serverData());
        assertTrue(Files.isDirectory(COMPONENT.resolve("2.0")));

        // The real run empties the comp list in the inventory and deletes every version folder.
        assertEquals(0, run(RemoveAllVersions.class, inputs("comp", false)));
        assertTrue(output.contains("Removed version:2.0"));
        assertTrue(output.contains("Total number of versions - 3"));
        assertTrue(serverData().contains("\"comp\":[]"));
        assertFalse(Files.exists(COMPONENT.resolve("1.0")) || Files.exists(COMPONENT.resolve("2.0")));
    }

    @Test
    public void removeRedundantVersionsRemovesOnlyThose() throws Exception {
        // Only 1.0 and 1.1 are removed, so the reported total is 2, and 2.0 stays in both the JSON
        // and the folders.
        assertEquals(0, run(RemoveRedundantVersions.class, inputs("comp", false)));
        assertTrue(output.contains("Total number of versions - 2"));
        assertTrue(serverData().contains("\"comp\":[{\"name\":\"2.0\"}]"));
        assertFalse(Files.exists(COMPONENT.resolve("1.1")));
        assertTrue(Files.isDirectory(COMPONENT.resolve("2.0")));
    }

    @Test
    public void nothingToRemoveOrBadInputs() throws Exception {
        Files.createDirectories(Paths.get("target/versions-deploy/res1/other"));
        // Component other has an empty version list; this is reported as nothing to remove and
        // still returns 0.
        assertEquals(0, run(RemoveRedundantVersions.class, inputs("other", false)));
        assertTrue(output.contains(" [Info] No versions to remove."));

        // An empty component name fails the step with exit code 8, and so does a component folder
        // that does not exist.
        assertEquals(8, run(RemoveAllVersions.class, inputs("", true)));
        assertTrue(output.contains("Component name cannot be empty."));
        assertEquals(8, run(RemoveAllVersions.class, inputs("nofolder", true)));
        assertTrue(output.contains("Component directory target/versions-deploy/res1/nofolder does not exist."));
    }
}

/*
 * Tests three version helpers against files under target/versions. The first reads a package
 * manifest and picks out its data sets. The second runs the access-check utility on backup and
 * deploy lists. The third unpacks a tar into a folder. The access-check test creates its data set
 * through the shared test support and captures standard output, so it relies on cleanDatasets
 * resetting that data set area first.
 */
package com.torrotix.air.plugin.command.version.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.torrotix.zos.xml.utils.deploy.PackageManifest;
import com.torrotix.air.plugin.StepTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Tar;
import org.junit.Test;

public class VersionHelpersTest extends StepTestSupport {

    @Test
    public void datasetsOfThePackageManifest() throws Exception {
        Path manifest = Paths.get("target/versions/packageManifest.xml");
        Files.createDirectories(manifest.getParent());
        // The manifest holds a deleted data set, a PDS with two members and a property, a
        // directory and a sequential data set, so getDatasets can be shown to keep only live data
        // sets.
        Files.write(manifest, ("<manifest><deleted><container name=\"APP.OLD\" type=\"PDS\"/></deleted>"
                + "<container name=\"APP.LOAD\" type=\"PDS\"><resource name=\"M1\"/><resource name=\"M2\"/>"
                + "<property name=\"owner\" value=\"team1\"/></container>"
                + "<container name=\"/u/app\" type=\"directory\"/><container name=\"APP.SEQ\" type=\"sequential\"/>"
                + "</manifest>").getBytes("UTF-8"));
        PackageManifest read = PackageManifest.from(manifest.toString());
        // APP.OLD is left out because it sits under deleted, and /u/app is left out because its
        // type is directory; a set is compared, so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("APP.LOAD", "APP.SEQ")), PackageManifestHelper.getDatasets(read));
        // Index 0 is APP.LOAD, not the deleted APP.OLD, and the owner property is attached to the
        // container rather than to its members, which is why M2 has an empty property map.
        assertEquals("team1", read.getContainers().get(0).getProperties().get("owner"));
        assertTrue(read.getContainers().get(0).getResources().get(1).getProperties().isEmpty());
    }

    @Test
    public void checkAccessWritesTheListAndRunsTheUtility() throws Exception {
        // The data set area starts empty, so CHK.MISSING and CHK.NEW really do not exist when the
        // checks run.
        cleanDatasets();
        sequential("CHK.SEQ", "X");
        Path version = Files.createDirectories(Paths.get("target/versions/check"));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is replaced by a buffer so the utility's messages can be checked; the finally
        // block restores it even if a call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            CheckAccessExecutor.executeForBackup(Arrays.asList("CHK.SEQ", "CHK.MISSING"), version.toString());
            CheckAccessExecutor.executeForDeploy(Arrays.asList("CHK.SEQ", "CHK.NEW"), version.toString());
        } finally {
            System.setOut(console);
        }
        // For backup, a data set that does not exist is skipped and left off the list, while an
        // existing one is listed as INPUT with its volume.
        assertEquals(Arrays.asList("INPUT CHK.SEQ ZOS001"), Files.readAllLines(version.resolve("dataSetListFile4BackUp")));
        // For deploy, each named data set is listed as OUTPUT, including CHK.NEW, which does not
        // exist and is shown with ****** in place of a volume.
        assertEquals(Arrays.asList("OUTPUT CHK.SEQ ZOS001", "OUTPUT CHK.NEW ******"),
                Files.readAllLines(version.resolve("dataSetListFile")));
        assertTrue(printed.toString().contains("Skipping access check for dataset CHK.MISSING as it does not exist."));
        assertTrue(printed.toString().contains("READ access to CHK.SEQ on ZOS001: granted"));
        assertTrue(printed.toString().contains("UPDATE access to CHK.NEW on ******: granted"));

        // A list line with the action DELETE makes executeForDatasetsFile throw
        // CheckAccessException, and its message carries return code 8.
        Path bad = Files.write(version.resolve("bad"), "DELETE CHK.SEQ".getBytes());
        try {
            CheckAccessExecutor.executeForDatasetsFile(bad.toString());
            fail();
        } catch (CheckAccessException e) {
            assertEquals("checkaccess:rc=8", e.getMessage());
        }
    }

    @Test
    public void untarReplacesTheFoldersContents() throws Exception {
        Path source = Files.createDirectories(Paths.get("target/versions/tar-source/sub"));
        Files.write(source.resolve("a.txt"), "A".getBytes());
        Tar tar = new Tar();
        tar.setProject(new Project());
        tar.setDestFile(new File("target/versions/package.tar"));
        tar.setBasedir(source.getParent().toFile());
        tar.execute();
        Path out = Files.createDirectories(Paths.get("target/versions/untarred"));
        // A file is placed in the target folder beforehand so the test can show that untar empties
        // the folder before it extracts the archive.
        Files.write(out.resolve("stale.txt"), "S".getBytes());

        AntHelper.untar(out.toString(), "target/versions/package.tar");
        assertEquals("A", new String(Files.readAllBytes(out.resolve("sub/a.txt"))));
        assertTrue(Files.notExists(out.resolve("stale.txt")));
    }
}

/*
 * Runs RestoreBackupDatasets over version 1.0 of comp, whose rollback manifest lists the backed-up
 * datasets and whose backup.zip holds their contents, with the ISPF gateway path set to
 * src/test/gateway. The tests read the request files that appear in gateway-capture to see which
 * datasets were received and which actions were issued. Before each test deployedVersion() empties
 * the datasets, the capture directory and the version directory, then writes the manifest and
 * builds backup.zip with pax.
 */
package com.torrotix.air.plugin.command.restore.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.torrotix.zos.common.util.FileHelper;
import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class RestoreBackupDatasetsTest extends StepTestSupport {

    private static final String GATEWAY = new File("src/test/gateway").getAbsolutePath();
    /**
     * gateway-capture sits beside the dataset root returned by zos("").
     */
    private static final Path CAPTURE = zos("").getParent().resolve("gateway-capture");
    /** resourceId "target" puts the step's work directory under target/ of the module. */
    private static final Path VERSION = Paths.get("target/restore-deploy/target/comp/1.0");

    @Before
    public void deployedVersion() throws Exception {
        cleanDatasets();
        FileHelper.cleanDirectory(CAPTURE.toString());
        FileHelper.cleanDirectory(VERSION.toString());
        Files.createDirectories(VERSION);
        // APP.LOAD and APP.JCL are the backed-up datasets; APP.GONE is marked missing and /u/app
        // is a directory, and neither of those has a .bin file in the archive.
        writeRollbackManifest("<deleted><container name=\"APP.LOAD\" type=\"PDS\"><resource name=\"M1\" type=\"PDSMember\"/></container>"
                + "<container name=\"APP.GONE\" type=\"PDS\" missing=\"true\"/></deleted>"
                + "<updated><container name=\"APP.JCL\" type=\"sequential\"/><container name=\"/u/app\" type=\"directory\"/></updated>");
        Files.write(VERSION.resolve("APP.LOAD.bin"), "12345".getBytes());
        Files.write(VERSION.resolve("APP.JCL.bin"), "123".getBytes());
        // pax -w -f writes backup.zip into the version directory; the 5-byte and 3-byte sizes of
        // the .bin files show up again in the captured lines.
        Process pax = new ProcessBuilder("pax", "-w", "-f", "backup.zip", "APP.LOAD.bin", "APP.JCL.bin")
                .directory(VERSION.toFile()).inheritIO().start();
        assertEquals(0, pax.waitFor());
        // With the loose copies gone, the restore can find the data only in backup.zip.
        Files.delete(VERSION.resolve("APP.LOAD.bin"));
        Files.delete(VERSION.resolve("APP.JCL.bin"));
    }

    private static void writeRollbackManifest(String sections) throws Exception {
        Files.write(VERSION.resolve("rollbackManifest.xml"), ("<rollbackManifest>" + sections + "</rollbackManifest>").getBytes());
    }

    private static Properties inputs(String mapping, boolean allowCreate) {
        return props("resourceId", "target", "componentName", "comp", "versionName", "1.0",
                "deployBasePath", "target/restore-deploy", "datasetMapping", mapping,
                "allowCreateDataset", String.valueOf(allowCreate), "tempDsnPrefix", "TMP", "ispfGatewayPath", GATEWAY);
    }

    private static List<String> captured(String qualifier) throws Exception {
        // Exactly one captured file is expected for each qualifier, found by the TMP prefix that
        // comes from tempDsnPrefix.
        File[] files = CAPTURE.toFile().listFiles((dir, name) -> name.startsWith("TMP." + qualifier + "."));
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath());
    }

    @Test
    public void restoresBackedUpDatasetsThroughXmitReceiverAndDeploymentRexx() throws Exception {
        member("PROD.LOAD", "M1", "OLD");
        // Each mapping line is a source,target pair. The lower-case app.load still maps to
        // PROD.LOAD, and APP.J* maps to PROD.JCL. PROD.JCL does not exist, so allowCreate true
        // lets the restore create it.
        assertEquals(0, run(RestoreBackupDatasets.class, inputs("app.load,prod.load\nAPP.J*,PROD.JCL", true)));

        List<String> xmit = captured("BUZIXMIT");
        assertEquals(2, xmit.size());
        // Each received line names the .bin file, its byte size and a generated TMP.BUZXMIT
        // dataset. The action lines reuse that dataset name, with PDS for APP.LOAD and SEQ for the
        // sequential APP.JCL.
        assertTrue(xmit.get(0).matches("APP\\.LOAD\\.bin 5 TMP\\.BUZXMIT\\.\\S+"));
        assertTrue(xmit.get(1).matches("APP\\.JCL\\.bin 3 TMP\\.BUZXMIT\\.\\S+"));
        List<String> actions = captured("BUZACTN");
        assertEquals("UPDATE PDS PROD.LOAD " + xmit.get(0).split(" ")[2], actions.get(0));
        assertEquals("UPDATE SEQ PROD.JCL " + xmit.get(1).split(" ")[2], actions.get(1));
        assertTrue(output.contains(",A,SYSALLDA,ZOS001' EXEC"));
        assertTrue(output.contains("Restoring dataset APP.JCL to PROD.JCL"));

        // The dataset root holds a single entry after the run, and no working copy is left in
        // target/1.0.
        assertEquals(1, zos("").toFile().list().length);
        assertTrue(Files.notExists(Paths.get("target/1.0")));
    }

    @Test
    public void failsWithoutTargetsMappingOrBackup() throws Exception {
        // Neither PROD.LOAD nor PROD.JCL exists and creation is off, so both are listed, each on
        // its own line, using the platform line separator.
        assertEquals(1, run(RestoreBackupDatasets.class, inputs("APP.LOAD,PROD.LOAD\nAPP.JCL,PROD.JCL", false)));
        assertTrue(output.contains("Restore failed because below target datasets are not found and Allow Creating Data Set"
                + " is set to false." + System.lineSeparator() + "PROD.LOAD" + System.lineSeparator() + "PROD.JCL"));

        // OTHER.* matches none of the backed-up datasets.
        assertEquals(1, run(RestoreBackupDatasets.class, inputs("OTHER.*,PROD.X", true)));
        assertTrue(output.contains("No mapping found for the backup datasets"));

        Files.delete(VERSION.resolve("backup.zip"));
        assertEquals(1, run(RestoreBackupDatasets.class, inputs("APP.*,PROD.X", true)));
        assertTrue(output.contains("backup.zip does not exist."));

        // A manifest listing only a directory has no dataset backup, which yields a warning and
        // exit 0 rather than a failure, even though backup.zip was deleted above.
        writeRollbackManifest("<updated><container name=\"/u/app\" type=\"directory\"/></updated>");
        assertEquals(0, run(RestoreBackupDatasets.class, inputs("APP.*,PROD.X", true)));
        assertTrue(output.contains("[Warning] No backup of datasets found."));
        assertTrue(Files.notExists(Paths.get("target/1.0")));
    }
}

/*
 * Runs DeleteDataset against a test ISPF gateway that copies what it receives into a capture
 * folder beside the data set folder. The tests read the action data set the gateway saw to check
 * the DELETE records, and check that rejected inputs never reach it.
 */
package com.torrotix.air.plugin.command.delete.datasets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.torrotix.zos.common.util.FileHelper;
import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class DeleteDatasetTest extends StepTestSupport {

    /**
     * Path of the test gateway, passed as the ISPF gateway input.
     */
    static final String GATEWAY = new File("src/test/gateway").getAbsolutePath();
    /**
     * Folder beside ZOS_DATASETS where the gateway leaves its copies.
     */
    static final Path CAPTURE = zos("").getParent().resolve("gateway-capture");

    @Before
    public void clean() throws Exception {
        cleanDatasets();
        // Both folders are emptied so each check sees only its own run.
        FileHelper.cleanDirectory(CAPTURE.toString());
    }

    private static Properties inputs(String datasets, String members, String gateway) {
        return props("datasetName", datasets, "membersList", members, "tempDsnPrefix", "TMP", "ispfGatewayPath", gateway);
    }

    /** The records of the action data set the gateway saw. */
    private static List<String> actionRecords() throws Exception {
        // Exactly one action data set, named with the TMP prefix from the inputs, must have
        // reached the gateway.
        File[] actions = CAPTURE.toFile().listFiles((dir, name) -> name.startsWith("TMP.BUZACTN."));
        assertEquals(1, actions.length);
        return Files.readAllLines(actions[0].toPath());
    }

    @Test
    public void deletesDatasetsAndMembersThroughDeploymentRexx() throws Exception {
        // A member in parentheses gives a PDS record, the unquoted seq.data gets the user id in
        // upper case as prefix, and the trailing newline adds no record.
        assertEquals(0, run(DeleteDataset.class, inputs("'HLQ.LOAD(MEM1)'\nseq.data\n'HLQ.OTHER'\n", "", GATEWAY)));
        String user = System.getProperty("user.name").toUpperCase();
        assertEquals(Arrays.asList("DELETE PDS HLQ.LOAD MEM1", "DELETE SEQ " + user + ".SEQ.DATA", "DELETE SEQ HLQ.OTHER"),
                actionRecords());
        // The gateway got one EXEC of the REXX data set with the action data set as its argument.
        assertTrue(output.matches("(?s).*TSO command received: EXEC 'TMP\\.BUZREXX\\.[^']+' 'TMP\\.BUZACTN\\.[^']+' EXEC.*"));
        File[] rexx = CAPTURE.toFile().listFiles((dir, name) -> name.startsWith("TMP.BUZREXX."));
        // The REXX data set's second record refers to Deployment.rexx.
        assertTrue(Files.readAllLines(rexx[0].toPath()).get(1).contains("Deployment.rexx"));
        // The temporary data sets are gone from the data set folder after the run.
        assertEquals(0, zos("").toFile().list().length);

        // Resets both folders before the second case.
        clean();
        // The member list applies to the single PDS, and its blank line is skipped.
        assertEquals(0, run(DeleteDataset.class, inputs("'HLQ.LOAD'", "MEM1\n\nMEM2", GATEWAY)));
        assertEquals(Arrays.asList("DELETE PDS HLQ.LOAD MEM1", "DELETE PDS HLQ.LOAD MEM2"), actionRecords());
    }

    @Test
    public void rejectsInputsItCannotDelete() throws Exception {
        // Each case holds the data sets, member list, gateway path and expected message.
        String[][] cases = {
            {"HLQ.GDG(-1)", "", GATEWAY, "GDG dataset with relative generation number is not supported."},
            {"HLQ.SEQ1\nHLQ.GDG(-1)", "", GATEWAY, "GDG dataset with relative generation number is not supported."},
            {"HLQ.*", "", GATEWAY, "Wildcards (*) or (%) are not allowed in the datasets to be deleted."},
            {"HLQ.A" + System.lineSeparator() + "HLQ.B", "MEM1", GATEWAY, "Datasets must contain only one PDS"},
            {"HLQ.A(MEM2)", "MEM1", GATEWAY, "Datasets contain member along with member list."},
            {"HLQ.A", "", " ", "ISPF Gateway Path cannot be empty."},
        };
        for (String[] c : cases) {
            assertEquals(1, run(DeleteDataset.class, inputs(c[0], c[1], c[2])));
            assertTrue(c[3], output.contains(c[3]));
            // The missing capture folder shows the gateway was never called.
            assertFalse(CAPTURE.toFile().exists());
        }
    }
}

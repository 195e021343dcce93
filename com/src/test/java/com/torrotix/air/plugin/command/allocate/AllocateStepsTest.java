/*
 * Runs the three allocate steps against the test data set folder. It checks the attributes file
 * each allocation writes and the DatasetName output, and for rejected inputs the message and exit
 * code 1.
 */
package com.torrotix.air.plugin.command.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;
import com.torrotix.air.plugin.command.allocate.attributes.AllocateDataset;
import com.torrotix.air.plugin.command.allocate.like.AllocateLike;
import com.torrotix.air.plugin.command.allocate.sms.AllocateDatasetSms;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class AllocateStepsTest extends StepTestSupport {

    /**
     * Each test starts from an empty data set folder, since an existing data set makes allocation
     * fail.
     */
    @Before
    public void clean() throws Exception {
        cleanDatasets();
    }

    /**
     * Fixed to FB 80, block size 27920 and secondary 5 tracks on VOL002; only the name, directory
     * blocks, primary quantity and delete flag vary.
     */
    private static Properties attributeInputs(String name, String directoryBlocks, String primary, String delete) {
        return props("dataSetName", name, "deleteDataset", delete, "volumeSerial", "VOL002",
                "primaryQuantity", primary, "secondaryQuantity", "5", "directoryBlocks", directoryBlocks,
                "recordLength", "80", "blockSize", "27920", "spaceUnit", "TRKS", "averRecUnit", "---",
                "recordFormat", "FB", "dataSetNameType", "---");
    }

    @Test
    public void allocateDatasetCreatesPdsAndSequentialDatasets() throws Exception {
        assertEquals(0, run(AllocateDataset.class, attributeInputs("'ALC.PDS'", "10", "15", "false")));
        // The quotes around the input name are not part of the output.
        assertEquals("ALC.PDS", outputProperties.getProperty("DatasetName"));
        assertTrue(Files.isDirectory(zos("ALC.PDS")));
        Properties pds = attributes("ALC.PDS");
        assertEquals("PO", pds.getProperty("DSORG"));
        assertEquals("FB", pds.getProperty("RECFM"));
        assertEquals("80", pds.getProperty("LRECL"));
        // Ten directory blocks make a PDS, which is stored as a folder.
        assertEquals("10", pds.getProperty("DIR"));
        // Primary and secondary quantities are joined as "primary,secondary", and the unit TRKS is
        // recorded as TRACKS.
        assertEquals("15,5", pds.getProperty("SPACE"));
        assertEquals("TRACKS", pds.getProperty("SPACE_UNIT"));
        assertEquals("VOL002", pds.getProperty("VOLSER"));

        // No directory blocks gives a sequential data set, which is stored as a plain file.
        assertEquals(0, run(AllocateDataset.class, attributeInputs("'ALC.SEQ'", "", "1", "false")));
        assertTrue(Files.isRegularFile(zos("ALC.SEQ")));
        assertEquals("PS", attributes("ALC.SEQ").getProperty("DSORG"));
    }

    @Test
    public void allocateDatasetChecksItsInputs() throws Exception {
        // A PDS that already exists, made by writing one member.
        member("ALC.OLD", "MEM", "X");
        assertEquals(1, run(AllocateDataset.class, attributeInputs("'ALC.OLD'", "10", "1", "false")));
        assertTrue(output.contains("Dataset ALC.OLD already exist."));
        // A blank name is rejected before anything is allocated.
        assertEquals(1, run(AllocateDataset.class, attributeInputs(" ", "10", "1", "false")));
        assertTrue(output.contains("Dataset Name cannot be empty."));
        assertEquals(1, run(AllocateDataset.class, attributeInputs("'ALC.NEG'", "10", "-1", "false")));
        assertTrue(output.contains("Primary Quantity must be a positive integer"));

        // With delete set, the existing PDS is replaced by a sequential data set.
        assertEquals(0, run(AllocateDataset.class, attributeInputs("'ALC.OLD'", "", "1", "true")));
        assertTrue(Files.isRegularFile(zos("ALC.OLD")));
    }

    /**
     * Only the name, model and quantities vary; the unit is CYLS and the volume is left empty.
     */
    private static Properties likeInputs(String name, String like, String primary, String secondary) {
        return props("datasetName", name, "likeDatasetName", like, "deleteDataset", "false",
                "volumeSerial", "", "spaceUnit", "CYLS", "primaryQuantity", primary, "secondaryQuantity", secondary);
    }

    @Test
    public void allocateLikeTakesTheModelsAttributes() throws Exception {
        // Generation G0001V00 gets real attributes: 5 directory blocks, 3 primary and 5 secondary
        // tracks on VOL002.
        assertEquals(0, run(AllocateDataset.class, attributeInputs("'ALC.GDG.G0001V00'", "5", "3", "false")));
        // The newer generation exists only as a folder, without an attributes file.
        member("ALC.GDG.G0002V00", "MEM", "X");

        // Empty quantities take the model's 3,5 and its volume.
        assertEquals(0, run(AllocateLike.class, likeInputs("'ALC.COPY1'", "'ALC.GDG.G0001V00'", "", "")));
        Properties copy = attributes("ALC.COPY1");
        assertEquals("PO", copy.getProperty("DSORG"));
        assertEquals("3,5", copy.getProperty("SPACE"));
        assertEquals("VOL002", copy.getProperty("VOLSER"));

        // Explicit quantities override the model, and CYLS is recorded as CYL.
        assertEquals(0, run(AllocateLike.class, likeInputs("'ALC.COPY2'", "'ALC.GDG.G0001V00'", "50", "10")));
        assertEquals("50,10", attributes("ALC.COPY2").getProperty("SPACE"));
        assertEquals("CYL", attributes("ALC.COPY2").getProperty("SPACE_UNIT"));

        // The newest generation has no attributes file: PO, FB 80 on the default volume.
        assertEquals(0, run(AllocateLike.class, likeInputs("'ALC.COPY3'", "'ALC.GDG(0)'", "", "")));
        // The default volume shows that (0) resolved to G0002V00; G0001V00 would have given
        // VOL002.
        assertEquals("ZOS001", attributes("ALC.COPY3").getProperty("VOLSER"));

        assertEquals(1, run(AllocateLike.class, likeInputs("'ALC.COPY4'", "'ALC.MISSING'", "", "")));
        // A missing like data set fails with 1.
        assertTrue(output.contains("Like Dataset ALC.MISSING does not exist."));
    }

    @Test
    public void allocateDatasetSmsPassesTheClasses() throws Exception {
        // Only the classes given are passed on; the empty storage class is left out of the
        // attributes.
        assertEquals(0, run(AllocateDatasetSms.class, props("datasetName", "'ALC.SMS'", "deleteDataset", "false",
                "managementClass", "MC1", "storageClass", "", "dataClass", "DC1")));
        Properties sms = attributes("ALC.SMS");
        assertEquals("MC1", sms.getProperty("MGMTCLAS"));
        assertEquals("DC1", sms.getProperty("DATACLAS"));
        assertEquals(null, sms.getProperty("STORCLAS"));

        // All three classes empty is rejected.
        assertEquals(1, run(AllocateDatasetSms.class, props("datasetName", "'ALC.SMS2'", "deleteDataset", "false",
                "managementClass", "", "storageClass", "", "dataClass", "")));
        assertTrue(output.contains("At least one class needs to be specified."));
    }
}

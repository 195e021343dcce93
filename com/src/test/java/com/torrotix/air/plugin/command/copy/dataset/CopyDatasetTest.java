/*
 * Runs CopyDataset, which writes an IEBCOPY SYSIN and a REXX script into the temporary folder. The
 * tests read the newest of each and check their records, and for each rejected input they check
 * the message and exit code 8.
 */
package com.torrotix.air.plugin.command.copy.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class CopyDatasetTest extends StepTestSupport {

    @Before
    public void datasets() throws Exception {
        cleanDatasets();
        member("CPY.SRC1", "MEM1", "A");
        member("CPY.SRC2", "MEM2", "B");
        member("CPY.TGT", "OLD", "C");
        new File(System.getProperty("java.io.tmpdir")).mkdirs();
    }

    private static Properties inputs(String sources, String target, String include, String exclude) {
        return props("sourcePDS", sources, "toPDS", target, "includeMembers", include,
                "excludeMembers", exclude, "isLoadModule", "false");
    }

    /**
     * Picks the most recently changed file named COPY...suffix, so files from earlier runs are
     * ignored; it throws if there is none.
     */
    private static File newest(String suffix) {
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("COPY") && n.endsWith(suffix));
        return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get();
    }

    @Test
    public void writesSysinAndTsoScriptForTheCopy() throws Exception {
        // The script needs TSO, so its run ends non-zero here and the step returns 8.
        assertEquals(8, run(CopyDataset.class, inputs("cpy.src1,r\n'CPY.SRC2'", "'CPY.TGT'", "mem1,new1,r\nmem2", "")));

        String sysin = new String(Files.readAllBytes(newest(".SYSIN").toPath()), "UTF-8");
        // Five records of exactly 80 characters: the COPY statement, one INDD per source and one
        // SELECT per member line.
        assertEquals(80 * 5, sysin.length());
        assertEquals("COPERST1 COPY OUTDD=SYSUT2", sysin.substring(0, 80).trim());
        // Sources get INDD0 and INDD1 in line order, and ",r" becomes the R option in upper case.
        assertEquals("INDD=((INDD0,R))", sysin.substring(80, 160).trim());
        assertEquals("INDD=(INDD1)", sysin.substring(160, 240).trim());
        assertEquals("SELECT MEMBER=((MEM1,NEW1,R))", sysin.substring(240, 320).trim());
        assertEquals("SELECT MEMBER=(MEM2)", sysin.substring(320, 400).trim());

        String script = new String(Files.readAllBytes(newest(".rexx").toPath()), "UTF-8");
        assertTrue(script.startsWith("/* rexx */"));
        // The unquoted lower-case source is allocated as CPY.SRC1, with no prefix added.
        assertTrue(script.contains("\"ALLOC DATASET('CPY.SRC1') DDNAME(INDD0) SHR  REUSE\""));
        // The target is allocated under SYSUT2, matching OUTDD in the SYSIN.
        assertTrue(script.contains("\"ALLOC DATASET('CPY.TGT') DDNAME(SYSUT2) SHR  REUSE\""));
        assertTrue(script.contains("ADDRESS TSO 'IEBCOPY'"));
    }

    @Test
    public void rejectsInvalidInputsWithEight() throws Exception {
        // Each rejected input returns 8, the same code as the failed script run above.
        assertEquals(8, run(CopyDataset.class, inputs("CPY.SRC1", "CPY.NONE", "", "")));
        assertTrue(output.contains("To PDS CPY.NONE does not exist"));
        // A repeat of the same PDS is rejected even with a different option.
        assertEquals(8, run(CopyDataset.class, inputs("CPY.SRC1\nCPY.SRC1,R", "CPY.TGT", "", "")));
        assertTrue(output.contains("Duplicate Source PDS CPY.SRC1 at line no 2."));
        assertEquals(8, run(CopyDataset.class, inputs("CPY.SRC3", "CPY.TGT", "", "")));
        assertTrue(output.contains("Source PDS CPY.SRC3 at line no 1 does not exist."));
        // Include and exclude lists cannot both be given.
        assertEquals(8, run(CopyDataset.class, inputs("CPY.SRC1", "CPY.TGT", "MEM1", "MEM2")));
        assertTrue(output.contains("mutually exclusive"));
        assertEquals(8, run(CopyDataset.class, inputs("CPY.SRC1", "CPY.TGT", "", "MEM*")));
        assertTrue(output.contains("Input 'Exclude Members' contains wildcard"));
    }
}

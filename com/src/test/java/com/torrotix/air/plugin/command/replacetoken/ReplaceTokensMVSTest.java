/*
 * Runs ReplaceTokensMVS over members that are written fresh before each test into RTK.SRC and
 * RTK.SRC2, and checks the rewritten records, the replacement counts and the member statistics.
 * inputs() fixes @@ as both delimiters and excludes RTK.SRC2 members starting with SK. Each test
 * picks the includes, wildcard permission, environment properties, explicit tokens and
 * failOnTruncate. record() reads one record of an RTK.SRC member back from the dataset root.
 */
package com.torrotix.air.plugin.command.replacetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class ReplaceTokensMVSTest extends StepTestSupport {

    @Before
    public void members() throws Exception {
        cleanDatasets();
        member("RTK.SRC", "MEM1", "HELLO @@NAME@@ FROM @@CITY@@", "BY @@NAME@@");
        member("RTK.SRC", "MEM2", "NO TOKENS");
        member("RTK.SRC2", "SKIP1", "@@NAME@@");
    }

    private static Properties inputs(String includes, boolean wildcard, String envProps, String explicit, boolean failOnTruncate) {
        // RTK.SRC2(SK*) keeps SKIP1 untouched even though the include RTK.SRC* also matches
        // RTK.SRC2.
        return props("includes", includes, "isWildCardAllowed", String.valueOf(wildcard),
                "failOnTruncate", String.valueOf(failOnTruncate), "excludes", "RTK.SRC2(SK*)",
                "startDelimiter", "@@", "endDelimiter", "@@", "propertyPrefix", "",
                "envPropValues", envProps, "explicitTokens", explicit);
    }

    private static String record(String member, int index) throws Exception {
        List<String> records = Files.readAllLines(zos("RTK.SRC").resolve(member));
        return records.get(index);
    }

    @Test
    public void replacesTokensInIncludedMembers() throws Exception {
        // envPropValues is read as comma-separated name=value pairs in which a backslash escapes =
        // and ,, so NAME is A=B and CITY is X,Y. The explicit @@CITY@@->PARIS wins over the CITY
        // property, as the first record shows.
        assertEquals(0, run(ReplaceTokensMVS.class, inputs("RTK.SRC*(*)", true,
                "NAME=A\\=B,CITY=X\\,Y,OTHER=Z", "@@CITY@@->PARIS", false)));
        // MEM1 holds three tokens across two records and MEM2 none, hence 3 occurrences in 1 file.
        assertTrue(output.contains("Replaced 3 occurrences in 1 files."));
        // A changed record is written back padded to 80 bytes, while the unchanged MEM2 keeps its
        // short record.
        assertEquals(String.format("%-80s", "HELLO A=B FROM PARIS"), record("MEM1", 0));
        assertEquals(String.format("%-80s", "BY A=B"), record("MEM1", 1));
        assertEquals("NO TOKENS", record("MEM2", 0));
        assertEquals("@@NAME@@", Files.readAllLines(zos("RTK.SRC2").resolve("SKIP1")).get(0));

        // The .MEM1.stats file beside the member keeps CURRENT_LINES at 2, because the replacement
        // added no lines.
        Properties statistics = new Properties();
        statistics.load(Files.newBufferedReader(zos("RTK.SRC").resolve(".MEM1.stats")));
        assertEquals("2", statistics.getProperty("CURRENT_LINES"));
    }

    @Test
    public void emptyVariableRecordKeepsTheRestOfTheMember() throws Exception {
        member("RTK.VB", "MEM1", "HELLO @@NAME@@", "", "BY @@NAME@@");
        // The attributes make RTK.VB a variable-record PDS with LRECL 84, so its second record can
        // be empty.
        Files.write(zos(".RTK.VB.attrs"), "RECFM=VB\nLRECL=84\nDSORG=PO\n".getBytes());
        assertEquals(0, run(ReplaceTokensMVS.class, inputs("RTK.VB(MEM1)", false, "NAME=A", "", false)));
        List<String> records = Files.readAllLines(zos("RTK.VB").resolve("MEM1"));
        // Three records after the rewrite show that the empty record was kept and that the record
        // after it was still processed.
        assertEquals(3, records.size());
        assertEquals("BY A", records.get(2).trim());
    }

    @Test
    public void propertyPrefixSelectsProperties() throws Exception {
        Properties inputs = inputs("RTK.SRC(MEM1)", false, "NAME=A,CITY=B", "", false);
        // Prefix CI selects CITY only, so @@NAME@@ stays as written and one occurrence is
        // replaced.
        inputs.setProperty("propertyPrefix", "CI");
        assertEquals(0, run(ReplaceTokensMVS.class, inputs));
        assertTrue(output.contains("Replaced 1 occurrences in 1 files."));
        assertEquals("HELLO @@NAME@@ FROM B", record("MEM1", 0).trim());
    }

    @Test
    public void truncatedRecordWarnsAndFailsOnlyWithFailOnTruncate() throws Exception {
        // 90 zeros in place of @@NAME@@ push the first record of MEM1 well past 80 bytes.
        String longValue = String.format("%090d", 0);
        assertEquals(0, run(ReplaceTokensMVS.class, inputs("RTK.SRC(MEM1)", false, "NAME=" + longValue, "", false)));
        assertTrue(output.contains("Warning: line 1 of //'RTK.SRC(MEM1)' exceeds 80 bytes and will be truncated."));
        // Without failOnTruncate the step warns, cuts the record to 80 bytes and still exits 0.
        assertEquals(80, record("MEM1", 0).length());

        // MEM1 is rewritten with a fresh token because the run above already replaced it.
        member("RTK.SRC", "MEM1", "@@NAME@@");
        assertEquals(1, run(ReplaceTokensMVS.class, inputs("RTK.SRC(MEM1)", false, "NAME=" + longValue, "", true)));
        assertTrue(output.contains("Failed for truncated."));
    }

    @Test
    public void nothingToReplaceOrWildcardNotAllowed() throws Exception {
        // Empty properties and empty explicit tokens end the step early with exit code 0.
        assertEquals(0, run(ReplaceTokensMVS.class, inputs("RTK.SRC(*)", true, "", "", false)));
        assertTrue(output.contains("No properties or explicit tokens to replace."));
        // A * in the includes with isWildCardAllowed false fails with exit code 1.
        assertEquals(1, run(ReplaceTokensMVS.class, inputs("RTK.SRC(*)", false, "NAME=A", "", false)));
        assertTrue(output.contains("Set Allow Wildcard to true to use wildcard(*) in Include Data Sets."));
    }
}

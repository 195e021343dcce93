/*
 * Runs SubmitJob and WaitForJob against a JmonServer on a loopback port, checking printed job
 * output, return codes and output properties. The server is started once on a daemon thread before
 * all tests, and closing its socket after them ends serve() through the caught exception.
 * cleanDatasets() runs before each test so that members written by one test do not carry into
 * another. jmonInputs() supplies the connection and output defaults, and submitInputs() layers the
 * JCL sources, job card and submit switches on top; both apply name-value overrides last.
 */
package com.torrotix.air.plugin.command.jcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;
import com.torrotix.air.plugin.command.jcl.submit.SubmitJob;
import com.torrotix.air.plugin.command.jcl.wait.WaitForJob;
import com.torrotix.stubs.JmonServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JclStepsTest extends StepTestSupport {

    private static ServerSocket jmon;
    /**
     * Two steps and no JOB statement, so submitting it makes the step add the default job card
     * from submitInputs.
     */
    private static final String IEFBR14 = "//STEP1 EXEC PGM=IEFBR14\n//STEP2 EXEC PGM=IEFBR14";

    @BeforeClass
    public static void startJmon() throws Exception {
        // Port 0 lets the system choose a free port, which jmonInputs reads back through
        // getLocalPort(); the backlog of 50 allows queued connections while the server is busy.
        jmon = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try {
                new JmonServer().serve(jmon);
            } catch (Exception closed) {
                // the socket was closed at the end of the tests
            }
        });
        // A daemon thread does not keep the JVM alive if serve() is still blocked when the tests
        // finish.
        server.setDaemon(true);
        server.start();
    }

    @AfterClass
    public static void stopJmon() throws Exception {
        // Closing the socket makes the blocked serve() throw, which ends the server thread.
        jmon.close();
    }

    @Before
    public void clean() throws Exception {
        cleanDatasets();
    }

    private static Properties jmonInputs(String... overrides) {
        // hostname and the bound port point every step at the server above; timeout 10, showOutput
        // ALL, cutOff 100 and maxRC 4 apply unless a test overrides them.
        Properties inputs = props("hostname", "localhost", "port", String.valueOf(jmon.getLocalPort()),
                "userid", "ibmuser", "password", "secret", "usePassticket", "false", "useRunId", "false",
                "irrracfLibraryPath", "", "timeout", "10", "showOutput", "ALL", "cutOff", "100", "maxRC", "4");
        for (int i = 0; i < overrides.length; i += 2) {
            inputs.setProperty(overrides[i], overrides[i + 1]);
        }
        return inputs;
    }

    private static Properties submitInputs(String... overrides) {
        // Because this starts from jmonInputs, an override given here can also replace a
        // connection default, as port does in rejectsMissingInputsAndAbsentServer. All three JCL
        // sources default to empty, so a test sets only the source it needs.
        Properties inputs = jmonInputs("mvsFilename", "", "ussFilename", "", "jclString", "",
                "jobCard", "//DEFJOB JOB (ACCT),'DEFAULT'", "explicitTokens", "", "explicitTokensForeachJob", "",
                "waitForJob", "true", "stopOnFail", "false", "outputPagination", "false",
                "PLUGIN_INPUT_PROPS", "target/jcl/in.properties");
        for (int i = 0; i < overrides.length; i += 2) {
            inputs.setProperty(overrides[i], overrides[i + 1]);
        }
        return inputs;
    }

    @Test
    public void submitsInlineJclWithTokensAndWaits() throws Exception {
        // The two explicit tokens each match once, hence 2 occurrences in 1 file; both the echoed
        // JCL and the IEF142I line carry the replaced values.
        assertEquals(0, run(SubmitJob.class, submitInputs("jclString",
                "//MYJOB JOB (ACCT)\n//@@STEP@@ EXEC PGM=IEFBR14\n//DD1 DD DSN=@@HLQ@@.X,DISP=SHR",
                "explicitTokens", "@@HLQ@@->PROD\n@@STEP@@->RUN1")));
        assertTrue(output.contains("Replaced 2 occurrences in 1 files."));
        assertTrue(output.contains("IEF142I MYJOB RUN1 - STEP WAS EXECUTED - COND CODE 0000"));
        assertTrue(output.contains("//DD1 DD DSN=PROD.X,DISP=SHR"));
        // A clean run is reported as U0000, with CC as the first info value and COMPLETION as the
        // status.
        assertEquals("U0000", outputProperties.getProperty("JobReturnCode"));
        assertEquals("CC", outputProperties.getProperty("JobReturnInfo1"));
        assertEquals("COMPLETION", outputProperties.getProperty("JobReturnStatus"));
        assertEquals("1", outputProperties.getProperty("jobCount"));
        // The job id is kept so that WaitForJob can wait on the same job below.
        String jobId = outputProperties.getProperty("JobId");

        // showOutput jesysmsg narrows what is printed: the IEF142I message appears and $HASP373
        // does not, while JobId and the return code match the submit run.
        assertEquals(0, run(WaitForJob.class, jmonInputs("jobId", jobId, "showOutput", "jesysmsg", "useRunId", "true")));
        assertTrue(output.contains("IEF142I MYJOB RUN1"));
        assertFalse(output.contains("$HASP373"));
        assertEquals(jobId, outputProperties.getProperty("JobId"));
        assertEquals("U0000", outputProperties.getProperty("JobReturnCode"));
    }

    @Test
    public void submitsFilesMembersAndWholePdsWithTheDefaultJobCard() throws Exception {
        Path uss = Files.createDirectories(Paths.get("target/jcl")).resolve("job.jcl");
        Files.write(uss, IEFBR14.getBytes());
        // The USS file has no JOB statement, so the default job card is added and logged, and
        // JobJCL echoes the file path.
        assertEquals(0, run(SubmitJob.class, submitInputs("ussFilename", uss.toString(), "waitForJob", "false")));
        assertTrue(output.contains("[Info] Adding default JOB statement"));
        assertEquals(uss.toString(), outputProperties.getProperty("JobJCL"));

        member("JCL.LIB", "JOBA", "//JOBA JOB (ACCT)", "//S1 EXEC PGM=IEFBR14");
        member("JCL.LIB", "JOBB", "//JOBB JOB (ACCT)", "//S1 EXEC PGM=IEFBR14");
        // The lower-case name comes back upper-cased in JobJCL, so the dataset name is matched
        // regardless of case.
        assertEquals(0, run(SubmitJob.class, submitInputs("mvsFilename", "jcl.lib(jobb)")));
        assertEquals("JCL.LIB(JOBB)", outputProperties.getProperty("JobJCL"));

        // A PDS name without a member submits every member, here JOBA and JOBB, so jobCount is 2;
        // JobJCL1 names JOBA.
        assertEquals(0, run(SubmitJob.class, submitInputs("mvsFilename", "JCL.LIB")));
        assertEquals("2", outputProperties.getProperty("jobCount"));
        assertEquals("JCL.LIB(JOBA)", outputProperties.getProperty("JobJCL1"));
        assertTrue(output.contains("IEF142I JOBB S1 - STEP WAS EXECUTED"));
    }

    @Test
    public void tokenGroupsSubmitOneJobEach() throws Exception {
        // A line holding // separates token groups, so the JCL is submitted once with @@N@@ as 1
        // and once with @@N@@ as 2, giving two jobs.
        assertEquals(0, run(SubmitJob.class, submitInputs("jclString", "//JOB@@N@@ JOB (ACCT)\n//S1 EXEC PGM=IEFBR14",
                "explicitTokensForeachJob", "@@N@@->1\n//\n@@N@@->2", "waitForJob", "false")));
        assertEquals("2", outputProperties.getProperty("jobCount"));
        assertTrue(output.contains("//JOB2 JOB (ACCT)"));
    }

    @Test
    public void abendStopsWithStopOnFailAndJclErrorFails() throws Exception {
        // JOB1 runs PGM=MYPROG, which the assertions below expect to abend with S806; JOB2 would
        // run cleanly.
        member("JCL.BAD", "JOB1", "//JOB1 JOB (ACCT)", "//S1 EXEC PGM=MYPROG", "//S2 EXEC PGM=IEFBR14");
        member("JCL.BAD", "JOB2", "//JOB2 JOB (ACCT)", "//S1 EXEC PGM=IEFBR14");
        // With stopOnFail true the step stops after JOB1 and exits 1, so JOB2 is never submitted
        // and JobId2 stays unset.
        assertEquals(1, run(SubmitJob.class, submitInputs("mvsFilename", "JCL.BAD", "stopOnFail", "true")));
        assertTrue(output.contains("Stop On Fail is turned on and job1 : JCL.BAD(JOB1) failed."));
        assertEquals("S806", outputProperties.getProperty("JobReturnCode"));
        assertEquals("ABEND", outputProperties.getProperty("JobReturnStatus"));
        assertEquals(null, outputProperties.getProperty("JobId2"));
        String abendedJob = outputProperties.getProperty("JobId");

        // A job with a DD but no EXEC step is expected to end as a JCL error, reported through
        // JobReturnInfo as JCLERROR, and the step exits 1.
        assertEquals(1, run(SubmitJob.class, submitInputs("jclString", "//NOSTEPS JOB (ACCT)\n//DD1 DD DUMMY")));
        assertTrue(output.contains("JCL Error."));
        assertEquals("JCLERROR", outputProperties.getProperty("JobReturnInfo"));

        // Waiting on the abended job reports the same S806 and exits 1; an unknown job id fails
        // with a status message.
        assertEquals(1, run(WaitForJob.class, jmonInputs("jobId", abendedJob)));
        assertEquals("S806", outputProperties.getProperty("JobReturnCode"));
        assertEquals(1, run(WaitForJob.class, jmonInputs("jobId", "JOB99999")));
        assertTrue(output.contains("Failed to get status for job JOB99999"));
    }

    @Test
    public void passTicketSignsOnAndPaginationPadsToTheNextPage() throws Exception {
        Path stdOut = Files.createDirectories(Paths.get("target/jcl")).resolve("stdOut.txt");
        Files.write(stdOut, "earlier line\n".getBytes());
        // usePassticket true with an empty password and an irrracf library path still signs on;
        // waitForJob false keeps the run to the submit output.
        assertEquals(0, run(SubmitJob.class, submitInputs("jclString", IEFBR14, "waitForJob", "false",
                "usePassticket", "true", "password", "", "irrracfLibraryPath", "/usr/lib", "outputPagination", "true")));
        assertTrue(output.contains("Please look at next page for job outputs."));
        // One line in stdOut.txt and one printed: 997 blank lines fill the first page of 999.
        assertTrue(output.contains("next page for job outputs. You can switch off pagination in this plugin step. ]  \n"
                + new String(new char[997]).replace('\0', '\n') + "=================================== Submitting job"));
    }

    @Test
    public void rejectsMissingInputsAndAbsentServer() throws Exception {
        // With all three JCL sources empty the step exits 1 with the at-least-one message.
        assertEquals(1, run(SubmitJob.class, submitInputs()));
        assertTrue(output.contains("At least one JCL input (JCL Dataset, JCL File or JCL) must be specified."));
        Path empty = Files.createDirectories(Paths.get("target/jcl")).resolve("empty.jcl");
        // A file holding only whitespace counts as empty rather than as JCL without a job card.
        Files.write(empty, " \n".getBytes());
        assertEquals(1, run(SubmitJob.class, submitInputs("ussFilename", empty.toString())));
        assertTrue(output.contains("is empty"));

        // Binding and then closing a socket gives a loopback port with nothing listening, so the
        // connection attempt fails and the step reports that it cannot connect to JMON.
        ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        unused.close();
        assertEquals(1, run(SubmitJob.class, submitInputs("jclString", IEFBR14, "port", String.valueOf(unused.getLocalPort()))));
        assertTrue(output.contains("Cannot connect to JMON"));
    }
}

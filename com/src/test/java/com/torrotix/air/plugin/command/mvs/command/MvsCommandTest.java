/*
 * Runs MvsCommand with commands given one per line, a fail message, stopOnFail and an SDSF jar
 * path, and checks the exit codes, the echoed commands and numberOfCommandsExecuted.
 */
package com.torrotix.air.plugin.command.mvs.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class MvsCommandTest extends StepTestSupport {

    /** The stand-in SDSF classes are on the test class path; any readable file serves as the jar. */
    private static final String SDSF_JAR = new File("pom.xml").getAbsolutePath();

    private static Properties inputs(String commands, String failMessage, boolean stopOnFail, String jar) {
        return props("mvsCommand", commands, "stopOnFail", String.valueOf(stopOnFail), "failMessage", failMessage,
                "sdsfJarFile", jar, "sdsfLibraryPath", "/usr/lib");
    }

    @Test
    public void runsEachCommandAndCountsThem() throws Exception {
        // The empty middle line is skipped, so two commands run and the count is 2.
        assertEquals(0, run(MvsCommand.class, inputs("D T\n\nD IPLINFO", "IEE999E", false, SDSF_JAR)));
        assertTrue(output.contains("D T"));
        assertTrue(output.contains("D IPLINFO"));
        assertEquals("2", outputProperties.getProperty("numberOfCommandsExecuted"));
    }

    @Test
    public void failMessageFailsAndStopOnFailSkipsTheRest() throws Exception {
        // The fail message IPLINFO is met on the second command, so with stopOnFail the third
        // command is listed as not executed and the count stays at 2.
        assertEquals(1, run(MvsCommand.class, inputs("D T\nD IPLINFO\nD A,L", "IPLINFO", true, SDSF_JAR)));
        assertTrue(output.contains("Following commands are not executed because Stop On Fail is set to true.\nD A,L"));
        assertFalse(output.contains("Executing MVS command: D A,L"));
        assertEquals("2", outputProperties.getProperty("numberOfCommandsExecuted"));

        // Without stopOnFail all three commands run and the count is 3, but the matched fail
        // message still gives exit code 1.
        assertEquals(1, run(MvsCommand.class, inputs("D T\nD IPLINFO\nD A,L", "IPLINFO", false, SDSF_JAR)));
        assertEquals("3", outputProperties.getProperty("numberOfCommandsExecuted"));
    }

    @Test
    public void rejectsBadInputs() throws Exception {
        // %0130d writes 130 zeros, so with the leading "D " the command is 132 characters, over
        // the limit of 126.
        assertEquals(1, run(MvsCommand.class, inputs(String.format("D %0130d", 0), "", false, SDSF_JAR)));
        assertTrue(output.contains("exceeds limit of 126 characters."));
        // A line of whitespace alone counts as no command at all.
        assertEquals(1, run(MvsCommand.class, inputs(" ", "", false, SDSF_JAR)));
        assertTrue(output.contains("MVS Commands cannot be empty."));
        // A jar path that does not exist fails the step before any command runs, with the path
        // named in the message.
        assertEquals(1, run(MvsCommand.class, inputs("D T", "", false, "missing.jar")));
        assertTrue(output.contains("SDSF Jar File missing.jar does not exist."));
    }
}

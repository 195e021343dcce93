/*
 * Runs TsoIspf with newline-separated commands against the gateway directory in GATEWAY, and
 * checks what the gateway prints for each command and request. inputs() fixes stopOnFail, session
 * reuse and the ISPF profile USER.ISPPROF, leaving the commands, service type, gateway path and
 * showLog to each test.
 */
package com.torrotix.air.plugin.command.tso.ispf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class TsoIspfTest extends StepTestSupport {

    static final String GATEWAY = new File("../stubs/ispf-gateway").getAbsolutePath();

    private static Properties inputs(String commands, String serviceType, String gateway, boolean showLog) {
        return props("tsoCommand", commands, "ispfGatewayPath", gateway, "stopOnFail", "true",
                "reuseSession", "true", "showLog", String.valueOf(showLog), "serviceType", serviceType,
                "ispProf", "USER.ISPPROF", "tempDsnPrefix", "");
    }

    @Test
    public void runsTsoCommandsThroughTheGateway() throws Exception {
        assertEquals(0, run(TsoIspf.class, inputs("LISTC\nLISTDS 'A.B'", "TSO", GATEWAY, true)));
        assertTrue(output.contains("TSO command received: LISTC"));
        assertTrue(output.contains("TSO command received: LISTDS 'A.B'"));
        // The request names the user as the upper-cased user.name system property, and a TSO
        // request carries no ISPF profile.
        assertTrue(output.contains("TSO request, session REUSE, user " + System.getProperty("user.name").toUpperCase()));
        assertFalse(output.contains("ISPF profile"));
    }

    @Test
    public void ispfCommandCarriesTheProfile() throws Exception {
        assertEquals(0, run(TsoIspf.class, inputs("ISRDDN", "ISPF", GATEWAY, true)));
        assertTrue(output.contains("ISPF command received: ISRDDN"));
        // An ISPF request passes the ispProf input as its profile.
        assertTrue(output.contains("ISPF request, session REUSE, ISPF profile USER.ISPPROF"));

        // With showLog false the gateway's own log text, such as the operations lines, is left out
        // of the output.
        assertEquals(0, run(TsoIspf.class, inputs("ISRDDN", "ISPF", GATEWAY, false)));
        assertFalse(output.contains("operations"));
        assertFalse(output.contains("ISPF gateway stand-in"));
    }

    @Test
    public void rejectsBadInputs() throws Exception {
        assertEquals(1, run(TsoIspf.class, inputs(" ", "TSO", GATEWAY, false)));
        assertTrue(output.contains("TSO and ISPF commands cannot be empty."));
        // A blank gateway path is rejected just as blank commands are.
        assertEquals(1, run(TsoIspf.class, inputs("LISTC", "TSO", " ", false)));
        assertTrue(output.contains("ISPF Gateway Path cannot be empty."));
        // CICS is not an accepted service type, so the step exits 1.
        assertEquals(1, run(TsoIspf.class, inputs("LISTC", "CICS", GATEWAY, false)));
    }
}

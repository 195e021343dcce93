package com.ibm.torrotix.zos.jes.passticket;

import com.ibm.eserver.zos.racf.IRRPassTicket;

import java.io.File;

/**
 * Generates a RACF PassTicket, a one-time password for the user and application, through the RACF
 * PassTicket Java API, whose native library lives in the IRRRacf library path.
 */
public final class PassTicketGenerator {

    private static final String JAVA_LIBRARY_PATH = "java.library.path";

    private PassTicketGenerator() {
    }

    public static String generate(String userid, String irrracfLibraryPath, String applId) throws Exception {
        // The RACF library path is put in front of the existing library path.
        System.setProperty(JAVA_LIBRARY_PATH,
                irrracfLibraryPath + File.pathSeparator + System.getProperty(JAVA_LIBRARY_PATH));
        // The user ID and application name are upper-cased before generation.
        return new IRRPassTicket().generate(userid.toUpperCase(), applId.toUpperCase());
    }
}

/*
 * Stand-in for the RACF PassTicket Java API (not part of the plug-in; RACF is the z/OS sign-in
 * service): generates an 8-character one-time password for the user and application. Nothing
 * checks it here; the JMON server stand-in accepts any non-empty password.
 */
package com.ibm.eserver.zos.racf;

import java.security.SecureRandom;

public class IRRPassTicket {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final SecureRandom random = new SecureRandom();

    public String generate(String userid, String applid) {
        if (userid == null || userid.isEmpty() || applid == null || applid.isEmpty()) {
            throw new IllegalArgumentException("PassTicket needs a user id and an application id");
        }
        // Random here; RACF derives the ticket from a secured key.
        StringBuilder ticket = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            ticket.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return ticket.toString();
    }
}

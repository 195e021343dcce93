/*
 * Stand-in for the SDSF Java API's runner (not part of the plug-in; the real one issues the
 * command on the z/OS console). Every command is answered with response lines that carry the
 * command received, and return code 0; no command is run.
 */
package com.ibm.zos.sdsf.core;

import java.util.Arrays;
import java.util.Collections;

public class ISFActiveRunner {

    private ISFRequestResults results;

    public ISFActiveRunner(ISFRequestSettings settings) {
    }

    public void doCommand(String command) throws ISFException {
        if (command == null || command.trim().isEmpty()) {
            throw new ISFException("ISF031E no command given");
        }
        String received = command.startsWith("/") ? command.substring(1) : command;
        results = new ISFRequestResults(0,
                Arrays.asList("ZOS1     " + received, "IEE000I COMMAND " + received.toUpperCase() + " RECEIVED BY STAND-IN CONSOLE"),
                Collections.singletonList("ISF754I Command '" + command + "' generated from associated variable ISFCMD."));
    }

    public ISFRequestResults getRequestResults() {
        return results;
    }
}

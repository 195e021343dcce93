package com.torrotix.air.plugin.command.mvs.command;

import com.ibm.zos.sdsf.core.ISFActiveRunner;
import com.ibm.zos.sdsf.core.ISFException;
import com.ibm.zos.sdsf.core.ISFRequestResults;
import com.ibm.zos.sdsf.core.ISFRequestSettings;

import java.util.Collections;

/**
 * Issues MVS commands on the console through the SDSF Java API and prints each response.
 */
class MvsCommandExecutor {

    /** SDSF's message text when the user may not issue console commands. */
    private static final String NOT_AUTHORIZED = "NOT AUTHORIZED";

    /**
     * Instances are created only through createInstance.
     */
    private MvsCommandExecutor() {
    }

    public static MvsCommandExecutor createInstance() {
        return new MvsCommandExecutor();
    }

    /**
     * Runs one command; an SDSF failure gives its return code (12 when it has none) and message.
     */
    public MvsCommandOutput runCommand(final String command) {
        System.out.println("Executing MVS command: " + command);
        ISFActiveRunner runner = new ISFActiveRunner(new ISFRequestSettings());
        try {
            // The leading slash makes SDSF treat the text as a system command, as on its command
            // line.
            runner.doCommand("/" + command);
        } catch (ISFException e) {
            // An authorization failure is thrown and never reported through MvsCommandOutput.
            if (e.getMessage().toUpperCase().contains(NOT_AUTHORIZED)) {
                throw new NotAuthorizedException("SDSF refused command " + command + ": " + e.getMessage());
            }
            System.out.println(" [Error] " + e.getMessage());
            // The exception message becomes the only response line.
            return new MvsCommandOutput(12, Collections.singletonList(e.getMessage()));
        }
        ISFRequestResults results = runner.getRequestResults();
        // Messages are checked before any response is printed, so a refused command prints no
        // responses.
        for (String message : results.getMessageList()) {
            if (message.toUpperCase().contains(NOT_AUTHORIZED)) {
                throw new NotAuthorizedException("SDSF refused command " + command + ": " + message);
            }
        }
        for (String response : results.getResponseList()) {
            System.out.println(response);
        }
        System.out.println("Return code: " + results.getReturnCode() + "\n");
        return new MvsCommandOutput(results.getReturnCode(), results.getResponseList());
    }
}

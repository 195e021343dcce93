/*
 * Runs a list of MVS commands through an SDSF-backed executor and reports whether any of them
 * failed. execute validates the inputs, prepends the SDSF library directory to java.library.path,
 * creates the executor and hands both to executeMvsCommands. A command fails when its return code
 * is non-zero or when its response contains one of the configured fail messages. The number of
 * commands run is written to the numberOfCommandsExecuted output property. With stop-on-fail set,
 * the first failure prints the commands not yet run instead of running them.
 */
package com.torrotix.air.plugin.command.mvs.command;

import com.ibm.torrotix.zos.common.util.StringHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class MvsCommand {

    private static final String JAVA_LIBRARY_PATH = "java.library.path";

    /**
     * The output property name containing the total number of MVS Commands executed.
     */
    static final String NUMBER_OF_COMMANDS_EXECUTED = "numberOfCommandsExecuted";

    private final Properties inputProperties;
    private final Properties outputProperties;

    public MvsCommand(final Properties inputProperties, final Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }

    /**
     * Executes all the specified MVS Commands locally.
     * @return returns <code>0</code> if all MVS Commands executed successfully
     * else it returns <code>1</code>.
     */
    public int execute() throws Exception {
        try {
            MvsCommandInputs pluginInputs = MvsCommandInputs.getValidatedInputs(inputProperties);
            // This runs before the executor is created and puts the SDSF directory ahead of the
            // existing entries, for example /sdsf/lib followed by the path separator and the old
            // value, so it is searched first.
            addSDSFLibPathToJavaLibraryPath(pluginInputs.getSdsfLibraryPath());
            MvsCommandExecutor mvsCommandExecutor = MvsCommandExecutor.createInstance();

            boolean anyMvsCommandFailed = executeMvsCommands(pluginInputs, mvsCommandExecutor);
            if (!anyMvsCommandFailed) {
                return 0;
            }
            else {
                return 1;
            }
        }
        catch (MissingInputException | InvalidInputException | NotAuthorizedException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 1;
        }
    }

    boolean executeMvsCommands(final MvsCommandInputs pluginInputs, final MvsCommandExecutor mvsCommandExecutor) {
        int numberOfCommandsExecuted = 0;
        List<String> failureMessages = StringHelper.getLines(pluginInputs.getFailMessages());
        boolean anyMvsCommandFailed = false;

        // An explicit iterator is used so printRemainingMvsCommands can consume the same iterator;
        // draining it makes hasNext false, which ends this loop.
        Iterator<String> mvsCommandsIterator = pluginInputs.getMvsCommands().iterator();
        while (mvsCommandsIterator.hasNext()) {
            // The count goes up before the command runs, so a command that returns a non-zero code
            // still counts as executed.
            numberOfCommandsExecuted++;
            MvsCommandOutput mvsCommandOutput = mvsCommandExecutor.runCommand(mvsCommandsIterator.next());
            if (mvsCommandOutput.getReturnCode() == 0) {
                List<String> isfResponseList = mvsCommandOutput.getIsfResponseList();
                // Fail messages are checked only for commands that returned 0, because a non-zero
                // return code already marks the command as failed.
                if (isMvsResponseContainsFailureMessage(isfResponseList, failureMessages)){
                    anyMvsCommandFailed = true;
                    System.out.println("Step failed.\n");
                }
            } else {
                anyMvsCommandFailed = true;
            }

            // The flag never resets, so this triggers right after the first failing command. For
            // three commands where the first fails, the count ends at 1 and the other two are only
            // printed.
            if (anyMvsCommandFailed && pluginInputs.isStopOnFail() && mvsCommandsIterator.hasNext()) {
                printRemainingMvsCommands(mvsCommandsIterator);
            }
        }

        outputProperties.setProperty(NUMBER_OF_COMMANDS_EXECUTED, String.valueOf(numberOfCommandsExecuted));
        return anyMvsCommandFailed;
    }

    private void addSDSFLibPathToJavaLibraryPath(final String sdsfLibraryPath) {
        String javaLibPath = System.getProperty(JAVA_LIBRARY_PATH);
        System.setProperty(JAVA_LIBRARY_PATH, sdsfLibraryPath + File.pathSeparator + javaLibPath);
    }

    private void printRemainingMvsCommands(Iterator<String> mvsCommandsIterator) {
        System.out.println("Following commands are not executed because Stop On Fail is set to true.");
        while (mvsCommandsIterator.hasNext()) {
            System.out.println(mvsCommandsIterator.next());
        }
    }

    /**
     * Matching is a plain, case-sensitive substring test of every response line against every fail
     * message, and it doesn't stop at the first hit, so every matching line is printed. A line
     * that matches two messages is printed twice. An empty message list returns false before the
     * separator is printed.
     */
    protected static boolean isMvsResponseContainsFailureMessage(List<String> isfResponseList, List<String> failureMessages) {
        if (failureMessages.isEmpty()) {
            return false;
        }

        boolean containsFailMessage = false;
        System.out.println("===============================");
        for (String isfResponse : isfResponseList) {
            for (String failureMessage : failureMessages) {
                if (isfResponse.contains(failureMessage)) {
                    containsFailMessage = true;
                    System.out.println("Following line in command response contains fail message : " + failureMessage);
                    System.out.println(isfResponse+"\n");
                }
            }
        }
        return containsFailMessage;
    }
}

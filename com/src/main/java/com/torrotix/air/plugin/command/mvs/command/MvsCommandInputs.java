/*
 * Collects and validates the inputs for running MVS commands: the multi-line command text, the
 * stop-on-fail flag, the fail messages, the SDSF jar path and the SDSF library path.
 * getValidatedInputs reads and trims the properties, checks that the required values are non-empty
 * and that the jar is a readable file, and only then splits the command text into one trimmed
 * command per line. The command list is filled once by that step, and getMvsCommands returns it
 * directly.
 */
package com.torrotix.air.plugin.command.mvs.command;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class MvsCommandInputs {

    public static final String MVS_COMMAND = "mvsCommand";
    public static final String STOP_ON_FAIL = "stopOnFail";
    public static final String FAIL_MESSAGE = "failMessage";
    public static final String SDSF_JAR_FILE = "sdsfJarFile";
    public static final String SDSF_LIBRARY_PATH = "sdsfLibraryPath";

    /**
     * Maximum number of characters allowed in a single MVS command.
     */
    private static final int MAX_ALLOWED_LENGTH_FOR_MVS_CMD = 126;

    private final String mvsCommandLines;
    private final boolean isStopOnFail;
    private final String failMessages;
    private final String sdsfJarFilePath;
    private final String sdsfLibraryPath;

    private final List<String> mvsCommands = new ArrayList<>();

    private MvsCommandInputs(Properties inputProperties) {
        mvsCommandLines = inputProperties.getProperty(MVS_COMMAND).trim();
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
        // different value turns stop-on-fail off.
        isStopOnFail = Boolean.parseBoolean(inputProperties.getProperty(STOP_ON_FAIL));
        failMessages = inputProperties.getProperty(FAIL_MESSAGE).trim();
        sdsfJarFilePath = inputProperties.getProperty(SDSF_JAR_FILE).trim();
        sdsfLibraryPath = inputProperties.getProperty(SDSF_LIBRARY_PATH).trim();
    }

    private void convertMvsCommandLinesToList(){
        try (StringReader stringReader = new StringReader(mvsCommandLines);
             BufferedReader bufferedReader = new BufferedReader(stringReader)){
            String mvsCommandLine;
            // readLine splits on \n, \r or \r\n. For example, "D T\n\n  D A,L  " yields the
            // commands "D T" and "D A,L", and the blank line is dropped.
            while ((mvsCommandLine = bufferedReader.readLine()) != null) {
                mvsCommandLine = mvsCommandLine.trim();
                // The limit applies to the trimmed line, so surrounding spaces don't count, and a
                // 127-character command rejects the whole input instead of being skipped.
                if (mvsCommandLine.length() > MAX_ALLOWED_LENGTH_FOR_MVS_CMD) {
                    throw new InvalidInputException("MVS Command " + mvsCommandLine + " exceeds limit of "
                            + MAX_ALLOWED_LENGTH_FOR_MVS_CMD + " characters.");
                }
                if (!mvsCommandLine.isEmpty()){
                    mvsCommands.add(mvsCommandLine);
                }
            }
        }
        catch (IOException ioException){
            // The reader API declares IOException; it is rewrapped so callers only ever see
            // InvalidInputException for bad input.
            throw new InvalidInputException("Failed to read MVS Command Lines");
        }
    }

    public static MvsCommandInputs getValidatedInputs(Properties inputProperties) {
        MvsCommandInputs mvsCommandInputs = new MvsCommandInputs(inputProperties);
        mvsCommandInputs.validate();
        // Parsing comes after validate, so emptiness and jar-file errors are reported before any
        // command-length error.
        mvsCommandInputs.convertMvsCommandLinesToList();

        return mvsCommandInputs;
    }

    private void validate() {
        InputsValidator.checkIfEmpty(mvsCommandLines, "MVS Commands");
        InputsValidator.checkIfEmpty(sdsfJarFilePath, "SDSF Jar File Path");
        InputsValidator.checkIfEmpty(sdsfLibraryPath, "SDSF Library Path");

        validateSDSFJarFile();
    }

    private void validateSDSFJarFile() {
        File sdsfJarFile = new File(sdsfJarFilePath);
        // isFile is false both for a missing path and for a directory, so either case gives the
        // "does not exist" message.
        if (!sdsfJarFile.isFile()) {
            throw new InvalidInputException("SDSF Jar File " + sdsfJarFilePath + " does not exist.");
        }

        if(!sdsfJarFile.canRead()){
            throw new InvalidInputException("SDSF Jar File " + sdsfJarFilePath + " is not readable.");
        }
    }

    public List<String> getMvsCommands() {
        return mvsCommands;
    }

    public boolean isStopOnFail() {
        return isStopOnFail;
    }

    public String getFailMessages() {
        return failMessages;
    }

    public String getSdsfLibraryPath() {
        return sdsfLibraryPath;
    }


}

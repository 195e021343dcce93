package com.ibm.team.enterprise.deployment.toolkit.manifest;

import com.ibm.torrotix.zos.common.util.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs agent-side programs and prints what they write.
 */
public final class ProcessExecutor {

    private ProcessExecutor() {
    }

    /** Runs the process, prints its output (standard error included) and returns its exit code. */
    public static int runProcess(ProcessBuilder processBuilder) throws IOException, InterruptedException {
        // Standard error is merged into standard output, so one reader drains both and the child
        // cannot block on a full error pipe.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        // The output is read to its end before waiting, because the child may block until its
        // output is consumed.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Console.printProcessOutput(line);
            }
        }
        // Reached only after the stream has closed, so the process has finished writing.
        return process.waitFor();
    }

    /** Extracts the pax archive in the directory with the system's pax. */
    public static void extractUsingPaxCommand(String directory, String archiveName)
            throws IOException, InterruptedException {
        // The archive name is resolved against the directory set below, unless it is absolute.
        ProcessBuilder processBuilder = new ProcessBuilder("pax", "-r", "-f", archiveName);
        processBuilder.directory(new File(directory));
        int exitCode = runProcess(processBuilder);
        // Any non-zero exit code counts as a failure.
        if (exitCode != 0) {
            throw new IOException("pax could not extract " + archiveName + " in " + directory + ": exit code " + exitCode);
        }
    }
}

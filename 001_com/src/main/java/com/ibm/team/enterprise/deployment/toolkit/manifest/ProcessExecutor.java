package com.ibm.team.enterprise.deployment.toolkit.manifest;

import com.ibm.torrotix.zos.common.util.Console;

import java.io.BufferedReader;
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
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Console.printProcessOutput(line);
            }
        }
        return process.waitFor();
    }
}

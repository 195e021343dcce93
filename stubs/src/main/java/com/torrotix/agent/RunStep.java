/*
 * Stand-in for the deploy agent (not part of the plug-in): it does the agent's part of running a
 * step and no more. It reads the input properties file, passes its path as PLUGIN_INPUT_PROPS,
 * creates the step class with (input, output) properties, calls execute(), writes the output
 * properties file and exits with the returned code.
 *
 * Usage: RunStep <step class> <input properties file> <output properties file>
 */
package com.torrotix.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class RunStep {

    private static final String STEP_PACKAGE = "com.torrotix.air.plugin.command.";

    private RunStep() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Usage: run-step <step class> <input properties file> <output properties file>");
            System.exit(2);
        }
        System.exit(run(args[0], args[1], args[2]));
    }

    /** Runs one step; a class name without a package is taken under com.torrotix.air.plugin.command. */
    public static int run(String stepClassName, String inputFile, String outputFile) throws Exception {
        Properties in = new Properties();
        try (InputStream stream = new FileInputStream(inputFile)) {
            in.load(stream);
        }
        in.setProperty("PLUGIN_INPUT_PROPS", new File(inputFile).getAbsolutePath());
        Properties out = new Properties();
        String className = stepClassName.startsWith("com.") ? stepClassName : STEP_PACKAGE + stepClassName;
        Object step = Class.forName(className).getConstructor(Properties.class, Properties.class).newInstance(in, out);
        int exitCode = (Integer) step.getClass().getMethod("execute").invoke(step);
        try (OutputStream stream = new FileOutputStream(outputFile)) {
            out.store(stream, null);
        }
        return exitCode;
    }
}

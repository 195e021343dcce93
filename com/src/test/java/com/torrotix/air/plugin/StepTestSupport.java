package com.torrotix.air.plugin;

import com.ibm.torrotix.zos.common.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

/**
 * Runs a step as the agent does and keeps what it printed; writes data sets into the ZOS_DATASETS
 * folder of the tests.
 */
public class StepTestSupport {

    /**
     * Exit code and console output of the most recent run.
     */
    protected int exitCode;
    protected String output;
    protected final Properties outputProperties = new Properties();

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    protected static Properties props(String... keysAndValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return properties;
    }

    protected int run(Class<?> stepClass, Properties inputProperties) throws Exception {
        // The same object is handed to the step, so it is cleared to keep values from an earlier
        // run out of this one.
        outputProperties.clear();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // UTF-8 is used both here and for decoding below, so the captured text round-trips
        // unchanged.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            Object step = stepClass.getConstructor(Properties.class, Properties.class)
                    .newInstance(inputProperties, outputProperties);
            // The step class needs a public (Properties, Properties) constructor and an execute
            // method returning an int; a failure inside the step arrives wrapped in
            // InvocationTargetException.
            exitCode = (Integer) stepClass.getMethod("execute").invoke(step);
        } finally {
            // Runs even when the step throws, so later tests print to the real console and the
            // captured text still appears in the log.
            System.setOut(console);
            output = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            console.print(output);
        }
        return exitCode;
    }

    protected static Path zos(String name) {
        // ZOS_DATASETS must be set; a null value makes Paths.get throw NullPointerException.
        return Paths.get(System.getenv("ZOS_DATASETS"), name);
    }

    /** A sequential data set (FB 80) holding the lines. */
    protected static Path sequential(String name, String... lines) throws IOException {
        Files.createDirectories(zos(name).getParent());
        return Files.write(zos(name), Arrays.asList(lines));
    }

    /** A member of a PDS (FB 80), the PDS made when missing. */
    protected static Path member(String pds, String member, String... lines) throws IOException {
        Files.createDirectories(zos(pds));
        return Files.write(zos(pds).resolve(member), Arrays.asList(lines));
    }

    /** The attributes the data set was allocated with. */
    protected static Properties attributes(String dataset) throws IOException {
        Properties attributes = new Properties();
        // For example, data set "A.B" is read from the file ".A.B.attrs" in the folder.
        try (java.io.Reader reader = Files.newBufferedReader(zos("." + dataset + ".attrs"))) {
            attributes.load(reader);
        }
        return attributes;
    }

    /** Empties the ZOS_DATASETS folder of the tests. */
    protected static void cleanDatasets() throws IOException {
        // zos("") resolves to the folder itself.
        FileHelper.cleanDirectory(zos("").toString());
    }
}

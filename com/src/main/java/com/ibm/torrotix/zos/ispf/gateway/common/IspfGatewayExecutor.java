/*
 * Starts the gateway program as a child process, writes the request's XML to its standard input
 * and collects everything it prints on standard output. Once the process has ended, that output
 * becomes a parsed response. Environment variables set before execute are added on top of the
 * inherited ones, and error output goes straight to this JVM's error stream.
 */
package com.ibm.torrotix.zos.ispf.gateway.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Runs the ISPF gateway program (ISPZXML in the gateway path) with an XML request on its standard
 * input and parses the XML reply from its standard output.
 */
public class IspfGatewayExecutor {

    private static final String GATEWAY_PROGRAM = "ISPZXML";

    private final String ispfGatewayPath;
    private final IspfGatewayXMLInput input;
    private Map<String, String> environmentVars = new HashMap<>();

    public IspfGatewayExecutor(String ispfGatewayPath, IspfGatewayXMLInput input) {
        this.ispfGatewayPath = ispfGatewayPath;
        this.input = input;
    }

    public void setEnvironmentVars(Map<String, String> environmentVars) {
        this.environmentVars = environmentVars;
    }

    public IspfGatewayXMLResponse execute()
            throws IOException, InterruptedException, ParserConfigurationException, SAXException {
        ProcessBuilder processBuilder = new ProcessBuilder(ispfGatewayPath + File.separator + GATEWAY_PROGRAM);
        // Adds to, and overrides, the variables inherited from this JVM; the default map is empty,
        // so nothing changes unless setEnvironmentVars was called.
        processBuilder.environment().putAll(environmentVars);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = processBuilder.start();
        // Closing standard input marks the end of the request, so the gateway sees end of input
        // before its reply is read.
        try (OutputStream request = process.getOutputStream()) {
            request.write(input.toXml().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Standard output is drained to end of stream before waitFor, so the child is not left
        // waiting on a full pipe while this thread waits for it to exit.
        try (InputStream stdout = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = stdout.read(buffer)) > 0;) {
                reply.write(buffer, 0, read);
            }
        }
        // A non-zero exit code becomes an IOException even when a reply was read; the reply's own
        // return code is a separate value that callers such as RexxExecutor check.
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("ISPF gateway " + GATEWAY_PROGRAM + " ended with exit code " + exitCode);
        }
        return new IspfGatewayXMLResponse(new String(reply.toByteArray(), StandardCharsets.UTF_8));
    }
}

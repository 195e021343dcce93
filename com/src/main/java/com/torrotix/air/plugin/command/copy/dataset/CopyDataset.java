/*
 * Copies members from one or more source partitioned data sets into a target data set by running
 * IEBCOPY through a generated REXX script. execute validates the inputs and writes IEBCOPY control
 * statements to a temporary SYSIN file. It then writes a script that allocates SYSIN, each source
 * as INDDn, the target as SYSUT2 and a temporary SYSPRINT file, and runs that script as a process.
 * The pluginInputs field is set at the start of execute and read by every write method. Return
 * code is 0 on success and 8 on an input, permission or script failure.
 */
package com.torrotix.air.plugin.command.copy.dataset;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class CopyDataset {
    private final Properties inputProperties;

    private CopyDatasetInputs pluginInputs;

    /**
     * Record length of each SYSIN statement. Every statement is right-padded to this many
     * characters and written with no line separator, so the file holds fixed-length 80-character
     * records.
     */
    private static final int LRECL = 80;

    public CopyDataset(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    public int execute() throws Exception {
        try {
            this.pluginInputs = CopyDatasetInputs.getValidatedInputs(this.inputProperties);

            File sysinFile = File.createTempFile("COPY", ".SYSIN");
            sysinFile.deleteOnExit();
            writeSysinStatements(sysinFile);

            File sysprintFile = File.createTempFile("COPY", ".SYSPRINT");
            sysprintFile.deleteOnExit();

            File rexxScriptFile = File.createTempFile("COPY", ".rexx");
            // The script is started directly as a command, so it needs the executable bit. If that
            // fails, a FileAccessException aborts the run with return code 8.
            boolean chmod = rexxScriptFile.setExecutable(true);
            if (!chmod) {
                throw new FileAccessException("Unable to set executable permission on " + rexxScriptFile.getCanonicalPath());
            }
            rexxScriptFile.deleteOnExit();
            writeScriptStatements(rexxScriptFile, sysinFile, sysprintFile);

            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(rexxScriptFile.getCanonicalPath());
            Process process = processBuilder.start();

            // Standard output is read to end of stream before waitFor, so the process cannot block
            // on a full pipe. SYSPRINT is printed only after that.
            StringBuilder rexxOutput = getProcessOutput(process.getInputStream());
            printSysprintOutput(sysprintFile);

            // The script returns exitRC, the IEBCOPY rc, at its end, or 8 on an early allocation
            // failure. Any nonzero value maps to return code 8 here.
            int exitValue = process.waitFor();

            if (exitValue == 0) {
                System.out.println("Copy data set completed.");
                System.out.println(rexxOutput);
                System.out.println("The rexx script is executed successfully.");
            }
            else {
                System.out.println(rexxOutput);
                System.out.println("Program terminated with return code " + exitValue);
                return 8;
            }

            return 0;
        } catch (MissingInputException | InvalidInputException | FileAccessException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 8;
        }

    }

    private StringBuilder getProcessOutput(InputStream processInputStream) throws IOException {
        StringBuilder output = new StringBuilder();
        output.append("out:\n");
        // Collects every line of the process's standard output behind an "out:" prefix.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(processInputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
        }
        return output;
    }

    /**
     * The three writers follow IEBCOPY statement order: the COPY or COPYMOD statement naming
     * SYSUT2 as output, then one INDD per source, then member selection.
     */
    private void writeSysinStatements(File sysinFile) throws IOException {
        try (FileWriter fileWriter = new FileWriter(sysinFile.getAbsolutePath());
                BufferedWriter sysinWriter = new BufferedWriter(fileWriter)) {
            writeOUTDDStatement(sysinWriter);
            writeINDDStatements(sysinWriter);
            writeMEMBERStatements(sysinWriter);
        }
    }

    private void writeOUTDDStatement(BufferedWriter sysinWriter) throws IOException {
        // COPYMOD is chosen for load modules and COPY otherwise. Both use the same label and
        // output DD.
        if (this.pluginInputs.isLoadModule()) {
            sysinWriter.append(StringUtils.rightPad("COPERST1 COPYMOD OUTDD=SYSUT2", LRECL));
        }
        else {
            sysinWriter.append(StringUtils.rightPad("COPERST1 COPY OUTDD=SYSUT2", LRECL));
        }
    }

    private void writeINDDStatements(BufferedWriter sysinWriter) throws IOException {
        for (int i = 0; i < this.pluginInputs.getSourceDatasets().size(); i++) {
            if (this.pluginInputs.getSourceDatasets().get(i).isReplaceEnabled()) {
                // INDD names are numbered from zero to match writeInputAllocationRecords. For two
                // sources, the second with replace set, this writes INDD=(INDD0) and
                // INDD=((INDD1,R)).
                sysinWriter.append(StringUtils.rightPad("              INDD=((INDD" + i + ",R))", LRECL));
            }
            else {
                sysinWriter.append(StringUtils.rightPad("              INDD=(INDD" + i + ")", LRECL));
            }

        }
    }

    private void writeMEMBERStatements(BufferedWriter sysinWriter) throws IOException {
        // Include members take precedence: when any are given, exclude members are ignored. When
        // both lists are empty, no member statement is written.
        if (!this.pluginInputs.getIncludeMembers().isEmpty()) {
            for (IncludeMember includeMember : this.pluginInputs.getIncludeMembers()) {
                sysinWriter.append(StringUtils.rightPad("        SELECT MEMBER=" + includeMember.getArguments(), LRECL));
            }
        }
        else if (!this.pluginInputs.getExcludeMembers().isEmpty()) {
            for (String excludeMember : this.pluginInputs.getExcludeMembers()) {
                sysinWriter.append(StringUtils.rightPad("        EXCLUDE MEMBER=" + excludeMember, LRECL));
            }
        }
    }

    /**
     * The record writers run in the order the script must execute: allocate every DD, run IEBCOPY,
     * free the DDs, then return the copy's rc.
     */
    private void writeScriptStatements(File rexxScriptFile, File sysinFile, File sysprintFile) throws IOException {
        try (FileWriter fileWriter = new FileWriter(rexxScriptFile.getCanonicalPath());
                BufferedWriter rexxWriter = new BufferedWriter(fileWriter)) {
            writeHeaderRecords(rexxWriter);
            writeSysinAllocationRecords(sysinFile, rexxWriter);
            writeInputAllocationRecords(rexxWriter);
            writeOutputAllocationRecords(rexxWriter);
            writeSysprintAllocationRecords(sysprintFile, rexxWriter);
            writeIEBCOPYRecords(rexxWriter);
            writeFreeDDRecords(rexxWriter);
            writeExitRecord(rexxWriter);
        }
    }

    private void writeHeaderRecords(BufferedWriter rexxWriter) throws IOException {
        rexxWriter.append("/* rexx */\n");
        rexxWriter.append("userid = USERID()\n");
        rexxWriter.append("ADDRESS TSO\n");
    }

    private void writeSysinAllocationRecords(File sysinFile, BufferedWriter rexxWriter) throws IOException {
        // Allocates the SYSIN file read-only under DD SYSIN. The script returns 8 if this
        // allocation fails.
        rexxWriter.append("\"ALLOC PATH('").append(sysinFile.getCanonicalPath()).append("') ")
                .append("DDNAME(SYSIN) PATHDISP(keep,keep) PATHOPTS(ORDONLY) PATHMODE(SIRUSR) ")
                .append("\"\n");
        rexxWriter.append("if rc <> 0 then do\n");
        rexxWriter.append("    say 'Error allocating SYSIN for IEBCOPY '\n");
        rexxWriter.append("    return 8\n");
        rexxWriter.append("end\n");
    }

    private void writeInputAllocationRecords(BufferedWriter rexxWriter) throws IOException {
        for (int i = 0; i < this.pluginInputs.getSourceDatasets().size(); i++) {
            // Each data set name is wrapped in single quotes so TSO treats it as fully qualified
            // and adds no prefix.
            String inDsnName = "'" + this.pluginInputs.getSourceDatasets().get(i).getPdsName() + "'";
            rexxWriter.append("\"ALLOC DATASET(").append(inDsnName).append(") ")
                    .append("DDNAME(INDD").append(String.valueOf(i)).append(") ")
                    .append("SHR  REUSE")
                    .append("\"\n");
            rexxWriter.append("say \"Allocation for data set ").append(inDsnName).append(" ends with \"rc\n");
            rexxWriter.append("if rc <> 0 then return 8\n");
        }
    }

    private void writeOutputAllocationRecords(BufferedWriter rexxWriter) throws IOException {
        rexxWriter.append("\"ALLOC DATASET('").append(this.pluginInputs.getToPDS()).append("') ")
                .append("DDNAME(SYSUT2) ")
                .append("SHR  REUSE")
                .append("\"\n");
        rexxWriter.append("if rc <> 0 then do\n");
        rexxWriter.append("    say 'Error allocating DD for To PDS'\n");
        rexxWriter.append("    return 8\n");
        rexxWriter.append("end\n");
    }

    private void writeSysprintAllocationRecords(File sysprintFile, BufferedWriter rexxWriter) throws IOException {
        // SYSPRINT is opened write-only as text and created if absent, so printSysprintOutput can
        // later read it line by line.
        rexxWriter.append("\"ALLOC PATH('").append(sysprintFile.getCanonicalPath()).append("') ")
                .append("DDNAME(SYSPRINT) ")
                .append("FILEDATA(TEXT) ")
                .append("pathdisp(keep,keep) ")
                .append("pathopts(owronly,ocreat) ")
                .append("PATHMODE(SIRUSR)")
                .append("\"\n");
    }

    private void writeIEBCOPYRecords(BufferedWriter rexxWriter) throws IOException {
        // LISTALC STATUS lists the current allocations before IEBCOPY runs. exitRC keeps IEBCOPY's
        // rc, because the later FREE commands overwrite rc.
        rexxWriter.append("ADDRESS TSO 'LISTALC STATUS'\n")
                .append("ADDRESS TSO 'IEBCOPY'\n")
                .append("exitRC =rc\n")
                .append("if rc <> 0 then say 'Error executing IEBCOPY'\n");
    }

    private void writeFreeDDRecords(BufferedWriter rexxWriter) throws IOException {
        // Frees the same INDD0 to INDDn-1 names the allocation loop created, then the SYSUT2,
        // SYSPRINT and SYSIN DDs.
        for (int i = 0; i < this.pluginInputs.getSourceDatasets().size(); i++) {
            rexxWriter.append("\"FREE DDNAME(INDD").append(String.valueOf(i)).append(")\"\n");
        }
        rexxWriter.append("\"FREE DDNAME(SYSUT2) \"\n");
        rexxWriter.append("if rc <> 0 then say 'Error free To PDS'\n");
        rexxWriter.append("\"FREE DDNAME(SYSPRINT) \"\n");
        rexxWriter.append("\"FREE DDNAME(SYSIN) \"\n");
    }

    private void writeExitRecord(BufferedWriter rexxWriter) throws IOException {
        rexxWriter.append("return exitRC\n");
    }

    private void printSysprintOutput(File sysprintFile) throws IOException {
        // Echoes the SYSPRINT file after a header, whether the copy succeeded or not.
        System.out.println(" [SYSPRINT OUTPUT] ");
        try (BufferedReader br = new BufferedReader(new FileReader(sysprintFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
            }
        }
    }
}

/*
 * Verifies access to datasets by writing a list file of dataset records into the version directory
 * and running the external checkaccess executable on it with the -d option. Backup writes INPUT
 * records only for datasets that exist and warns about the rest. Deployment writes OUTPUT records
 * for every dataset, using a placeholder volume where the dataset is missing. Each record holds
 * the keyword, the dataset name and its volume, separated by single spaces, one record per line. A
 * nonzero exit code becomes a CheckAccessException, with extra guidance for exit code 137.
 */
package com.torrotix.air.plugin.command.version.common;

import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;
import com.ibm.team.enterprise.deployment.toolkit.manifest.ProcessExecutor;
import com.ibm.torrotix.zos.common.util.AgentFilesHelper;
import com.ibm.torrotix.zos.common.util.Console;
import com.ibm.torrotix.zos.common.util.FileHelper;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

public final class CheckAccessExecutor {

    private static final String CHECK_ACCESS_DS_FILE_NAME_BACKUP     = "dataSetListFile4BackUp";
    private static final String INPUT                                 = "INPUT";
    private static final String OUTPUT                                = "OUTPUT";
    private static final String CHECK_ACCESS_OPTION                   = "-d";
    private static final String SINGLE_QUOTE                          = "'";
    private static final String SPACE                                 = " ";
    private static final String UNAVAILABLE_VOLUME                    = "******";

    private CheckAccessExecutor() {
    }

    public static void executeForBackup(Collection<String> datasets, String versionDirPath)
            throws IOException, InterruptedException {
        Console.printActionTitle("Check access for backup action:");
        String datasetsFilePath = versionDirPath + File.separator + CHECK_ACCESS_DS_FILE_NAME_BACKUP;
        // FileWriter without append replaces any list left by an earlier run. The writer is closed
        // before the executable runs, so the whole list is on disk.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(datasetsFilePath))) {
            for (String dataset : datasets) {
                if (DatasetHelper.isDatasetExist(dataset)) {
                    writer.write(getInputRecord(dataset) + System.lineSeparator());
                } else {
                    Console.printProcessOutput(
                            "[Warning] Skipping access check for dataset " + dataset + " as it does not exist.");
                }
            }
        }
        executeForDatasetsFile(datasetsFilePath);
    }

    private static String getInputRecord(String dataset) throws ZFileException {
        // Quoting the name makes it fully qualified for locateDSN, and only the first returned
        // volume goes into the record, for example "INPUT HLQ.DATA VOL001".
        String[] datasetVolume = ZFile.locateDSN(SINGLE_QUOTE + dataset + SINGLE_QUOTE);
        return INPUT + SPACE + dataset + SPACE + datasetVolume[0];
    }

    public static void executeForDeploy(Collection<String> datasets, String versionDirPath)
            throws IOException, InterruptedException {
        Console.printActionTitle("Check access for deployment action:");
        // Deployment uses a different file name from backup, so both lists can sit in the same
        // version directory.
        String datasetsFilePath = versionDirPath + File.separator + "dataSetListFile";
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(datasetsFilePath))) {
            for (String dataset : datasets) {
                writer.write(getOutputRecord(dataset) + System.lineSeparator());
            }
        }
        executeForDatasetsFile(datasetsFilePath);
    }

    private static String getOutputRecord(String dataset) throws ZFileException {
        // Missing targets are still listed, with "******" as the volume, so they are checked
        // rather than skipped, for example "OUTPUT HLQ.NEW.LOAD ******".
        if (DatasetHelper.isDatasetExist(dataset)) {
            String[] datasetVolume = ZFile.locateDSN(SINGLE_QUOTE + dataset + SINGLE_QUOTE);
            return OUTPUT + SPACE + dataset + SPACE + datasetVolume[0];
        } else {
            return OUTPUT + SPACE + dataset + SPACE + UNAVAILABLE_VOLUME;
        }
    }

    public static void executeForDatasetsFile(String datasetsFilePath)
            throws IOException, InterruptedException {
        String checkAccessExecPath = AgentFilesHelper.getCheckAccessExecPath();
        // The executable is checked up front so that a missing file is reported with its path
        // instead of failing at process start.
        if (FileHelper.isFileNotExist(checkAccessExecPath)) {
            throw new IllegalArgumentException("Cannot find the check access executable: " + checkAccessExecPath);
        }
        ProcessBuilder processBuilder = new ProcessBuilder(checkAccessExecPath, CHECK_ACCESS_OPTION, datasetsFilePath);
        // Exit code zero returns normally; any other value throws.
        int exitCode = ProcessExecutor.runProcess(processBuilder);
        if (exitCode != 0) {
            throwCheckAccessException(exitCode, checkAccessExecPath);
        }
    }

    private static void throwCheckAccessException(int exitCode, String checkAccessExecPath) {
        // 137: the utility was killed, which happens when it is not APF authorized
        if (137 == exitCode) {
            throw new CheckAccessException("checkaccess utility failed. "
                    + "To check required access levels, "
                    + "checkaccess utility " + checkAccessExecPath + " needs to be APF authorized.\n"
                    + "Fix:\nRun below extattr command with an authorized user to change attributes of "
                    + "checkaccess file and make it APF authorized.\n"
                    + "          extattr +a " + checkAccessExecPath + "\n\n"
                    + "Workaround:\nUncheck the \"Check Access\" checkbox in the plugin step to skip checking for required access "
                    + "on target datasets.\nPlease note that this might result in failure, "
                    + "if the required access to all target datasets is not there.");
        } else {
            throw new CheckAccessException("checkaccess:rc=" + exitCode);
        }
    }

}

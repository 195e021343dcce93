/*
 * Runs a local REXX file in TSO. Its lines are written to a temporary data set named from the
 * prefix, and a TSO EXEC of that data set with the argument string is sent through the ISPF
 * gateway. The output is printed and a non-zero return code becomes an exception. Deleting the
 * data set is attempted in every case once it has been named, including when copying or the
 * gateway call fails.
 */
package com.ibm.torrotix.zos.rexx;

import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecord;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecordsWriter;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.ibm.torrotix.zos.dataset.util.TempDsnNameHelper;
import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayExecutor;
import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayXMLInput;
import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayXMLResponse;
import com.ibm.torrotix.zos.ispf.gateway.common.ServiceType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a plug-in REXX exec in TSO through the ISPF gateway: the exec is copied into a temporary
 * data set, run with the arguments, and the data set is deleted afterwards.
 */
public class RexxExecutor {

    private final String tempDsnPrefix;
    private final String ispfGatewayPath;

    public RexxExecutor(String tempDsnPrefix, String ispfGatewayPath) {
        this.tempDsnPrefix = tempDsnPrefix;
        this.ispfGatewayPath = ispfGatewayPath;
    }

    /**
     * Prints the exec's output; a non-zero return code is an IllegalStateException.
     */
    public void execute(String rexxFilePath, String arguments) throws Exception {
        // Named before the try so that the finally block can delete the data set even if copying
        // fails partway.
        String rexxDsn = TempDsnNameHelper.getRexxDsnName(tempDsnPrefix);
        try {
            copyRexxToDataset(rexxFilePath, rexxDsn);
            // Example: data set T.REXX and arguments "A B" give the command EXEC 'T.REXX' 'A B'
            // EXEC; the arguments are placed between the quotes as given.
            IspfGatewayXMLInput input = new IspfGatewayXMLInput(ServiceType.TSO,
                    "EXEC '" + rexxDsn + "' '" + arguments + "' EXEC");
            IspfGatewayExecutor executor = new IspfGatewayExecutor(ispfGatewayPath, input);
            executor.setEnvironmentVars(getEnvironmentVariables());
            IspfGatewayXMLResponse response = executor.execute();
            System.out.println(response.getOutputText());
            // The gateway process can exit normally while the exec fails, and only the reply's
            // return code shows that. The output is printed first so it is visible even when the
            // exec fails.
            if (response.getReturnCode() != 0) {
                throw new IllegalStateException("REXX " + new File(rexxFilePath).getName()
                        + " ended with return code " + response.getReturnCode());
            }
        } finally {
            DatasetHelper.deleteDataset(rexxDsn);
        }
    }

    private void copyRexxToDataset(String rexxFilePath, String rexxDsn) throws IOException {
        List<DatasetRecord> lines = new ArrayList<>();
        // Files.readAllLines decodes as UTF-8, and each line becomes one record of the data set.
        for (String line : Files.readAllLines(Paths.get(rexxFilePath))) {
            // Each lambda captures its own line, so every record returns its own text.
            lines.add(() -> line);
        }
        DatasetRecordsWriter.write(lines, rexxDsn);
    }

    /**
     * Appends the gateway path to this JVM's PATH and passes the temporary data set prefix as
     * CGI_ISPPREF; these are added to the gateway process's inherited environment.
     */
    private Map<String, String> getEnvironmentVariables() {
        Map<String, String> environmentVariables = new HashMap<>();
        environmentVariables.put("PATH", System.getenv("PATH") + File.pathSeparator + ispfGatewayPath);
        environmentVariables.put("CGI_ISPPREF", tempDsnPrefix);
        return environmentVariables;
    }
}

/*
 * Runs one TSO or ISPF command through the ISPF gateway and keeps the results for later reads.
 * Settings are copied from the validated inputs at construction. Each runCommand call resets the
 * result fields, builds the gateway XML input and environment, executes the gateway, then fills
 * the fields according to the service type. The getters therefore report only the most recent
 * call, and before any call the string results are null.
 */
package com.torrotix.air.plugin.command.tso.ispf;

import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayExecutor;
import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayXMLInput;
import com.ibm.torrotix.zos.ispf.gateway.common.IspfGatewayXMLResponse;
import com.ibm.torrotix.zos.ispf.gateway.common.ServiceType;
import com.ibm.torrotix.zos.ispf.gateway.common.Session;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class TsoIspfHelper {

    private static final String PATH               = "PATH";
    private static final String CGI_CEATSO         = "CGI_CEATSO";
    private static final String CGI_ISPPREF        = "CGI_ISPPREF";
    private static final String LEGACY_ISPF_GATEWAY = "FALSE";

    private final Session session;
    private final String ispfGatewayPath;
    private final ServiceType serviceType;
    private final String ispProf;
    private final String dsnPrefix;

    /**
     * Mutable results written by runCommand and read through the getters; each run replaces them.
     */
    private String outputText;
    private int returnCode;
    private String reasonCode;
    private String operationsLog;

    public TsoIspfHelper(TsoIspfInputs tsoIspfInputs) {
        ispfGatewayPath = tsoIspfInputs.getIspfGatewayPath();
        // A true reuse flag maps to Session.REUSE and anything else to Session.NONE.
        session = tsoIspfInputs.isReuseSessionSet() ? Session.REUSE : Session.NONE;
        // The service type string is converted by constant name, so it must spell a ServiceType
        // constant exactly, case included.
        serviceType = ServiceType.valueOf(tsoIspfInputs.getServiceType());
        ispProf = tsoIspfInputs.getIspProf();
        dsnPrefix = tsoIspfInputs.getTempDsnPrefix();
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getServiceType() {
        return serviceType.toString();
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getOperationsLog() {
        return operationsLog;
    }

    public void runCommand(String command) throws IOException, ParserConfigurationException, InterruptedException, SAXException {
        // Reset first so that values from a previous command never carry into this command's
        // results.
        initializeOutputFields();
        Map<String, String> environmentVariables = getEnvironmentVariables();
        IspfGatewayExecutor ispfGatewayExecutor = new IspfGatewayExecutor(ispfGatewayPath, getIspfGatewayInput(command));
        ispfGatewayExecutor.setEnvironmentVars(environmentVariables);
        executeCommandUsingIspfGateway(ispfGatewayExecutor);
    }

    private Map<String, String> getEnvironmentVariables() {
        Map<String, String> environmentVariables = new HashMap<>();
        // The gateway directory is appended to the agent's current PATH, so executables there are
        // found after existing entries.
        environmentVariables.put(PATH, System.getenv(PATH) + File.pathSeparator + ispfGatewayPath);
        environmentVariables.put(CGI_CEATSO, LEGACY_ISPF_GATEWAY);
        // dsnPrefix was already defaulted to ZFile's default high-level qualifier when the input
        // was blank.
        environmentVariables.put(CGI_ISPPREF, dsnPrefix);
        return environmentVariables;
    }

    private void initializeOutputFields() {
        outputText = "";
        operationsLog = "";
        returnCode = 0;
        reasonCode = "";
    }

    private IspfGatewayXMLInput getIspfGatewayInput(String command) {
        IspfGatewayXMLInput ispfGatewayXMLInput = new IspfGatewayXMLInput(serviceType, command);
        ispfGatewayXMLInput.setSession(session);
        // The ISPF profile is attached only to ISPF requests; TSO requests go without it.
        if (serviceType == ServiceType.ISPF) {
            ispfGatewayXMLInput.setIspProf(ispProf);
        }
        return ispfGatewayXMLInput;
    }

    private void executeCommandUsingIspfGateway(IspfGatewayExecutor ispfGatewayExecutor) throws IOException, ParserConfigurationException, InterruptedException, SAXException {
        IspfGatewayXMLResponse ispfGatewayXMLResponse = ispfGatewayExecutor.execute();
        operationsLog = ispfGatewayXMLResponse.getOperationsLog();
        // A service type other than TSO or ISPF keeps the output, return code and reason code at
        // their reset values.
        if (serviceType == ServiceType.TSO) {
            processTsoCommandOutput(ispfGatewayXMLResponse);
        } else if (serviceType == ServiceType.ISPF) {
            processIspfCommandOutput(ispfGatewayXMLResponse);
        }
    }

    private void processIspfCommandOutput(IspfGatewayXMLResponse ispfGatewayXMLResponse) {
        outputText = ispfGatewayXMLResponse.getOutputText();
        returnCode = ispfGatewayXMLResponse.getReturnCode();
        // Reason codes are collected only for a positive return code, each followed by a line
        // separator, so codes A and B give "A", newline, "B", newline.
        if (returnCode > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String reasonCode : ispfGatewayXMLResponse.getReasonCodeList()) {
                stringBuilder.append(reasonCode).append(System.lineSeparator());
            }
            this.reasonCode = stringBuilder.toString();
        }
    }

    /**
     * Only the output text is taken for TSO, so the return code stays 0 and the reason code stays
     * empty.
     */
    private void processTsoCommandOutput(IspfGatewayXMLResponse ispfGatewayXMLResponse) {
        outputText = ispfGatewayXMLResponse.getOutputText();
    }

    public boolean isServiceTypeIspf() {
        return serviceType == ServiceType.ISPF;
    }

}

/*
 * Reads the TSO/ISPF step settings from a Properties object into immutable fields and checks the
 * required ones. The constructor is private, so getValidatedInputs is the only way to obtain an
 * instance, and it validates before returning.
 */
package com.torrotix.air.plugin.command.tso.ispf;

import com.ibm.jzos.ZFile;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class TsoIspfInputs {

    public static final String COMMANDS                = "tsoCommand";
    public static final String ISPF_GATEWAY_PATH       = "ispfGatewayPath";
    public static final String STOP_ON_FAIL            = "stopOnFail";
    public static final String REUSE_SESSION           = "reuseSession";
    public static final String SHOW_LOG                = "showLog";
    public static final String SERVICE_TYPE            = "serviceType";
    public static final String ISP_PROF                = "ispProf";
    public static final String TEMP_DSN_PREFIX         = "tempDsnPrefix";

    private final String commands;
    private final String ispfGatewayPath;
    private final boolean isStopOnFailSet;
    private final boolean isReuseSessionSet;
    private final boolean isShowLogSet;
    private final String serviceType;
    private final String ispProf;
    private final String tempDsnPrefix;

    private TsoIspfInputs(Properties inputProperties) {
        // The commands, gateway path, service type, profile and temp prefix keys must be present,
        // because their values are trimmed directly.
        commands = inputProperties.getProperty(COMMANDS).trim();
        ispfGatewayPath = inputProperties.getProperty(ISPF_GATEWAY_PATH).trim();
        // parseBoolean yields true only for "true" in any letter case; a missing or other value
        // leaves the flag off.
        isStopOnFailSet = Boolean.parseBoolean(inputProperties.getProperty(STOP_ON_FAIL));
        isReuseSessionSet = Boolean.parseBoolean(inputProperties.getProperty(REUSE_SESSION));
        isShowLogSet = Boolean.parseBoolean(inputProperties.getProperty(SHOW_LOG));
        serviceType = inputProperties.getProperty(SERVICE_TYPE).trim();
        ispProf = inputProperties.getProperty(ISP_PROF).trim();
        String passedTempDsnPrefix = inputProperties.getProperty(TEMP_DSN_PREFIX).trim();
        // A prefix that is blank after trimming falls back to ZFile's default high-level
        // qualifier, so "  " becomes that qualifier while "TEMP" stays "TEMP".
        tempDsnPrefix = passedTempDsnPrefix.isEmpty() ? ZFile.getDefaultHLQ() : passedTempDsnPrefix;
    }

    public static TsoIspfInputs getValidatedInputs(Properties inputProperties) {
        TsoIspfInputs pluginInputs = new TsoIspfInputs(inputProperties);
        pluginInputs.validate();
        return pluginInputs;
    }

    /**
     * Only the commands and gateway path are checked for emptiness; the service type, profile and
     * prefix pass through unchecked here.
     */
    private void validate() {
        InputsValidator.checkIfEmpty(commands, "TSO and ISPF commands");
        InputsValidator.checkIfEmpty(ispfGatewayPath, "ISPF Gateway Path");
    }

    public String getCommands() {
        return commands;
    }

    public String getIspfGatewayPath() {
        return ispfGatewayPath;
    }

    public boolean isStopOnFailSet() {
        return isStopOnFailSet;
    }

    public boolean isReuseSessionSet() {
        return isReuseSessionSet;
    }

    public boolean isShowLogSet() {
        return isShowLogSet;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getIspProf() {
        return ispProf;
    }

    public String getTempDsnPrefix() {
        return tempDsnPrefix;
    }

}

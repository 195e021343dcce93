/*
 * Gathers connection and job settings from a Properties object into a holder of final fields. The
 * private constructor trims every value, and getValidatedInputs, the only way to get an instance,
 * builds one and then checks the fields that the chosen sign-on mode needs. Two boolean inputs are
 * folded into one private enum value, which the three is-methods compare against, so exactly one
 * of them is true for any instance. Port, timeout and the limits stay as strings for the caller to
 * parse.
 */
package com.torrotix.air.plugin.command.jcl.common;

import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

public class JmonInputs {
    public static final String USERID = "userid";
    public static final String HOSTNAME = "hostname";
    public static final String PASSWORD = "password";
    public static final String PORT = "port";
    public static final String USE_PASSTICKET = "usePassticket";
    public static final String USE_RUN_ID = "useRunId";
    public static final String IRRRACF_LIBRARY_PATH = "irrracfLibraryPath";
    public static final String TIMEOUT = "timeout";
    public static final String SHOW_OUTPUT = "showOutput";
    public static final String CUT_OFF = "cutOff";
    public static final String MAX_RC = "maxRC";

    private final String hostname;
    private final String userid;
    private final String password;
    private final String port;
    private final String irrracfLibraryPath;
    private final AuthenticationMethod authenticationMethod;
    private final String timeout;
    private final String showOutput;
    private final String maxLines;
    private final String maxRC;

    /**
     * Every key read here must be present, since trim is called directly on each getProperty
     * result and a missing key would throw a NullPointerException.
     */
    private JmonInputs(Properties inputProperties) {
        this.hostname = inputProperties.getProperty(HOSTNAME).trim();
        // The user ID is upper-cased after trimming, so " abc " is stored as "ABC".
        this.userid = inputProperties.getProperty(USERID).trim().toUpperCase();
        this.password = inputProperties.getProperty(PASSWORD).trim();
        this.port = inputProperties.getProperty(PORT).trim();
        this.irrracfLibraryPath = inputProperties.getProperty(IRRRACF_LIBRARY_PATH).trim();
        // parseBoolean yields true only for "true" in any letter case, so values such as "yes" or
        // "1" count as false.
        boolean usePassTicket = Boolean.parseBoolean(inputProperties.getProperty(USE_PASSTICKET).trim());
        boolean useRunId = Boolean.parseBoolean(inputProperties.getProperty(USE_RUN_ID).trim());

        // Run ID takes precedence over pass ticket, so with both flags true the mode is RUN_ID and
        // validate skips the user ID and library checks.
        if (useRunId) {
            this.authenticationMethod = AuthenticationMethod.RUN_ID;
        } else if (usePassTicket) {
            this.authenticationMethod = AuthenticationMethod.PASS_TICKET;
        } else {
            this.authenticationMethod = AuthenticationMethod.PASSWORD;
        }

        this.timeout = inputProperties.getProperty(TIMEOUT).trim();
        this.showOutput = inputProperties.getProperty(SHOW_OUTPUT).trim();
        // The CUT_OFF input is stored as maxLines.
        this.maxLines = inputProperties.getProperty(CUT_OFF).trim();
        this.maxRC = inputProperties.getProperty(MAX_RC).trim();
    }

    public static JmonInputs getValidatedInputs(Properties inputProperties) {
        JmonInputs jmonInputs = new JmonInputs(inputProperties);
        jmonInputs.validate();

        return jmonInputs;
    }

    /**
     * Host and port are checked in every mode, and run-ID mode needs nothing further.
     */
    private void validate() {
        InputsValidator.checkIfEmpty(hostname, "Host Name");
        InputsValidator.checkIfEmpty(port, "Port");

        if (this.isUsePassword()) {
            InputsValidator.checkIfEmpty(userid, "User ID");
            InputsValidator.checkIfEmpty(password, "Password");
        }

        if (this.isUsePassTicket()) {
            InputsValidator.checkIfEmpty(userid, "User ID");
            InputsValidator.checkIfEmpty(irrracfLibraryPath, "IRRRacf Native Library Path");
        }
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getUserid() {
        return this.userid;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPort() {
        return this.port;
    }

    public String getIrrracfLibraryPath() {
        return this.irrracfLibraryPath;
    }

    public boolean isUseRunId() {
        return this.authenticationMethod == AuthenticationMethod.RUN_ID;
    }

    public boolean isUsePassTicket() {
        return this.authenticationMethod == AuthenticationMethod.PASS_TICKET;
    }

    public boolean isUsePassword() {
        return this.authenticationMethod == AuthenticationMethod.PASSWORD;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getShowOutput() {
        return showOutput;
    }

    public String getMaxLines() {
        return maxLines;
    }

    public String getMaxRC() {
        return maxRC;
    }

    private enum AuthenticationMethod {
        RUN_ID,
        PASSWORD,
        PASS_TICKET
    }
}

/*
 * Runs each line of the commands input through one helper. For each command it prints the output,
 * the operations log when showLog is set, and on a non-zero return code that code plus, for ISPF,
 * the reason codes. The exit code is 1 once any command fails or an input is missing or invalid,
 * and 0 otherwise; with stopOnFail the remaining lines are skipped.
 */
package com.torrotix.air.plugin.command.tso.ispf;

import com.ibm.torrotix.zos.common.util.StringHelper;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

/**
 * Plugin step that runs TSO or ISPF commands, one per line, through the ISPF gateway. Returns 1
 * when a command ends with a non-zero return code (and stops there with stopOnFail), else 0.
 */
public class TsoIspf {

    private final Properties inputProperties;

    /**
     * The output properties are not used.
     */
    public TsoIspf(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    public int execute() throws Exception {
        try {
            // Validation failures end in the catch below as exit code 1; other exceptions
            // propagate to the caller.
            TsoIspfInputs pluginInputs = TsoIspfInputs.getValidatedInputs(inputProperties);
            TsoIspfHelper helper = new TsoIspfHelper(pluginInputs);
            int exitCode = 0;
            for (String command : StringHelper.getLines(pluginInputs.getCommands())) {
                System.out.println("Executing " + helper.getServiceType() + " command: " + command);
                helper.runCommand(command);
                System.out.println(helper.getOutputText());
                if (pluginInputs.isShowLogSet()) {
                    System.out.println(helper.getOperationsLog());
                }
                if (helper.getReturnCode() != 0) {
                    System.out.println("Command ended with return code " + helper.getReturnCode());
                    if (helper.isServiceTypeIspf()) {
                        System.out.println("Reason codes:" + System.lineSeparator() + helper.getReasonCode());
                    }
                    // Stays 1 even if later commands succeed.
                    exitCode = 1;
                    if (pluginInputs.isStopOnFailSet()) {
                        break;
                    }
                }
            }
            return exitCode;
        } catch (MissingInputException | IllegalArgumentException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 1;
        }
    }
}

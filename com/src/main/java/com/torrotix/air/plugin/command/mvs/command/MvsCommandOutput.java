package com.torrotix.air.plugin.command.mvs.command;

import java.util.List;

/**
 * Represents the response returned after an MVS Command has been executed.
 */
class MvsCommandOutput {

    private final int returnCode;
    private final List<String> isfResponseList;

    public MvsCommandOutput(int returnCode, List<String> isfResponseList) {
        this.returnCode = returnCode;
        this.isfResponseList = isfResponseList;
    }

    /**
     * Indicates whether the command failed or succeeded.
     * <br><b>Return Code 0:</b> Command execution succeeded
     * <br><b>Return Code Non-Zero Integer:</b> Command execution failed
     */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * The lines of the ISF response produced when the MVS command was executed.
     */
    public List<String> getIsfResponseList() {
        return isfResponseList;
    }
}

/*
 * Stand-in for the SDSF Java API's request results (not part of the plug-in): the return code, the
 * command's response lines and SDSF's own messages.
 */
package com.ibm.zos.sdsf.core;

import java.util.List;

public class ISFRequestResults {

    private final int returnCode;
    private final List<String> responseList;
    private final List<String> messageList;

    ISFRequestResults(int returnCode, List<String> responseList, List<String> messageList) {
        this.returnCode = returnCode;
        this.responseList = responseList;
        this.messageList = messageList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<String> getResponseList() {
        return responseList;
    }

    public List<String> getMessageList() {
        return messageList;
    }
}

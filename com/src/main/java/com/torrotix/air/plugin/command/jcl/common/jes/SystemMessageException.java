/*
 * Checked exception that stores a system message's id, status, text and details, and joins them
 * with spaces into the exception message.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

@SuppressWarnings("serial")
public class SystemMessageException extends Exception 
{
    private String messageId;
    private String status;
    private String msg;
    private String msgDetails;
    
    public SystemMessageException(String messageId , String status , String msg , String msgDetails)
    {
        // Each part is followed by a space, so the message ends with a trailing space, and null
        // parts appear as "null".
        super(messageId + " " + status + " " + msg + " " + msgDetails + " ");
        this.messageId = messageId;
        this.status = status;
        this.msg = msg;
        this.msgDetails = msgDetails;
    }
}

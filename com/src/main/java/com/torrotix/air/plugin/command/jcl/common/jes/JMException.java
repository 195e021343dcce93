package com.torrotix.air.plugin.command.jcl.common.jes;

/**
 * 
 * To handle an exception of JMConnection class here
 *
 */
@SuppressWarnings("serial")
public class JMException extends Exception
{
    /**
     * Thrown when a job id is missing or job status cannot be obtained.
     */
    public JMException()
    {
        super();
    }
    
    public JMException(String s)
    {
        super(s);
    }
}

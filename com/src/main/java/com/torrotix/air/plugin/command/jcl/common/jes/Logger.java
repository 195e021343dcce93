/*
 * Process-wide console logger created lazily through getDefault. Debug output goes to stdout only
 * when the DEBUG environment variable or system property equals "true" in any case. Normal logs go
 * to stdout and errors to stderr.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

public class Logger {
	boolean debug = false;

	private static Logger logger = null;
	
	/**
	 * @return Logger
	 */
	public static Logger getDefault(){
		if(logger==null){
			logger = new Logger();
		}
		return logger;
	}
	
	private Logger(){
		// Either source can turn debug on, and neither can turn it off once the other has.
		if(System.getenv("DEBUG")!=null && System.getenv("DEBUG").equalsIgnoreCase("true")){
			debug = true;
		}
		if(System.getProperty("DEBUG")!=null && System.getProperty("DEBUG").equalsIgnoreCase("true")){
			debug = true;
		}
	}
	
	public void writeDebug(String info){
		if(debug) System.out.println(info);
	}
	
	public void writeLog(String info){
		System.out.println(info);
	}
	
	public void writeError(String info){
		System.err.println(info);
	}
	
	/**
	 * Prints only the message to stderr. The throwable is not written.
	 */
	public void writeError(String info, Throwable e){
		System.err.println(info);
	}
}

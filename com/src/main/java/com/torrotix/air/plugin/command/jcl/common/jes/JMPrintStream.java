/*
 * Wraps an output stream in a UTF-8 PrintStream without auto-flush, so that each line sent through
 * println is also echoed to the debug log with a "-->Sending:" prefix.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class JMPrintStream {
	PrintStream printStream;
	
	/**
	 * 
	 * @param out (the socket outputstream)
	 */
	public JMPrintStream(OutputStream out) {
		try {
			printStream = new PrintStream(out, false, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param in String
	 */
	void println(String in) {
		printStream.println(in);
		Logger.getDefault().writeDebug("  -->Sending: " + in);
	}
	
	/**
	 * close it
	 * @throws IOException
	 */
	public void close() throws IOException{
		printStream.close();
	}
}

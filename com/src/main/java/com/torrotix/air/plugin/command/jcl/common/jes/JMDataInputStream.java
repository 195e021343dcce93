package com.torrotix.air.plugin.command.jcl.common.jes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads the JMON reply stream line by line, decoding it as UTF-8. Each line is echoed when debug
 * is on.
 */
public class JMDataInputStream {
	BufferedReader dataInputStream;
	InputStream inputStream;
	
	/**
	 * 
	 * @param in The data is gotten from the network, inputStream
	 */
	public JMDataInputStream(InputStream in){
		inputStream = in;
		try {
			dataInputStream = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// do nothing.
		}
	}
	
	/**
	 * 
	 * @return String
	 * @throws IOException
	 */
	String readLine() throws IOException {
		// Returns null at end of stream.
		String inString = dataInputStream.readLine();
		Logger.getDefault().writeDebug("  <--Receiving: " + inString);
		return inString;
	}
	
	/**
	 * close it
	 * @throws IOException
	 */
	public void close() throws IOException{
		dataInputStream.close();
	}
	
	/**
	 * 
	 * @return the number of bytes that can be read.
	 * @throws IOException
	 */
	public int available() throws IOException {
		// Counts only raw bytes. Data already buffered by the reader is not included.
		return inputStream.available();
	}
	
	/**
	 * 
	 * @return true, if available.
	 * @throws IOException
	 */
	public boolean hasInput() throws IOException {
		// Both checks are needed. The reader may already hold buffered text while the raw stream
		// reports 0 available.
		return inputStream.available()>0 || dataInputStream.ready();
	}
	
}

/*
 * Holds a JMON protocol level as a major and a minor string, built directly, from a packed level
 * such as "0106", or by parsing a PROTOCOL or ACKNOWLEDGE token. Ordering and equality compare the
 * joined level as text, so they are correct only when each part is zero-padded to the same width.
 */
package com.torrotix.air.plugin.command.jcl.common.jes.utils;

public class JmonProtocol implements IJESMinerConstants {
	String major;
	String minor;

	/**
	 * Constructor
	 * @param major
	 * @param minor
	 */
	public JmonProtocol(String major, String minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Constructor
	 * @param level
	 */
	public JmonProtocol(String level) {
		// The last two characters are the minor part: "0107" gives major "01" and minor "07"; a
		// string shorter than two characters makes substring throw.
		int idx = level.length() - 2;
		major = level.substring(0, idx);
		minor = level.substring(idx);
	}

	/** Getters */
	public String getMajorLevel() {
		return major;
	}

	public String getMinorLevel() {
		return minor;
	}

	public String getLevel() {
		return major + minor;
	}

	public String getConnectCommand() {
		return "CONNECT" + major + " v" + minor;
	}

	public String getProtocolToken() {
		return "PROTOCOL" + major + "v" + minor;
	}

	/** Useful factory methods */
	public static JmonProtocol scanToken(String tok) {
		String TEMPLATE = "PROTOCOLmmvnn";
		String PREFIX = "PROTOCOL";
		JmonProtocol level = null;
		if (tok != null && tok.length() >= TEMPLATE.length() && tok.startsWith(PREFIX)) {
			// For "PROTOCOL01v12 rest" the first 'v' is at 10 and the space at 13, giving major
			// "01" and minor "12"; input without the prefix or shorter than the template yields
			// null.
			int vidx = tok.indexOf('v');
			int endidx = tok.indexOf(' ');
			endidx = endidx > 0 ? endidx : tok.length();
			level = new JmonProtocol(tok.substring(PREFIX.length(), vidx), tok.substring(vidx + 1, endidx));
		}
		return level;
	}

	public static JmonProtocol scanAck(String ack) {
		String TEMPLATE = "ACKNOWLEDGEmmvnn";
		String ACK = "ACKNOWLEDGE";
		JmonProtocol level = null;
		if (ack != null && ack.length() >= TEMPLATE.length() && ack.startsWith(ACK)) {
			int vidx = ack.indexOf('v');
			int endidx = ack.indexOf(' ');
			endidx = endidx > 0 ? endidx : ack.length();
			level = new JmonProtocol(ack.substring(ACK.length(), vidx), ack.substring(vidx + 1, endidx));
		}
		return level;
	}
	/** Standard protocol business */
	public boolean isLaterThan(JmonProtocol base) {
		// A null base counts as older, so any level is later than null.
		if (base == null)
			return true;
		return getLevel().compareTo(base.getLevel()) > 0;
	}

	public boolean isEarlierThan(JmonProtocol base) {
	    if (base == null)
	        return false;
	    return getLevel().compareTo(base.getLevel()) < 0;
	}

	/** General methods */
	@Override
	public String toString() {
	    return major + "v" + minor;
	}

	 @Override
    public boolean equals(Object o) {
        if (!(o instanceof JmonProtocol))
            return false;

        return getLevel().equals(((JmonProtocol)o).getLevel());
    }
}

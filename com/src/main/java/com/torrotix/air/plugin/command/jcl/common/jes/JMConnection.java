/*
 * Keeps a line-based client session to JMON. connect opens a socket, agrees a protocol level and
 * signs on; every later request goes through request or getStatus, which reconnect first when
 * disconnect has cleared the socket. A reply is read line by line until its closing "nnn text"
 * line, whose code decides success, and data lines lose their four-character "nnn-" prefix. The
 * host, port and credentials from the last connect are kept so that a reconnect can repeat it.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

import com.torrotix.air.plugin.command.jcl.common.jes.utils.IJESMinerConstants;
import com.torrotix.air.plugin.command.jcl.common.jes.utils.JmonProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A client connection to the JES monitor (JMON). Requests are text lines; a reply is a list of
 * lines "nnn-text" closed by a line "nnn text", where a code of 400 or more is an error.
 * After disconnect the next request connects again with the same host and credentials.
 */
public class JMConnection {

    /**
     * Code expected on the closing line of a STATUS reply.
     */
    private static final String STATUS_LINE_PREFIX = "155";
    /**
     * Closing code that getStatus turns into a null result instead of an error.
     */
    private static final String UNKNOWN_JOB = "550";

    /**
     * Read by connect each time it signs on, so a change takes effect at the next connect or
     * reconnect.
     */
    private boolean useRunId;
    private String host;
    private String port;
    private String userid;
    private String password;

    /**
     * Null means disconnected; ensureConnected then reconnects with the stored host and
     * credentials.
     */
    private Socket socket;
    private JMPrintStream out;
    private JMDataInputStream in;
    private JmonProtocol protocolLevel;

    public void setUseRunId(boolean useRunId) {
        this.useRunId = useRunId;
    }

    /**
     * Connects at protocol level 01v12 and signs on with the run id (the server's user) or the
     * user id and password.
     */
    public void connect(String host, String port, String userid, String password) throws SystemMessageException {
        // Closes any open session first, so connect can be called again on the same object.
        disconnect();
        this.host = host;
        this.port = port;
        this.userid = userid;
        this.password = password;
        try {
            socket = new Socket(host, Integer.parseInt(port));
            out = new JMPrintStream(socket.getOutputStream());
            in = new JMDataInputStream(socket.getInputStream());
        } catch (IOException | NumberFormatException e) {
            // Leaves the object disconnected, so a later request tries to connect again.
            socket = null;
            throw new SystemMessageException("JMON", "ERROR", "Cannot connect to JMON at " + host + ":" + port, e.getMessage());
        }
        JmonProtocol requested = new JmonProtocol(IJESMinerConstants.JMON_PROTOCOL_MAJOR, IJESMinerConstants.JMON_PROTOCOL_MINOR);
        send(requested.getConnectCommand());
        // The acknowledgement is the first line after the connect command; scanAck gives null when
        // the server does not agree to the level.
        protocolLevel = JmonProtocol.scanAck(readLine());
        if (protocolLevel == null) {
            disconnect();
            throw new SystemMessageException("JMON", "ERROR", "JMON did not acknowledge protocol " + requested, "");
        }
        if (useRunId) {
            // Sign-on goes through request, so a closing code of 400 or more throws;
            // ensureConnected sees the new socket and does not recurse.
            request("RUNID");
        } else {
            request("USER " + userid);
            // A null password is sent as an empty one.
            request("PASS " + (password == null ? "" : password));
        }
    }

    public JmonProtocol getProtocolLevel() {
        return protocolLevel;
    }

    /** Submits the JCL; the reply's second word is the job id. */
    public String submit(String jcl) throws SystemMessageException {
        // Splits on LF or CRLF, so "//A\r\n//B\n" gives two lines and the command "SUBMIT 2",
        // which is followed by the lines themselves.
        String[] lines = jcl.split("\r?\n");
        List<String> reply = request("SUBMIT " + lines.length, lines);
        // Returns the whole closing line, code included.
        return reply.get(reply.size() - 1);
    }

    /** The job's "155-" status lines and the closing "155 " line; null for an unknown job. */
    public ArrayList<String> getStatus(String jobId) throws SystemMessageException {
        ensureConnected();
        // Sent directly rather than through request, because request would throw on the 550 code
        // before it could become null.
        send("STATUS " + jobId);
        ArrayList<String> reply = readReply();
        String last = reply.get(reply.size() - 1);
        if (last.startsWith(UNKNOWN_JOB)) {
            return null;
        }
        // Any other error code still throws; a success code other than 155 is rejected below.
        checkReply(last);
        if (!last.startsWith(STATUS_LINE_PREFIX)) {
            throw new SystemMessageException("JMON", "ERROR", "Unexpected status reply", last);
        }
        return reply;
    }

    /** One line per spool data set of the job. */
    public ArrayList<String> sysout(String jobId) throws SystemMessageException {
        return dataLines(request("SYSOUT " + jobId));
    }

    /** The spool data set's lines, at most maxLines of them. */
    public InputStream getOutputSDS(String jobId, String dsName, int maxLines) throws SystemMessageException {
        String text = String.join("\n", dataLines(request("GETDS " + jobId + " " + dsName + " " + maxLines)));
        // Lines are joined with "\n" and end with one more unless there are none, so an empty data
        // set gives an empty stream.
        return new ByteArrayInputStream((text.isEmpty() ? text : text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public void disconnect() {
        if (socket == null) {
            return;
        }
        try {
            // QUIT is sent before closing; the finally clears the socket even when this fails, and
            // host and credentials stay for reconnection.
            send("QUIT");
            socket.close();
        } catch (IOException e) {
            Logger.getDefault().writeDebug("Disconnect: " + e.getMessage());
        } finally {
            socket = null;
        }
    }

    private void ensureConnected() throws SystemMessageException {
        if (socket == null) {
            // A null host means connect was never called, so there is nothing to reconnect to.
            if (host == null) {
                throw new SystemMessageException("JMON", "ERROR", "Not connected to JMON", "");
            }
            connect(host, port, userid, password);
        }
    }

    private List<String> request(String command, String... data) throws SystemMessageException {
        ensureConnected();
        send(command);
        for (String line : data) {
            send(line);
        }
        ArrayList<String> reply = readReply();
        checkReply(reply.get(reply.size() - 1));
        return reply;
    }

    private void send(String line) {
        out.println(line);
        // Flushes so the line reaches JMON before the reply is read.
        out.printStream.flush();
    }

    private String readLine() throws SystemMessageException {
        try {
            String line = in.readLine();
            if (line == null) {
                throw new SystemMessageException("JMON", "ERROR", "JMON closed the connection", host + ":" + port);
            }
            return line;
        } catch (IOException e) {
            throw new SystemMessageException("JMON", "ERROR", "Cannot read from JMON", e.getMessage());
        }
    }

    private ArrayList<String> readReply() throws SystemMessageException {
        ArrayList<String> reply = new ArrayList<>();
        String line;
        do {
            line = readLine();
            reply.add(line);
        } while (!line.matches("\\d{3} .*"));
        return reply;
    }

    private static void checkReply(String last) throws SystemMessageException {
        // The first digit of the code decides: "4xx" and "5xx" throw, with the code as message id
        // and the text after "nnn " as the message.
        if (last.charAt(0) >= '4') {
            throw new SystemMessageException(last.substring(0, 3), "ERROR", last.substring(4), "");
        }
    }

    /** The "nnn-" lines without their code. */
    private static ArrayList<String> dataLines(List<String> reply) {
        ArrayList<String> lines = new ArrayList<>();
        // The closing line is dropped and each data line loses its "nnn-" prefix, so "250-MEM1"
        // becomes "MEM1".
        for (String line : reply.subList(0, reply.size() - 1)) {
            lines.add(line.substring(4));
        }
        return lines;
    }
}

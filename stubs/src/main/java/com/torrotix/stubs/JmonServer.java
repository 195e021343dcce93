/*
 * Stand-in for the JES monitor server JMON (not part of the plug-in; the real one runs on z/OS and
 * hands jobs to JES). It listens on loopback only, on the port given as its argument, and runs no
 * program: a submitted JCL gets a job id and ends at once. JCL with no EXEC statement ends in a
 * JCL error; otherwise each step with PGM=IEFBR14 ends with COND CODE 0000, and a step with any
 * other program abends S806, as on a system without that program, and the steps after it are not
 * executed. The spool holds JESMSGLG, JESJCL (the submitted JCL) and JESYSMSG with an IEF142I
 * line per executed step. It accepts a run id or any non-empty password.
 *
 * Usage: JmonServer <port>
 */
package com.torrotix.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every job in memory for the life of the process, keyed by an id counted from JOB00001
 * again on each start: each connection's session must log on first, SUBMIT hands the JCL lines
 * that follow it to run, which ends the job at once, and STATUS, SYSOUT and GETDS then read that
 * stored job.
 */
public final class JmonServer {

    private static final Pattern JOB_STATEMENT = Pattern.compile("^//(\\S+)\\s+JOB\\b.*");
    private static final Pattern EXEC_STATEMENT = Pattern.compile("^//(\\S*)\\s+EXEC\\s+(?:PGM=)?([^,\\s]+).*");
    private static final Pattern CONNECT = Pattern.compile("CONNECT(\\d+) v(\\d+)");

    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger jobNumber = new AtomicInteger();

    /** A job as it ended: its status return code value and its spool data sets. */
    private static final class Job {
        String id;
        String name;
        String owner;
        String returnCode;
        final Map<String, List<String>> spool = new LinkedHashMap<>();
        final String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        final String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new JmonServer().serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    /** Serves each connection in its own thread until the socket is closed. */
    public void serve(ServerSocket server) throws IOException {
        System.out.println("JMON stand-in listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
        while (!server.isClosed()) {
            Socket client = server.accept();
            new Thread(() -> session(client)).start();
        }
    }

    private void session(Socket client) {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintStream out = new PrintStream(socket.getOutputStream(), true, "UTF-8")) {
            String user = null;
            String pendingUser = null;
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                String command = words[0].toUpperCase();
                Matcher connect = CONNECT.matcher(line.trim());
                if (connect.matches()) {
                    out.println("ACKNOWLEDGE" + connect.group(1) + "v" + connect.group(2));
                } else if (command.equals("QUIT")) {
                    out.println("221 Bye");
                    return;
                } else if (command.equals("RUNID")) {
                    user = System.getProperty("user.name").toUpperCase();
                    out.println("230 " + user + " logged on with the run id");
                } else if (command.equals("USER") && words.length == 2) {
                    pendingUser = words[1].toUpperCase();
                    out.println("331 Password required for " + pendingUser);
                } else if (command.equals("PASS")) {
                    if (pendingUser != null && words.length == 2) {
                        user = pendingUser;
                        out.println("230 " + user + " logged on");
                    } else {
                        out.println("530 Logon incorrect");
                    }
                } else if (user == null) {
                    out.println("530 Not logged on");
                } else if (command.equals("SUBMIT") && words.length == 2) {
                    List<String> jcl = new ArrayList<>();
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        jcl.add(in.readLine());
                    }
                    Job job = run(jcl, user);
                    out.println("200 " + job.id + " submitted as " + job.name);
                } else if (words.length >= 2 && !jobs.containsKey(words[1].toUpperCase())) {
                    out.println("550 Job " + words[1] + " not found");
                } else if (command.equals("STATUS")) {
                    status(jobs.get(words[1].toUpperCase()), out);
                } else if (command.equals("SYSOUT")) {
                    Job job = jobs.get(words[1].toUpperCase());
                    int dsid = 2;
                    for (Map.Entry<String, List<String>> ds : job.spool.entrySet()) {
                        out.println("126-Dsn=" + spoolName(job, ds.getKey(), dsid) + " DD=" + ds.getKey() + " Step=JES2 Proc="
                                + " DSID=" + dsid++ + " LineCnt=" + ds.getValue().size() + " Date=" + job.date + " Time=" + job.time);
                    }
                    out.println("250 End of sysout listing for job " + job.id);
                } else if (command.equals("GETDS") && words.length == 4) {
                    Job job = jobs.get(words[1].toUpperCase());
                    List<String> lines = null;
                    int dsid = 2;
                    for (Map.Entry<String, List<String>> ds : job.spool.entrySet()) {
                        if (spoolName(job, ds.getKey(), dsid++).equals(words[2])) {
                            lines = ds.getValue();
                        }
                    }
                    if (lines == null) {
                        out.println("550 Data set " + words[2] + " not found");
                        continue;
                    }
                    int max = Integer.parseInt(words[3]);
                    for (int i = 0; i < lines.size() && i < max; i++) {
                        out.println("125-" + lines.get(i));
                    }
                    out.println("250 End of data set " + words[2]);
                } else {
                    out.println("500 Unknown command " + command);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("JMON stand-in: " + e);
        }
    }

    private static String spoolName(Job job, String ddName, int dsid) {
        return job.owner + "." + job.name + "." + job.id + ".D" + String.format("%07d", dsid) + "." + ddName;
    }

    /** Ends the job at once as described at the top of this file. */
    private Job run(List<String> jcl, String user) {
        Job job = new Job();
        job.id = String.format("JOB%05d", jobNumber.incrementAndGet());
        job.owner = user;
        Matcher jobStatement = JOB_STATEMENT.matcher(jcl.isEmpty() ? "" : jcl.get(0));
        job.name = jobStatement.matches() ? jobStatement.group(1) : user;
        List<String> log = new ArrayList<>(Arrays.asList(" $HASP100 " + job.name + " ON INTRDR", " $HASP373 " + job.name + " STARTED"));
        List<String> sysmsg = new ArrayList<>();
        job.spool.put("JESMSGLG", log);
        job.spool.put("JESJCL", new ArrayList<>(jcl));
        job.spool.put("JESYSMSG", sysmsg);
        // Status return code: "00", completion kind, detail, system code (hex), user code (hex).
        job.returnCode = "0042000000";
        String abend = null;
        int steps = 0;
        for (String line : jcl) {
            Matcher exec = EXEC_STATEMENT.matcher(line);
            if (!exec.matches()) {
                continue;
            }
            String step = exec.group(1).isEmpty() ? "STEP" + (steps + 1) : exec.group(1);
            steps++;
            if (abend != null) {
                sysmsg.add("IEF272I " + job.name + " " + step + " - STEP WAS NOT EXECUTED.");
            } else if (exec.group(2).equalsIgnoreCase("IEFBR14")) {
                sysmsg.add("IEF142I " + job.name + " " + step + " - STEP WAS EXECUTED - COND CODE 0000");
            } else {
                abend = "S806";
                sysmsg.add("CSV003I REQUESTED MODULE " + exec.group(2).toUpperCase() + " NOT FOUND");
                sysmsg.add("IEF472I " + job.name + " " + step + " - COMPLETION CODE - SYSTEM=806 USER=0000 REASON=00000004");
                job.returnCode = "0085806000";
            }
        }
        if (steps == 0) {
            sysmsg.add("IEFC605I UNIDENTIFIED OPERATION FIELD OR JOB HAS NO STEPS");
            log.add(" $HASP396 " + job.name + " TERMINATED - JCL ERROR");
            job.returnCode = "0003000000";
        } else {
            log.add(" $HASP395 " + job.name + " ENDED - " + (abend == null ? "RC=0000" : "ABEND=" + abend));
        }
        jobs.put(job.id, job);
        return job;
    }

    private static void status(Job job, PrintStream out) {
        out.println("155-Job.Name=" + job.name);
        out.println("155-Job.ID=" + job.id);
        // Class, SYSOUT class, type, hold status and phase are fixed values here whatever the JCL
        // asks for, whereas JES reports each job's own class and its current phase.
        out.println("155-Job.Class=A");
        out.println("155-SYSOUT.Class=A");
        out.println("155-Job.Owner=" + job.owner);
        out.println("155-Job.Type=3");
        out.println("155-Hold.Status=1");
        out.println("155-Job.Phase=20");
        out.println("155-Return.Code=" + job.returnCode);
        out.println("155 End of status listing for job " + job.id);
    }
}

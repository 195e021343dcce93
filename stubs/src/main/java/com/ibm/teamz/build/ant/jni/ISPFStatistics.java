/*
 * Replacement for the ISPF statistics JNI library (not part of the plug-in): a member's ISPF
 * statistics are kept beside it, in ".<member>.stats" inside the PDS folder under ZOS_DATASETS.
 */
package com.ibm.teamz.build.ant.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The setters only fill a Properties object. save() writes it over the whole .stats file, and the
 * constructor needs the member file to exist.
 */
public class ISPFStatistics {

    private final File statisticsFile;
    private final Properties statistics = new Properties();

    public ISPFStatistics(String dataset, String member) throws IOException {
        File pds = new File(System.getenv("ZOS_DATASETS"), dataset.trim().toUpperCase());
        if (!new File(pds, member.trim().toUpperCase()).isFile()) {
            throw new IOException("Member " + dataset + "(" + member + ") not found");
        }
        this.statisticsFile = new File(pds, "." + member.trim().toUpperCase() + ".stats");
    }

    public void setModificationDate(Date date) {
        statistics.setProperty("MODIFIED", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
    }

    public void setModifiedLines(int lines) {
        statistics.setProperty("MODIFIED_LINES", String.valueOf(lines));
    }

    public void setCurrentLines(int lines) {
        statistics.setProperty("CURRENT_LINES", String.valueOf(lines));
    }

    public void setUserId(String userId) {
        statistics.setProperty("USERID", userId);
    }

    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(statisticsFile)) {
            statistics.store(out, null);
        }
    }
}

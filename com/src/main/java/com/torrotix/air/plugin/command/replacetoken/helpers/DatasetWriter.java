/*
 * Writes replaced text back to a data set, one record per line. The static write factory builds an
 * instance and writes at once, and the instance then reports whether any line was cut. Each line
 * is right-trimmed, padded with blanks to the available record length and encoded in the platform
 * default encoding. A line whose bytes exceed the record is cut, and a warning is printed. For
 * names in the quoted //'DSN(MEMBER)' form, ISPF statistics are loaded before writing and saved
 * with the new line count afterwards.
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

import com.ibm.jzos.RecordWriter;
import com.ibm.jzos.ZUtil;
import com.ibm.teamz.build.ant.jni.ISPFStatistics;
import com.ibm.torrotix.zos.dataset.util.DsInfo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Calendar;

public class DatasetWriter {

    /**
     * Set once any record is cut and never reset; the caller reads it after write returns.
     */
    private boolean isDatasetRecordTruncated = false;
    private final String dataset;
    private final String replacedContent;

    private DatasetWriter(String dataset, String replacedContent) {
        this.dataset = dataset;
        this.replacedContent = replacedContent;
    }

    public static DatasetWriter write(String dataset, String replacedContent) throws Exception {
        DatasetWriter datasetWriter = new DatasetWriter(dataset, replacedContent);
        datasetWriter.writeToDataset();
        return datasetWriter;
    }

    private void writeToDataset() throws Exception {
        try (BufferedReader replacedDataReader = new BufferedReader(new StringReader(replacedContent))) {
            ISPFStatistics ispfStatistics = getISPFStats(dataset);

            // 1-based line number, used in truncation warnings and later turned into the line
            // count.
            int lineNo = 1;

            RecordWriter recordWriter = null;
            try {
                recordWriter = RecordWriter.newWriter(dataset, 1);
                DsInfo dsInfo = new DsInfo(dataset);

                String line;
                while ((line = replacedDataReader.readLine()) != null) {
                    // "%-Ns" pads to N characters but never shortens, so an over-long line passes
                    // through whole; for example, with N = 72, "ABC   " becomes "ABC" followed by
                    // 69 blanks.
                    String record = String.format("%-" + dsInfo.getAvailableRecordLength() + "s",
                            line.replaceAll("\\s+$", "")); // triming right space
                    byte[] recordBytes = record.getBytes(ZUtil.getDefaultPlatformEncoding());

                    // Measures encoded bytes, not characters, so multi-byte characters can
                    // overflow even when the character count fits.
                    if (recordBytes.length > dsInfo.getAvailableRecordLength()) {
                        isDatasetRecordTruncated = true;
                        System.out.println("Warning: line " + lineNo + " of " + dataset
                                + " exceeds " + dsInfo.getAvailableRecordLength()
                                + " bytes and will be truncated.");
                        System.out.println(" " + lineNo + " of " + dataset + ": " + line);

                        // Only the first available-record-length bytes are written; the rest of
                        // the line is lost.
                        recordWriter.write(recordBytes, 0, dsInfo.getAvailableRecordLength());
                    } else {
                        recordWriter.write(recordBytes, 0, recordBytes.length);
                    }
                    lineNo++;
                }
            } finally {
                if (recordWriter != null) {
                    recordWriter.close();
                }
            }

            // After the loop, lineNo is one past the last line, so decrementing it gives the
            // number of lines written; the modified-line count is recorded as 0.
            if (ispfStatistics != null) {
                lineNo--;
                updateISPFStats(ispfStatistics, lineNo, 0);
            }
        }
    }

    public boolean isDatasetRecordTruncated() {
        return isDatasetRecordTruncated;
    }

    /**
     * For "//'USER.SRC(PROG1)'", stripping "//'" and the final quote leaves "USER.SRC(PROG1)",
     * which splits into data set "USER.SRC" and member "PROG1". Any other form returns null, so no
     * statistics are kept.
     */
    private ISPFStatistics getISPFStats(String name) throws Exception {
        if (name.startsWith("//'") && name.endsWith(")'")) {
            name = name.substring(3, name.length() - 1);
            String dataset = name.substring(0, name.indexOf("("));
            String member = name.substring(name.indexOf("(") + 1, name.length() - 1);
            return new ISPFStatistics(dataset, member);
        }
        return null;
    }

    /**
     * Stamps the current time, line counts and current user, then saves. A failure prints a stack
     * trace and returns false without affecting the records already written.
     */
    private boolean updateISPFStats(ISPFStatistics stats, int currentLines, int modifiedLines) {
        if (stats == null) {
            // not a member
            return false;
        }

        try {
            Calendar cal = Calendar.getInstance();
            stats.setModificationDate(cal.getTime());
            stats.setModifiedLines(modifiedLines);
            stats.setCurrentLines(currentLines);
            stats.setUserId(ZUtil.getCurrentUser());

            stats.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

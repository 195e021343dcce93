package com.ibm.torrotix.zos.dataset.util;

import com.ibm.jzos.RecordReader;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the text of a sequential data set, a member, or every member of a PDS.
 */
public class DataSetReader {

    private static final String LINE_BREAK = "\n";

    private final String datasetName;

    public DataSetReader(String datasetName) {
        // Quotes are removed, so the name serves unquoted as a map key and can be quoted again for
        // reading.
        this.datasetName = datasetName.trim().replace("'", "");
    }

    /**
     * Each source name ("A.B" or "A.B(MEM)") mapped to its text, one line a record; a PDS gives
     * one entry per member in directory order.
     */
    public Map<String, String> getDataSets() throws IOException {
        Map<String, String> dataSets = new LinkedHashMap<>();
        // A name ending in ')' is taken as one member and read directly, with no catalog lookup.
        if (datasetName.endsWith(")")) {
            dataSets.put(datasetName, read(DatasetHelper.getSlashSlashQuotedDSN(datasetName)));
            return dataSets;
        }
        // The first volume returned for the name is used for the DSCB read.
        String volume = ZFile.locateDSN("'" + datasetName + "'")[0];
        try {
            for (String dataset : DatasetHelper.getMembers(datasetName, volume, "*")) {
                // substring(3, length - 1) strips the "//'" prefix and the closing quote, e.g.
                // "//'A.B(M1)'" gives "A.B(M1)".
                dataSets.put(dataset.substring(3, dataset.length() - 1), read(dataset));
            }
        } catch (IOException | RuntimeException e) {
            // IOException and unchecked exceptions pass through unchanged. Only other checked
            // exceptions are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot read " + datasetName + ": " + e.getMessage(), e);
        }
        return dataSets;
    }

    private static String read(String slashSlashQuotedName) throws IOException {
        StringBuilder text = new StringBuilder();
        RecordReader reader = RecordReader.newReader(slashSlashQuotedName, 0);
        try {
            // The buffer is one logical record length long, so any record fits.
            byte[] record = new byte[reader.getLrecl()];
            int length;
            // A negative length ends the loop. Each record is followed by a line break.
            while ((length = reader.read(record)) >= 0) {
                text.append(new String(record, 0, length, ZUtil.getDefaultPlatformEncoding())).append(LINE_BREAK);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}

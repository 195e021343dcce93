package com.ibm.torrotix.zos.dataset.util;

import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;

/**
 * Record layout of a data set: how many data bytes one record holds.
 */
public class DsInfo {

    /** A variable-length record starts with its 4-byte record descriptor word. */
    private static final int RECORD_DESCRIPTOR_WORD_LENGTH = 4;

    private final int availableRecordLength;

    public DsInfo(String dataset) throws ZFileException {
        // Opened only to read the record format and length; the file is closed below even when
        // reading them fails.
        ZFile zFile = new ZFile(dataset, "rb,type=record");
        try {
            boolean variable = zFile.getRecfm().startsWith("V");
            // Variable records lose their descriptor word: RECFM VB with LRECL 255 leaves 251 data
            // bytes, while FB with LRECL 80 leaves 80.
            availableRecordLength = variable ? zFile.getLrecl() - RECORD_DESCRIPTOR_WORD_LENGTH : zFile.getLrecl();
        } finally {
            zFile.close();
        }
    }

    public int getAvailableRecordLength() {
        return availableRecordLength;
    }
}

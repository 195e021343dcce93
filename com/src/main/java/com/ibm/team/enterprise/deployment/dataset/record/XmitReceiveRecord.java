package com.ibm.team.enterprise.deployment.dataset.record;

/**
 * A record for XmitReceiver.rexx: "binFileName sizeInBytes tempDataset", the XMIT file in the work
 * directory and the data set it is received into.
 */
public class XmitReceiveRecord implements DatasetRecord {

    private final String record;

    public XmitReceiveRecord(String binFileName, long sizeInBytes, String tempDataset) {
        // The size is written in decimal, e.g. "PKG.XMIT 81920 HLQ.TEMP". No part may contain a
        // blank, since the words are split on blanks.
        this.record = binFileName + " " + sizeInBytes + " " + tempDataset;
    }

    @Override
    public String getRecord() {
        return record;
    }
}

/*
 * Allocates and catalogs the named data set, then writes each record's text as one variable-length
 * record. The writer is closed even when a write fails.
 */
package com.ibm.team.enterprise.deployment.dataset.record;

import com.ibm.jzos.RecordWriter;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZUtil;
import com.ibm.torrotix.zos.dataset.alloc.AllocGenericCommandBuilder;

import java.io.IOException;
import java.util.List;

/**
 * Writes records into a new sequential data set (VB 1024), one record per entry.
 */
public final class DatasetRecordsWriter {

    private DatasetRecordsWriter() {
    }

    public static void write(List<? extends DatasetRecord> records, String datasetName) throws IOException {
        // Space is 5 tracks primary and 5 secondary. VB with LRECL 1024 leaves 1020 data bytes a
        // record once the 4-byte descriptor word is taken out.
        new AllocGenericCommandBuilder(datasetName)
                .withSpace("5", "5")
                .withSpaceUnit("TRKS", "")
                .withRecordFormat("VB")
                .withRecordLength("1024")
                .withBlockSize("27998")
                .build()
                .allocate();
        // Opened only after allocation succeeds, with the name passed as //'DSN' so it is used
        // fully qualified.
        RecordWriter writer = RecordWriter.newWriter(ZFile.getSlashSlashQuotedDSN(datasetName, true), 0);
        try {
            for (DatasetRecord record : records) {
                byte[] bytes = record.getRecord().getBytes(ZUtil.getDefaultPlatformEncoding());
                writer.write(bytes, 0, bytes.length);
            }
        } finally {
            writer.close();
        }
    }
}

/*
 * Stand-in for JZOS RecordReader (not part of the plug-in): reads a data set or member of the
 * ZOS_DATASETS folder one record (text line) at a time; fixed-length records are padded to LRECL.
 */
package com.ibm.jzos;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RecordReader {

    private final int lrecl;
    private final boolean fixed;
    private final Iterator<String> records;

    private RecordReader(DatasetStore.Name name) throws ZFileException {
        if (!name.memberFile().isFile()) {
            throw new ZFileException("Cannot open " + name + " for reading");
        }
        this.lrecl = DatasetStore.lrecl(name.dataset);
        this.fixed = DatasetStore.isFixed(name.dataset);
        try {
            List<String> lines = Files.readAllLines(name.memberFile().toPath(), java.nio.charset.StandardCharsets.UTF_8);
            this.records = lines.iterator();
        } catch (IOException e) {
            throw new ZFileException(e.getMessage());
        }
    }

    /**
     * The flags are ignored in this stub; JZOS uses them for the open, such as FLAG_DISP_SHR.
     */
    public static RecordReader newReader(String name, int flags) throws ZFileException {
        try {
            return new RecordReader(DatasetStore.parse(name));
        } catch (RcException e) {
            throw new ZFileException(e.getMessage());
        }
    }

    public int getLrecl() {
        return lrecl;
    }

    /** The next record's bytes, or -1 at the end of the data. */
    public int read(byte[] buffer) {
        if (!records.hasNext()) {
            return -1;
        }
        byte[] record = records.next().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int length = Math.min(record.length, buffer.length);
        System.arraycopy(record, 0, buffer, 0, length);
        if (fixed && length < Math.min(lrecl, buffer.length)) {
            Arrays.fill(buffer, length, Math.min(lrecl, buffer.length), (byte) ' ');
            length = Math.min(lrecl, buffer.length);
        }
        return length;
    }

    public void close() {
    }
}

/*
 * Stand-in for JZOS RecordWriter (not part of the plug-in): writes a data set or member of the
 * ZOS_DATASETS folder from the start, one record (text line) per write; a record is cut at LRECL.
 */
package com.ibm.jzos;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordWriter {

    private final int lrecl;
    private final OutputStream out;

    private RecordWriter(DatasetStore.Name name) throws ZFileException {
        if (!name.file().exists() || (name.member != null && !name.file().isDirectory())) {
            throw new ZFileException("Cannot open " + name + " for writing: data set not found");
        }
        this.lrecl = DatasetStore.lrecl(name.dataset);
        try {
            this.out = new BufferedOutputStream(new FileOutputStream(name.memberFile()));
        } catch (IOException e) {
            throw new ZFileException(e.getMessage());
        }
    }

    /**
     * The flags are ignored in this stub; JZOS uses them for the open, such as FLAG_DISP_OLD.
     */
    public static RecordWriter newWriter(String name, int flags) throws ZFileException {
        try {
            return new RecordWriter(DatasetStore.parse(name));
        } catch (RcException e) {
            throw new ZFileException(e.getMessage());
        }
    }

    public void write(byte[] buffer, int offset, int length) throws ZFileException {
        try {
            out.write(buffer, offset, Math.min(length, lrecl));
            out.write('\n');
        } catch (IOException e) {
            throw new ZFileException(e.getMessage());
        }
    }

    public void close() throws ZFileException {
        try {
            out.close();
        } catch (IOException e) {
            throw new ZFileException(e.getMessage());
        }
    }
}

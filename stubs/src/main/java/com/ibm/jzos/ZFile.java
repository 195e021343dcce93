/*
 * Stand-in for JZOS ZFile (not part of the plug-in): data set names, existence, removal, DSCBs,
 * catalog location and BPXWDYN dynamic allocation, done on the data sets in the ZOS_DATASETS
 * folder (see DatasetStore).
 */
package com.ibm.jzos;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ZFile {

    private static final AtomicInteger DUMMY_DD_COUNTER = new AtomicInteger();

    private final String actualFilename;
    private final String recfm;
    private final int lrecl;

    /** Opens a data set, a member or an allocated DD ("//DD:NAME"). */
    public ZFile(String name, String mode) throws ZFileException {
        // The mode is ignored in this stub, while JZOS ZFile passes it to fopen, as in
        // "rb,type=record".
        DatasetStore.Name dsn = parse(name);
        if (!DatasetStore.exists(dsn)) {
            throw new ZFileException("Data set " + dsn + " does not exist");
        }
        this.actualFilename = dsn.toString();
        this.recfm = DatasetStore.attributes(dsn.dataset).getProperty("RECFM");
        this.lrecl = DatasetStore.lrecl(dsn.dataset);
    }

    public String getRecfm() {
        return recfm;
    }

    public int getLrecl() {
        return lrecl;
    }

    public String getActualFilename() {
        return actualFilename;
    }

    /**
     * Nothing is held open in this stub, so close does nothing; JZOS ZFile.close closes the data
     * set.
     */
    public void close() {
    }

    public static String getSlashSlashQuotedDSN(String name, boolean fullyQualified) {
        String dsn = fullyQualified ? name.trim().replace("'", "") : DatasetStore.qualify(name);
        return "//'" + dsn + "'";
    }

    public static String getFullyQualifiedDSN(String name) {
        return DatasetStore.qualify(name);
    }

    public static String getDefaultHLQ() {
        return DatasetStore.userName();
    }

    public static boolean dsExists(String name) {
        try {
            return DatasetStore.exists(DatasetStore.parse(name));
        } catch (RcException e) {
            return false;
        }
    }

    public static void remove(String name) throws ZFileException {
        DatasetStore.remove(parse(name));
    }

    /** The volumes of a cataloged data set. */
    public static String[] locateDSN(String name) {
        DatasetStore.Name dsn = DatasetStore.parse(name);
        if (!dsn.file().exists()) {
            throw new RcException("Data set " + dsn.dataset + " is not cataloged", 8);
        }
        return new String[] {DatasetStore.attributes(dsn.dataset).getProperty("VOLSER")};
    }

    /** The data set's DSCB chain on the volume: one format 1 DSCB. */
    public static DSCB[] readDSCBChain(String name, String volser) {
        DatasetStore.Name dsn = DatasetStore.parse(name);
        if (!dsn.file().exists()) {
            throw new RcException("No format 1 DSCB for " + dsn.dataset + " on " + volser, 8);
        }
        if (!DatasetStore.attributes(dsn.dataset).getProperty("VOLSER").equalsIgnoreCase(volser)) {
            throw new RcException("Volume " + volser + " not mounted for " + dsn.dataset, 4);
        }
        return new DSCB[] {new Format1DSCB(DatasetStore.attributes(dsn.dataset))};
    }

    /**
     * This stub only makes up a DD name, while JZOS also allocates a DUMMY DD under it.
     */
    public static String allocDummyDDName() {
        return String.format("SYS%05d", DUMMY_DD_COUNTER.incrementAndGet());
    }

    /**
     * Runs a BPXWDYN text: "alloc fi(dd) da(dsn) shr|old reuse" maps the DD to an existing data set,
     * "free fi(dd)" releases it; "alloc ... new catalog" creates the data set with its attributes
     * (or those of like(model)) first. A failure throws RcException, as BPXWDYN's non-zero return code.
     */
    public static void bpxwdyn(String command) {
        Map<String, String> keywords = DatasetStore.keywords(command);
        String dd = keywords.containsKey("fi") ? keywords.get("fi") : keywords.get("dd");
        if (keywords.containsKey("free")) {
            DatasetStore.freeDd(dd);
        } else if (keywords.containsKey("alloc")) {
            DatasetStore.Name dsn = DatasetStore.parse("'" + keywords.get("da") + "'");
            if (keywords.containsKey("new")) {
                DatasetStore.create(dsn.dataset, keywords);
            } else if (!DatasetStore.exists(dsn)) {
                throw new RcException("Data set " + dsn + " not in catalog", 0x4380002);
            }
            DatasetStore.allocateDd(dd, dsn.toString());
        } else {
            throw new RcException("Unsupported BPXWDYN request: " + command, 12);
        }
    }

    private static DatasetStore.Name parse(String name) throws ZFileException {
        try {
            return DatasetStore.parse(name);
        } catch (RcException e) {
            throw new ZFileException(e.getMessage());
        }
    }
}

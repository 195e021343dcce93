package com.ibm.torrotix.zos.dataset.alloc;

import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;

import java.util.Locale;

/**
 * Allocates and catalogs a new data set with a BPXWDYN "alloc ... new catalog" command built by
 * one of the allocation command builders. Blank values are left out of the command.
 */
public class DatasetAllocator {

    private final String datasetName;
    private final StringBuilder keywords = new StringBuilder();

    DatasetAllocator(String datasetName) {
        this.datasetName = datasetName;
    }

    /** Adds keyword(value) unless the value is blank. */
    DatasetAllocator add(String keyword, String value) {
        if (!DatasetHelper.isNullOrEmpty(value)) {
            // The value is trimmed, e.g. add("lrecl", " 80 ") appends " lrecl(80)".
            keywords.append(' ').append(keyword).append('(').append(value.trim()).append(')');
        }
        return this;
    }

    private void addWord(String keyword) {
        keywords.append(' ').append(keyword);
    }

    /** space(p,s), or space(p) when there is no secondary quantity; left out without a primary. */
    void addSpace(String primaryQuantity, String secondaryQuantity) {
        if (DatasetHelper.isNullOrEmpty(primaryQuantity)) {
            return;
        }
        boolean noSecondary = DatasetHelper.isNullOrEmpty(secondaryQuantity);
        // Example: "5" and "5" give space(5,5); "5" and "" give space(5).
        add("space", primaryQuantity.trim() + (noSecondary ? "" : "," + secondaryQuantity.trim()));
    }

    /** TRKS, CYLS or BLKS (blocks of the given length); a blank unit is left out. */
    void addSpaceUnit(String spaceUnit, String blockLength) {
        String unit = spaceUnit == null ? "" : spaceUnit.trim().toUpperCase(Locale.ROOT);
        // Matched by prefix in upper case, so "trks", "Track" and "TRACKS" all give tracks.
        if (unit.startsWith("TRK") || unit.startsWith("TRACK")) {
            addWord("tracks");
        } else if (unit.startsWith("CYL")) {
            addWord("cyl");
        } else if (unit.startsWith("BLK") || unit.startsWith("BLOCK")) {
            add("block", blockLength);
        } else if (!unit.isEmpty()) {
            // Any other unit passes through as a bare keyword in lower case.
            addWord(unit.toLowerCase(Locale.ROOT));
        }
    }

    String getCommand(String ddName) {
        // Example: alloc fi(DD1) da('HLQ.OUT') new catalog space(5,5) tracks msg(wtp). The quotes
        // make the name fully qualified.
        return "alloc fi(" + ddName + ") da('" + datasetName + "') new catalog" + keywords + " msg(wtp)";
    }

    /**
     * Allocates the data set, frees the DD used and returns the allocated data set name (a new
     * generation's real name for a relative GDG reference).
     */
    public String allocate() throws ZFileException {
        // A generated DD name keeps this allocation apart from other DDs in the address space.
        String ddName = ZFile.allocDummyDDName();
        ZFile.bpxwdyn(getCommand(ddName));
        try {
            // The name is read before the free, because reading it opens the DD.
            return DatasetHelper.getGDGNameAssignedToDD(ddName);
        } finally {
            // Runs even if resolving the name fails. The new data set stays cataloged.
            ZFile.bpxwdyn("free fi(" + ddName + ") msg(wtp)");
        }
    }
}

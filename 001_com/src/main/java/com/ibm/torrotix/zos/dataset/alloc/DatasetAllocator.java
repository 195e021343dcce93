package com.ibm.torrotix.zos.dataset.alloc;

import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;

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
            keywords.append(' ').append(keyword).append('(').append(value.trim()).append(')');
        }
        return this;
    }

    DatasetAllocator addWord(String keyword) {
        keywords.append(' ').append(keyword);
        return this;
    }

    String getCommand(String ddName) {
        return "alloc fi(" + ddName + ") da('" + datasetName + "') new catalog" + keywords + " msg(wtp)";
    }

    /**
     * Allocates the data set, frees the DD used and returns the allocated data set name (a new
     * generation's real name for a relative GDG reference).
     */
    public String allocate() throws ZFileException {
        String ddName = ZFile.allocDummyDDName();
        ZFile.bpxwdyn(getCommand(ddName));
        try {
            return DatasetHelper.getGDGNameAssignedToDD(ddName);
        } finally {
            ZFile.bpxwdyn("free fi(" + ddName + ") msg(wtp)");
        }
    }
}

/*
 * Holds one source dataset name, with quotes removed and trimmed, plus a replace flag parsed from
 * a trailing R.
 */
package com.torrotix.air.plugin.command.copy.dataset;

import java.util.Objects;

class SourcePDS {
    private final String pdsName;
    private final boolean isReplaceEnabled;

    public SourcePDS(String pdsName, boolean isReplaceEnabled) {
        this.pdsName = pdsName.replace("'", "").trim();
        this.isReplaceEnabled = isReplaceEnabled;
    }

    public String getPdsName() {
        return pdsName;
    }

    public boolean isReplaceEnabled() {
        return isReplaceEnabled;
    }

    /**
     * Hash and equality use only the name, so entries for the same dataset with different replace
     * flags count as one in a set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(pdsName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SourcePDS))
            return false;
        SourcePDS other = (SourcePDS) obj;
        return Objects.equals(pdsName, other.pdsName);
    }

}

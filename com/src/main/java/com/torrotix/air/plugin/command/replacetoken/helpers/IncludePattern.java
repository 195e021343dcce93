/*
 * Splits an include entry at parentheses, so "A.B(X*)" gives "A.B" and "X*"; absent parts become
 * empty strings, and the caller skips entries with no dataset pattern.
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

public class IncludePattern {
    private final String datasetPattern;
    private final String memberPattern;

    public IncludePattern(String includeEntry) {
        String[] items = includeEntry.split("\\(|\\)");

        datasetPattern = items.length > 0 ? items[0] : "";
        memberPattern = items.length > 1 ? items[1] : "";
    }

    public String getDatasetPattern() {
        return datasetPattern;
    }

    public String getMemberPattern() {
        return memberPattern;
    }
}

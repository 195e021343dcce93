/*
 * Splits an exclude entry at parentheses, so "A.B(X*)" gives dataset "A.B" and member "X*";
 * without parentheses the member pattern defaults to "*".
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

public class ExcludePattern {
    private final String datasetPattern;
    private final String memberPattern;

    public ExcludePattern(String excludeEntry) {
        String[] items = excludeEntry.split("\\(|\\)");

        datasetPattern = items.length > 0 ? items[0] : null;
        memberPattern = items.length > 1 ? items[1] : "*";
    }

    public String getDatasetPattern() {
        return datasetPattern;
    }

    public String getMemberPattern() {
        return memberPattern;
    }
}

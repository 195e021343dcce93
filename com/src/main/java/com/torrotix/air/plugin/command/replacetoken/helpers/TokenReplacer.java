/*
 * Replaces every literal occurrence of each map key in a text with its value and sums the match
 * counts per key. The static replace factory does this work at construction, and the getters then
 * expose the total count and the new text.
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

import com.ibm.torrotix.zos.common.util.StringHelper;

import java.util.Map;

public class TokenReplacer {
    private int replacedTokenCount = 0;
    private String datasetContent;
    private final Map<String, String> replaceTokens;

    private TokenReplacer(String datasetContent, Map<String, String> replaceTokens) {
        this.datasetContent = datasetContent;
        this.replaceTokens = replaceTokens;
    }

    public static TokenReplacer replace(String datasetContent, Map<String, String> replaceTokens) {
        TokenReplacer tokenReplacer = new TokenReplacer(datasetContent, replaceTokens);
        tokenReplacer.replaceTokens();
        return tokenReplacer;
    }

    /**
     * Tokens are applied one after another on the running text, so a value inserted by one token
     * can be matched and counted by a later token. Calling this again works on the already
     * replaced text and adds to the count.
     */
    public void replaceTokens() {
        for (String token : replaceTokens.keySet()) {
            String value = replaceTokens.get(token);
            int matchCount = StringHelper.countMatches(datasetContent, token);

            // Keys with no matches leave the text and the count unchanged; String.replace
            // substitutes literally, with no regex.
            if (matchCount > 0) {
                replacedTokenCount += matchCount;
                datasetContent = datasetContent.replace(token, value);
            }
        }
    }

    public int getReplacedTokenCount() {
        return replacedTokenCount;
    }

    public String getReplacedContent() {
        return datasetContent;
    }
}

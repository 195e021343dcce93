package com.torrotix.air.plugin.command.jcl.submit;

import com.ibm.torrotix.zos.common.util.StringHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies "key->value" lines from a multi-line token list to JCL text and counts how many keys
 * were replaced.
 */
final class JclTokenReplacer {

    private static final String TOKEN_DELIMITER = "->";
    /**
     * Requires at least one character before "->". The value may be empty.
     */
    private static final String REPLACE_TOKEN_REGEX = ".+" + TOKEN_DELIMITER + ".*";
    private static final Pattern REPLACE_TOKEN_REGEX_PATTERN = Pattern.compile(REPLACE_TOKEN_REGEX);

    private final String tokensToBeReplaced;
    private int noOfReplaceOccurrences;

    public JclTokenReplacer(final String tokensToBeReplaced) {
        this.noOfReplaceOccurrences = 0;
        this.tokensToBeReplaced = tokensToBeReplaced;
    }

    /**
     * This method replaces the token keys with their respective values in the provided JCL.
     *
     * @param jcl
     * @return JCL with tokens replaced.
     * @throws IOException
     */
    public String getJclWithTokensReplaced(String jcl) throws IOException {
        try (BufferedReader reader = new BufferedReader(new StringReader(tokensToBeReplaced))) {
            String tokenLine;
            while ((tokenLine = reader.readLine()) != null) {
                // A blank line trims to "" and fails the pattern, so empty lines in the token list
                // also raise InvalidInputException.
                if (isInvalidToken(tokenLine)) {
                    // invalid token formats should be detected before attempting to submit the JCL
                    throw new InvalidInputException(
                            "Found invalid explicit token " + tokenLine + ". Token must be of format key->value.");
                }

                // Tokens are applied in list order, so later keys also match text produced by
                // earlier values.
                jcl = replaceToken(jcl, tokenLine);
            }
        }

        return jcl;
    }

    /**
     * This method checks if the token string is in the "key->value" format.
     *
     * @param tokenLine
     * @return
     */
    private boolean isInvalidToken(String tokenLine) {
        Matcher replaceTokenMatcher = REPLACE_TOKEN_REGEX_PATTERN.matcher(tokenLine.trim());
        return !replaceTokenMatcher.find();
    }

    /*
     * This method replaces the token key with the token value defining it.
     */
    private String replaceToken(String jcl, String tokenLine) {
        // Splits at the first "->", so a value may itself contain "->".
        int indexOfDelimiter = tokenLine.indexOf(TOKEN_DELIMITER);
        String tokenKey = getTokenKey(tokenLine, indexOfDelimiter).trim();
        // The key is trimmed, but the value keeps its spaces, including any directly after "->".
        String tokenValue = getTokenValue(tokenLine, indexOfDelimiter);

        // Counted before replacing. The total accumulates across every call on this instance.
        this.noOfReplaceOccurrences += StringHelper.countMatches(jcl, tokenKey); // to show replacement counts
        return jcl.replace(tokenKey, tokenValue);
    }

    private String getTokenKey(String tokenLine, int indexOfDelimiter) {
        return tokenLine.substring(0, indexOfDelimiter);
    }

    private String getTokenValue(String tokenLine, int indexOfDelimiter) {
        return tokenLine.substring(indexOfDelimiter + TOKEN_DELIMITER.length());
    }

    public int getNoOfReplaceOccurrences() {
        return noOfReplaceOccurrences;
    }

}

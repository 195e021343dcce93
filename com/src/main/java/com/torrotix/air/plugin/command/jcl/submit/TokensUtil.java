package com.torrotix.air.plugin.command.jcl.submit;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a token text into per-job groups at lines that start with "//".
 */
final class TokensUtil {
    private static final String LINE_BREAK = "\n";
    private static final String TWO_FORWARD_SLASHES = "//";
    private static final String NEWLINE_WITH_TWO_FORWARD_SLASHES = LINE_BREAK + TWO_FORWARD_SLASHES;
    private static final String TWO_FORWARD_SLASHES_WITH_NEWLINE = TWO_FORWARD_SLASHES + LINE_BREAK;

    private TokensUtil() {
    }

    /**
     * Splits the JCL Tokens passed by the user into groups of tokens. Returns a List where each element represents the
     * set of tokens to be replaced into one JCL.
     * Example: a=1
     * //
     * b=2
     * Here, a=1 is one element of Tokens List and b=2 is another element of Tokens list.
     */
    public static List<String> loadTokenGroupsIntoList(String jclTokenGroups) {
        // A leading "//" line has no newline before it, so the split below would not match it;
        // dropping it avoids a group beginning with "//".
        if (jclTokenGroups.startsWith(TWO_FORWARD_SLASHES_WITH_NEWLINE)) {
            jclTokenGroups = removeStartingDoubleSlashesLine(jclTokenGroups);
        }
        List<String> jclTokenGroupsList = new ArrayList<>();
        // The separator is "\n//", so text after the slashes on that line becomes part of the next
        // group. For example, "a=1\n//\nb=2" gives "a=1" and "b=2".
        String[] tokenGroups = jclTokenGroups.split(NEWLINE_WITH_TWO_FORWARD_SLASHES);

        for (String tokenGroup : tokenGroups) {
            tokenGroup = tokenGroup.trim();
            // Blank groups are dropped, so an empty input gives an empty list.
            if (!tokenGroup.isEmpty())
                jclTokenGroupsList.add(tokenGroup);
        }
        
        return jclTokenGroupsList;
    }

    private static String removeStartingDoubleSlashesLine(String jclTokenGroups) {
        return jclTokenGroups.substring(TWO_FORWARD_SLASHES_WITH_NEWLINE.length());
    }
}

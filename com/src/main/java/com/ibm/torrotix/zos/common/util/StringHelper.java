package com.ibm.torrotix.zos.common.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class contains useful methods to work with strings
 *
 */
public final class StringHelper {

    /**
     * Utility classes should not have a public or default constructor.
     */
    private StringHelper() {
    }

    public static int countMatches(String str, String findStr) {
        int count = 0;
        // The search resumes after the whole match, so overlapping matches are not counted: "aaaa"
        // with "aa" gives 2, not 3. An empty findStr never advances and loops forever.
        for (int idx = 0; (idx = str.indexOf(findStr, idx)) != -1; idx += findStr.length()) {
            count++;
        }
        return count;
    }
    
    /**
     * Read the string and return it line by line.
     * @param str input string
     * @return list of string lines
     */
    public static List<String> getLines(String str) {
        // Lines split on \n, \r or \r\n without terminators; an empty string yields an empty list.
        return new BufferedReader(new StringReader(str)) //
        .lines() //
        .collect(Collectors.toList());
    }
}

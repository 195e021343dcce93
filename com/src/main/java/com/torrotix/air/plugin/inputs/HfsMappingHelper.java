package com.torrotix.air.plugin.inputs;

import com.ibm.torrotix.zos.common.util.StringHelper;

import java.util.stream.Collectors;

/**
 * The HFS mapping input comes in two forms: a single target directory for every source
 * directory (the older form), or lines "sourceDirectory,targetDirectory".
 */
public final class HfsMappingHelper {

    private static final String COMMA = ",";
    private static final String ALL_SOURCES = "*";

    private HfsMappingHelper() {
    }

    /**
     * A comma anywhere selects the newer form, so a single directory whose name holds a comma is
     * read as a mapping line.
     */
    public static boolean hasCommaSeparatedMapping(String hfsMappingText) {
        return hfsMappingText.contains(COMMA);
    }

    /**
     * The mapping as "source,target" lines: blank lines dropped, each line trimmed; a single
     * directory becomes "*,directory". Empty text gives an empty mapping.
     */
    public static String determineMapping(String hfsMappingText) {
        String text = hfsMappingText.trim();
        if (text.isEmpty()) {
            return "";
        }
        // The check runs on the trimmed text, so blanks around a single directory are dropped.
        if (!hasCommaSeparatedMapping(text)) {
            return ALL_SOURCES + COMMA + text;
        }
        // Lines without a comma of their own are kept; only blank lines are removed.
        return StringHelper.getLines(text).stream()
                .map(String::trim)
                .filter(line -> !line.isEmpty())
                .collect(Collectors.joining("\n"));
    }
}

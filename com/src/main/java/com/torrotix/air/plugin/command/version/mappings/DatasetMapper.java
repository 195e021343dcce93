/*
 * Parses data set mapping text into two ordered maps, one for plain source names and one for
 * wildcard sources turned into regular expressions; callers read both through the Mapper getters.
 */
package com.torrotix.air.plugin.command.version.mappings;

import com.ibm.torrotix.zos.common.util.StringHelper;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data set mappings, one "source,target" a line in upper case. A source with '*' (any characters)
 * or '%' (one character) goes to the regular-expression map, in line order.
 */
public final class DatasetMapper implements Mapper {

    private final Map<String, String> withoutRegEx = new LinkedHashMap<>();
    private final Map<String, String> withRegEx = new LinkedHashMap<>();

    private DatasetMapper() {
    }

    public static DatasetMapper from(String mappingText) {
        DatasetMapper mapper = new DatasetMapper();
        // The whole text, targets included, is upper-cased before parsing, and blank lines are
        // skipped.
        for (String line : StringHelper.getLines(mappingText.toUpperCase())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.split(",");
            // A line must split into exactly two non-blank parts, so "A.B" or "A,B,C" throws.
            if (parts.length != 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
                throw new InvalidInputException("Invalid dataset mapping " + line.trim()
                        + ". Each line must be in the format '<source dataset>,<target dataset>'.");
            }
            // Quotes are removed after trimming, so "'a.b', x.y" maps A.B to X.Y.
            String source = parts[0].trim().replace("'", "");
            String target = parts[1].trim().replace("'", "");
            if (source.contains("*") || source.contains("%")) {
                // Any '%' in the helper's pattern becomes '.', which matches one character.
                mapper.withRegEx.put(DatasetHelper.makeRegexPattern(source).replace("%", "."), target);
            } else {
                // A repeated source replaces the earlier target but keeps its first position in
                // the map.
                mapper.withoutRegEx.put(source, target);
            }
        }
        return mapper;
    }

    @Override
    public Map<String, String> getSrcTargetMapWithoutRegEx() {
        // Returns the map field itself, not a copy.
        return withoutRegEx;
    }

    @Override
    public Map<String, String> getSrcTargetMapWithRegEx() {
        return withRegEx;
    }
}

package com.ibm.torrotix.zos.generate.artifact.info.utils;

import com.ibm.torrotix.zos.common.util.StringHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads custom property filters, one "name=value" a line.
 */
public final class CustomPropertiesParser {

    private CustomPropertiesParser() {
    }

    /** Blank lines are skipped; a line without '=' gives the name with an empty value. */
    public static Map<String, String> parseIntoMap(String lines) {
        Map<String, String> properties = new LinkedHashMap<>();
        for (String line : StringHelper.getLines(lines)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // Splits at the first '=' only, so "a = b=c" gives name "a" with value "b=c".
            String[] parts = line.split("=", 2);
            // A repeated name keeps its first position but takes the last value.
            properties.put(parts[0].trim(), parts.length == 2 ? parts[1].trim() : "");
        }
        return properties;
    }
}

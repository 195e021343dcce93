package com.torrotix.air.plugin.command.version.mappings;

import java.util.Map;

/**
 * Source to target mappings: plain source names, and sources with wildcards as regular
 * expressions that must match a whole name.
 */
public interface Mapper {

    /**
     * Keys are exact source names; values are their targets.
     */
    Map<String, String> getSrcTargetMapWithoutRegEx();

    /**
     * Keys are regular expressions; values are the targets for the names they match.
     */
    Map<String, String> getSrcTargetMapWithRegEx();
}

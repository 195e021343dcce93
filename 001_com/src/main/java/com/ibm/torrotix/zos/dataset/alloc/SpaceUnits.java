package com.ibm.torrotix.zos.dataset.alloc;

import java.util.Locale;

/**
 * The space keywords the allocation builders share.
 */
final class SpaceUnits {

    private SpaceUnits() {
    }

    /** "p,s", or "p" when there is no secondary quantity. */
    static String space(String primaryQuantity, String secondaryQuantity) {
        if (primaryQuantity == null || primaryQuantity.trim().isEmpty()) {
            return "";
        }
        boolean noSecondary = secondaryQuantity == null || secondaryQuantity.trim().isEmpty();
        return primaryQuantity.trim() + (noSecondary ? "" : "," + secondaryQuantity.trim());
    }

    static void add(DatasetAllocator allocator, String spaceUnit, String blockLength) {
        String unit = spaceUnit == null ? "" : spaceUnit.trim().toUpperCase(Locale.ROOT);
        if (unit.startsWith("TRK") || unit.startsWith("TRACK")) {
            allocator.addWord("tracks");
        } else if (unit.startsWith("CYL")) {
            allocator.addWord("cyl");
        } else if (unit.startsWith("BLK") || unit.startsWith("BLOCK")) {
            allocator.add("block", blockLength);
        } else if (!unit.isEmpty()) {
            allocator.addWord(unit.toLowerCase(Locale.ROOT));
        }
    }
}

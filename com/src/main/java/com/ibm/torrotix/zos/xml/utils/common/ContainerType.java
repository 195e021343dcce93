package com.ibm.torrotix.zos.xml.utils.common;

/**
 * The kind of a manifest container; manifests write it as "PDS", "sequential" or "directory".
 */
public enum ContainerType {
    PDS, SEQUENTIAL, DIRECTORY;

    /** The type for a manifest's type word, in any letter case. */
    public static ContainerType fromTypeWord(String typeWord) {
        // An unknown or empty word makes valueOf throw IllegalArgumentException, so an absent type
        // attribute fails parsing; "sequential" maps to SEQUENTIAL.
        return valueOf(typeWord.trim().toUpperCase());
    }
}

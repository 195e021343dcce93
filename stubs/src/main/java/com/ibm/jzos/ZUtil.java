/*
 * Stand-in for JZOS ZUtil (not part of the plug-in): data sets are kept as UTF-8 text, and the
 * current user is the upper-cased login name.
 */
package com.ibm.jzos;

public final class ZUtil {

    private ZUtil() {
    }

    /** No system symbols are defined here, so the text comes back as it is. */
    public static String substituteSystemSymbols(String text, boolean warn) {
        return text;
    }

    /**
     * This stub always gives UTF-8; JZOS gives the platform's default code page, EBCDIC on z/OS.
     */
    public static String getDefaultPlatformEncoding() {
        return "UTF-8";
    }

    public static String getCurrentUser() {
        return DatasetStore.userName();
    }
}

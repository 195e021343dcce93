package com.ibm.torrotix.zos.common.util;

/**
 * Console output in the plug-in's log layout: action titles and indented process output.
 */
public final class Console {

    private Console() {
    }

    public static void printActionTitle(String title) {
        // A blank line comes before each title.
        System.out.println();
        System.out.println(title);
    }

    public static void printProcessOutput(String output) {
        // Three blanks set process output apart from the action titles.
        System.out.println("   " + output);
    }
}

/*
 * Stand-in for JZOS Format1DSCB (not part of the plug-in): DSORG and RECFM from the data set's
 * attributes in the ZOS_DATASETS folder.
 */
package com.ibm.jzos;

import java.util.Properties;

public class Format1DSCB extends DSCB {

    private final int dsorg;
    private final int recfm;

    Format1DSCB(Properties attributes) {
        this.dsorg = "PO".equals(attributes.getProperty("DSORG")) ? 0x0200 : 0x4000;
        this.recfm = recfmBits(attributes.getProperty("RECFM"));
    }

    static int recfmBits(String recfm) {
        int bits = 0;
        for (char c : recfm.replace(",", "").toUpperCase().toCharArray()) {
            switch (c) {
                case 'F': bits |= 0x80; break;
                case 'V': bits |= 0x40; break;
                case 'U': bits |= 0xC0; break;
                case 'B': bits |= 0x10; break;
                case 'S': bits |= 0x08; break;
                case 'A': bits |= 0x04; break;
                default: break;
            }
        }
        return bits;
    }

    public int getDS1DSORG() {
        return dsorg;
    }

    public int getDS1RECFM() {
        return recfm;
    }
}

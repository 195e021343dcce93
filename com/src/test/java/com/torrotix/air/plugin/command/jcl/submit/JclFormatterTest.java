/*
 * Checks that JclFormatter, using code page Cp1047, keeps the character in column 72 in place when
 * a replaced value makes a JCL line shorter or longer.
 */
package com.torrotix.air.plugin.command.jcl.submit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JclFormatterTest {

    @Test
    public void ebcdicBlanksPadAndTrimContinuedLines() throws Exception {
        // %-71sX pads the statement to 71 columns and puts X in column 72, so both expected
        // results carry X in the same column.
        String original = String.format("%-71sX", "//S1 EXEC PGM=IEFBR14,PARM=@@P@@");
        String shorter = original.replace("@@P@@", "AB");
        String longer = original.replace("@@P@@", "ABCDEFGH");
        JclFormatter formatter = new JclFormatter("Cp1047");
        assertEquals(String.format("%-71sX", "//S1 EXEC PGM=IEFBR14,PARM=AB"),
                formatter.getFormattedJcl(original, shorter));
        assertEquals(String.format("%-71sX", "//S1 EXEC PGM=IEFBR14,PARM=ABCDEFGH"),
                formatter.getFormattedJcl(original, longer));
    }
}

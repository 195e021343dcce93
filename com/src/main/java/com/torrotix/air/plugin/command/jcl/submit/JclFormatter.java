package com.torrotix.air.plugin.command.jcl.submit;

import com.ibm.torrotix.zos.common.util.StringHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fits token-replaced JCL lines back into the 71-column code area. Columns 72-80 are kept from the
 * original line.
 */
class JclFormatter {

    private static final int JCL_CODE_LENGTH = 71;
    private static final int JCL_LENGTH_WITH_LINE_NUMBERS = 80;
    private static final int JCL_LENGTH_WITHOUT_LINE_NUMBERS = JCL_CODE_LENGTH + 1;
    private static final String LINE_BREAK = "\n";
    private static final String JCL_COMMENT_PREFIX = "//*";
    private static final String SINGLE_SPACE = " ";

    private final String encoding;
    private final byte byteForSpace;

    private boolean isJclLineExceeds71CharsLimit;

    public JclFormatter(String encoding) {
        this.isJclLineExceeds71CharsLimit = false;
        this.encoding = encoding;
        // Computed once, because the byte for a blank differs between encodings such as ASCII and
        // EBCDIC code pages. An unsupported encoding fails here as a RuntimeException.
        this.byteForSpace = getByteForSpace();
    }

    private byte getByteForSpace() {
        try {
            byte[] whitespaceBytes = SINGLE_SPACE.getBytes(encoding);
            return whitespaceBytes[0];
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getFormattedJcl(final String originalJcl, final String jclWithReplacedTokens)
            throws UnsupportedEncodingException {

        List<String> originalJclLines = StringHelper.getLines(originalJcl);
        List<String> jclLinesWithReplacedTokens = StringHelper.getLines(jclWithReplacedTokens);
        List<String> formattedJclLines = new ArrayList<>();

        // Original lines are looked up by the same index. Replacement must therefore keep the line
        // count, so a token value containing a line break misaligns the lines or runs past the
        // original list.
        for (int lineNo = 0; lineNo < jclLinesWithReplacedTokens.size(); lineNo++) {
            String jclLineWithReplacedTokens = jclLinesWithReplacedTokens.get(lineNo);
            String originalJclLine = originalJclLines.get(lineNo);

            formattedJclLines.add(getFormattedJclLine(jclLineWithReplacedTokens, originalJclLine, lineNo));
        }

        // Checked only after the loop, so every overlong line is printed before the single
        // exception is thrown.
        if (isJclLineExceeds71CharsLimit) {
            throw new InvalidInputException("Job not submitted because the content exceed 71 bytes after replacing " +
                    "tokens.");
        }

        return String.join(LINE_BREAK, formattedJclLines);
    }

    private String getFormattedJclLine(String jclLineWithReplacedTokens, String originalJclLine, int lineNo)
            throws UnsupportedEncodingException {
        // Comment lines pass through unchanged, whatever their length.
        if (isJclCommentLine(jclLineWithReplacedTokens)) {
            return jclLineWithReplacedTokens;
        }

        // Lines with sequence numbers or a continuation character keep the original length, so the
        // metadata stays in its columns.
        if (isJclLineContainsPunchCardNumbersOrContinuationCharacter(originalJclLine)) {
            if (jclLineWithReplacedTokens.length() < originalJclLine.length()) {
                return getJclLineWithBlanksFilled(originalJclLine, jclLineWithReplacedTokens);
            }
            else if (jclLineWithReplacedTokens.length() == originalJclLine.length()) {
                return jclLineWithReplacedTokens;
            }
            else {
                return getJclLineWithBlanksRemoved(originalJclLine, jclLineWithReplacedTokens, originalJclLine.length()
                , lineNo);
            }
        }
        else {
            // A plain line up to 71 characters passes unchanged. A longer one only succeeds if
            // trailing blanks can be dropped.
            if (jclLineWithReplacedTokens.length() <= JCL_CODE_LENGTH) {
                return jclLineWithReplacedTokens;
            }

            return getJclLineWithBlanksRemoved(originalJclLine, jclLineWithReplacedTokens, JCL_CODE_LENGTH, lineNo);
        }
    }

    private boolean isJclCommentLine(String jclLine) {
        return jclLine.startsWith(JCL_COMMENT_PREFIX);
    }

    /*
     * In JCL, a line may or may not contain punch card numbers at the 73rd to 80th characters range. If the line holds
     * punch card numbers, then the actual JCL code is restricted to bytes 1-71. A 72 character line whose 72nd
     * character is not blank carries a continuation character.
     */
    private boolean isJclLineContainsPunchCardNumbersOrContinuationCharacter(String originalJclLine)
            throws UnsupportedEncodingException {
        // && binds tighter than ||. This matches an 80-character line, or a 72-character line
        // whose 72nd column is not blank.
        return originalJclLine.length() == JCL_LENGTH_WITH_LINE_NUMBERS || originalJclLine.length() == JCL_LENGTH_WITHOUT_LINE_NUMBERS && hasContinuationCharacter(originalJclLine);
    }

    private boolean hasContinuationCharacter(final String jclLine) throws UnsupportedEncodingException {
        final byte[] jclLineBytes = jclLine.getBytes(encoding);

        // Index 71 is column 72. Byte and character positions are treated as equal, which assumes
        // a single-byte encoding.
        byte jclLine72CharacterByte = jclLineBytes[JCL_CODE_LENGTH];
        return jclLine72CharacterByte != this.byteForSpace;
    }

    /**
     * This method ensures that the JCL line length doesn't exceed 71 code characters. It also ensures the punch card
     * numbers or continuation character remain the same position as in the original JCL line.
     *
     * @param originalJclLine
     * @param jclLineWithReplacedTokens
     * @param availableJclLineLength
     * @param lineNumber
     * @return
     * @throws UnsupportedEncodingException
     */
    private String getJclLineWithBlanksRemoved(String originalJclLine, String jclLineWithReplacedTokens,
            int availableJclLineLength, int lineNumber) throws UnsupportedEncodingException {

        byte[] jclRecordBytesAfterTokenReplace = jclLineWithReplacedTokens.getBytes(encoding); // Line Record

        byte[] tempArray = new byte[availableJclLineLength];
        Arrays.fill(tempArray, byteForSpace);

        // 80 - 71 = 9 for sequence numbers, 72 - 71 = 1 for a continuation character, and 71 - 71
        // = 0 for a plain line.
        int metadataLength = availableJclLineLength - JCL_CODE_LENGTH; // 9, 1 or 0
        int jclRecordLengthWithoutLineMetaInfoAndSpaces = jclLineWithReplacedTokens.length() - metadataLength;

        // Starts at the last byte before the metadata and walks back over blanks. For example, a
        // 75-character line with 1 metadata column starts at index 73.
        do {
            // decrement length until there is no blank space
            --jclRecordLengthWithoutLineMetaInfoAndSpaces;
        }
        while (jclRecordBytesAfterTokenReplace[jclRecordLengthWithoutLineMetaInfoAndSpaces] == byteForSpace);

        // Converts the index of the last non-blank byte into a count of bytes to keep.
        ++jclRecordLengthWithoutLineMetaInfoAndSpaces;

        // The code itself is still too long after trimming. The line is flagged and an empty
        // placeholder is returned, so the remaining lines are still checked.
        if (jclRecordLengthWithoutLineMetaInfoAndSpaces > JCL_CODE_LENGTH) {
            System.out.println("Error: line " + (lineNumber + 1) + " exceeds " + JCL_CODE_LENGTH + " bytes.");
            System.out.println((lineNumber + 1) + ":" + jclLineWithReplacedTokens);

            isJclLineExceeds71CharsLimit = true;
            return "";
        }

        // Copy leading record without trailing spaces
        System.arraycopy(jclRecordBytesAfterTokenReplace, 0, tempArray, 0, jclRecordLengthWithoutLineMetaInfoAndSpaces);

        // Copy back line metadata (optional continuation character and optional sequence numbers)
        if (metadataLength > 0) {
            System.arraycopy(originalJclLine.getBytes(encoding), JCL_CODE_LENGTH, tempArray, JCL_CODE_LENGTH, metadataLength);
        }

        return new String(tempArray, encoding);
    }

    private String getJclLineWithBlanksFilled(String originalJclLine, String jclLineWithReplacedTokens)
            throws UnsupportedEncodingException {
        // Pads a shortened line with blanks so the metadata returns to column 72. For example,
        // original 80 and replaced 76 gives 67 code bytes, blanks at 67-70 and metadata at 71-79.
        byte[] tempArray = new byte[originalJclLine.length()];
        Arrays.fill(tempArray, byteForSpace);

        int metadataLength = originalJclLine.length() - JCL_CODE_LENGTH; // either 9 or 1

        // Copy leading record without the line metadata
        System.arraycopy(jclLineWithReplacedTokens.getBytes(encoding), 0, tempArray, 0,
                jclLineWithReplacedTokens.length() - metadataLength);

        // Copy back line metadata (optional continuation character and sequence numbers)
        System.arraycopy(originalJclLine.getBytes(encoding), JCL_CODE_LENGTH, tempArray, JCL_CODE_LENGTH, metadataLength);

        return new String(tempArray, encoding);
    }

}

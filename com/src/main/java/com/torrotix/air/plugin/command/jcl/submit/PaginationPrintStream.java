package com.torrotix.air.plugin.command.jcl.submit;

import com.ibm.torrotix.zos.common.util.FileHelper;
import com.ibm.torrotix.zos.common.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Echoes to System.out with autoflush and tracks the line count of stdOut.txt. Each submission
 * banner is padded so that it starts on a new page.
 */
class PaginationPrintStream extends PrintStream {

    private static final String STDOUT_TXT = "stdOut.txt";
    private static final int MAX_LINE_COUNT_FOR_FIRST_PAGE = 999;
    private static final int MAX_LINE_COUNT_FOR_LATER_PAGES = 1000;
    private static final String NEW_LINE = "\n";

    private int stdOutFileLineCount;

    public PaginationPrintStream(final String stdOutDirectoryPath) throws IOException {
        super(System.out, true);

        String stdOutFilePath = stdOutDirectoryPath + File.separator + STDOUT_TXT;
        // Starts from the existing file's line count, so page boundaries line up with output
        // already written.
        stdOutFileLineCount = FileHelper.getFileLineCount(stdOutFilePath);
    }

    @Override
    public void print(String s) {
        // Text written through print is not counted. Output without a trailing line break can
        // shift the page alignment.
        super.print(s);
    }

    @Override
    public void println(String str) {
        if (str == null) {
            str = "";
        }
        else if (str.contains(NEW_LINE)) {
            // Strings with embedded line breaks are counted here and are never checked for the
            // banner.
            stdOutFileLineCount += StringHelper.countMatches(str, NEW_LINE); // count embedded line breaks
        }
        else if (str.contains("=================================== Submitting")) {
            int noOfBlankLinesToBeAdded = determineNoOfBlankLinesToBeAdded(stdOutFileLineCount);

            stdOutFileLineCount += noOfBlankLinesToBeAdded;
            super.print(getBlankLines(noOfBlankLinesToBeAdded)); // add blank lines at the end of current page
        }

        ++stdOutFileLineCount; // +1 for this newly added line
        super.println(str);
    }

    /*
     * This method determines how many blank lines need to be added to the stdout file so that
     * the submission banner starts on a new page. The first page holds 999 lines, later pages 1000.
     */
    private int determineNoOfBlankLinesToBeAdded(int stdOutFileLineCount) {
        // For example, a count of 950 gives 49 blanks, so the banner becomes line 1000. A count of
        // 2500 overflows by 1501, which leaves 501 lines on the last page and needs 499 blanks.
        if (stdOutFileLineCount <= MAX_LINE_COUNT_FOR_FIRST_PAGE) {
            // return the number of blank lines needed to fill up the first page
            return MAX_LINE_COUNT_FOR_FIRST_PAGE - stdOutFileLineCount;
        }

        // count the lines beyond the first page to determine how full the last page is
        int noOfLinesOverflowingFirstPage = stdOutFileLineCount - MAX_LINE_COUNT_FOR_FIRST_PAGE;

        boolean isLastPageCompletelyFilled = (noOfLinesOverflowingFirstPage % MAX_LINE_COUNT_FOR_LATER_PAGES == 0);
        if (isLastPageCompletelyFilled) {
            return 0; // don't add new blank lines as the last page is fully filled
        }
        else {
            // the last page is not completely filled, add remaining blank lines
            int noOfLinesFilledOnLastPage = noOfLinesOverflowingFirstPage % MAX_LINE_COUNT_FOR_LATER_PAGES;
            return MAX_LINE_COUNT_FOR_LATER_PAGES - noOfLinesFilledOnLastPage;
        }
    }

    private String getBlankLines(int noOfBlankLinesToBeAdded) {
        StringBuilder stringBuilder = new StringBuilder(noOfBlankLinesToBeAdded);

        for (int i = 0; i < noOfBlankLinesToBeAdded; ++i) {
            stringBuilder.append(NEW_LINE);
        }

        return stringBuilder.toString();
    }

}

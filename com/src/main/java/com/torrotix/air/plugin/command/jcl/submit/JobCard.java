package com.torrotix.air.plugin.command.jcl.submit;

import com.torrotix.air.plugin.exceptions.InvalidInputException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that check for a JOB statement on the first JCL line and prepend a default job
 * card.
 */
final class JobCard {

    private static final String JOB_COMMAND_REGEX = "\\bJOB\\b";// JOB word with word boundary
    private static final Pattern JOB_COMMAND_REGEX_PATTERN = Pattern.compile(JOB_COMMAND_REGEX);
    private static final String LINE_BREAK = "\n";
    private static final String TWO_FORWARD_SLASHES = "//";

    private JobCard() {
        // prevent the default constructor from being instantiated
    }

    /**
     * This method adds a default JOB statement in case no JOB statement is provided in the JCL.
     *
     * @return        JCL
     */
    public static String update(final String jcl, String jobCard) {
        // Without a default card, JCL lacking a JOB statement cannot be submitted.
        if (jobCard.isEmpty()) {
            System.out.println(" [Info] No default job card statement found");
            throw new InvalidInputException("JOB statement must be provided in the first line of JCL.");
        }

        // The default card's first line must itself start with "//" and contain JOB as a whole
        // word.
        if (hasNoJobStatement(jobCard)) {
            // job card must be valid if it is provided
            throw new InvalidInputException("JOB statement must be provided in the first line in the default Job card.");
        }

        System.out.println(" [Info] Adding default JOB statement");
        // The card is prepended, so the JOB statement becomes the first line of the JCL.
        return jobCard + LINE_BREAK + jcl;
    }

    /*
     * Checks whether the first line of the given JCL lacks a JOB statement.
     */
    public static boolean hasNoJobStatement(String jcl) {
        // first line of JCL
        String[] jclLines = jcl.split(LINE_BREAK);
        String jclFirstLine = jclLines[0];

        Matcher jobCommandMatcher = JOB_COMMAND_REGEX_PATTERN.matcher(jclFirstLine);

        // job statement must be valid where the first line starts with '//'
        // and JOB statement with word boundary
        return !jclFirstLine.startsWith(TWO_FORWARD_SLASHES) || !jobCommandMatcher.find();
    }

}

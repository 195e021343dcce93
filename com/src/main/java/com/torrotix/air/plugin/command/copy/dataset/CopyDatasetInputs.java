/*
 * Parses and checks the copy-dataset inputs taken from a Properties object: a multi-line list of
 * source PDS names, each with an optional replace flag, a target PDS, and either an include or an
 * exclude member list. The constructor is private, so getValidatedInputs builds each instance. It
 * runs whole-text checks first, then splits each text area line by line into SourcePDS objects,
 * excluded member names and IncludeMember objects, and throws InvalidInputException at the first
 * bad line. Existence checks for the target and each source go through DatasetHelper, and callers
 * read the results through the getters.
 */
package com.torrotix.air.plugin.command.copy.dataset;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/*
 * Holds the inputs property values and validate them.
 */
class CopyDatasetInputs {
    private static final String WILDCARD_ASTERISK = "*";
    private static final String WILDCARD_PERCENTAGE = "%";

    public static final String SOURCE_PDS = "sourcePDS";
    public static final String TO_PDS = "toPDS";
    public static final String INCLUDE_MEMBERS = "includeMembers";
    public static final String EXCLUDE_MEMBERS = "excludeMembers";
    public static final String IS_LOAD_MODULE = "isLoadModule";
    private static final String COMMA = ",";
    private static final String REPLACE_CHAR = "R";
    private static final boolean NO_REPLACE = false;
    private static final boolean REPLACE = true;

    /**
     * Raw text-area values, already upper-cased and trimmed; each line is parsed later into the
     * collections below.
     */
    private final String sourcePDSLines;
    private final String toPDS;
    private final String includeMemberLines;
    private final String excludeMemberLines;
    private final Boolean isLoadModule;
    /**
     * Insertion-ordered, so sources keep the order they were typed; because SourcePDS equality
     * uses only the name, it also backs the duplicate check.
     */
    private final Set<SourcePDS> sourceDatasets = new LinkedHashSet<>();
    private final List<String> excludeMembers = new ArrayList<>();
    private final List<IncludeMember> includeMembers = new ArrayList<>();
    /**
     * List copy of sourceDatasets, built on the first getSourceDatasets call and reused
     * afterwards.
     */
    private List<SourcePDS> sourceDatasetsList = null;

    /* Constructor */
    private CopyDatasetInputs(Properties inputProperties) {
        // Upper-casing before parsing makes 'my.pds' and 'MY.PDS' the same name for the duplicate
        // and same-as-target checks.
        sourcePDSLines = inputProperties.getProperty(SOURCE_PDS).toUpperCase().trim();
        // Quotes are stripped, so 'A.B' becomes A.B, matching how SourcePDS strips source names
        // before the two are compared.
        toPDS = inputProperties.getProperty(TO_PDS).toUpperCase().trim().replace("'", "");
        includeMemberLines = inputProperties.getProperty(INCLUDE_MEMBERS).trim().toUpperCase();
        excludeMemberLines = inputProperties.getProperty(EXCLUDE_MEMBERS).trim().toUpperCase();
        // Boolean.valueOf gives true only for the text true in any case; any other value,
        // including a missing property, gives false.
        isLoadModule = Boolean.valueOf(inputProperties.getProperty(IS_LOAD_MODULE));
    }

    /*
     * Validate the inputs and returns them.
     */
    public static CopyDatasetInputs getValidatedInputs(Properties inputProperties) throws ZFileException {
        CopyDatasetInputs copyDatasetInputs = new CopyDatasetInputs(inputProperties);
        // Order matters: whole-text checks run before any per-line parsing, and source lines are
        // parsed before member lines, so a bad source line fails first.
        copyDatasetInputs.validate();
        copyDatasetInputs.convertSourcePDSLinesToSet();
        copyDatasetInputs.convertExcludeMembersToList();
        copyDatasetInputs.convertIncludeMembersToList();
        return copyDatasetInputs;
    }

    /*
     * Validate the inputs.
     */
    private void validate() throws ZFileException {
        InputsValidator.checkIfEmpty(sourcePDSLines, "From PDS");
        InputsValidator.checkIfEmpty(toPDS, "To PDS");

        // The target is checked once here; each source is checked per line in validateSourcePds.
        if(DatasetHelper.isDatasetNotExist(toPDS)) {
            throw new InvalidInputException("To PDS " + toPDS + " does not exist");
        }

        // Only one member filter may be given; leaving both empty is allowed and leaves both lists
        // empty.
        if(!includeMemberLines.isEmpty() && !excludeMemberLines.isEmpty()) {
            throw new InvalidInputException("Inputs 'Include Members' and 'Exclude Members' are mutually exclusive.");
        }

        // The check covers the whole text, so a wildcard on any line, including in a new member
        // name after a comma, rejects the input.
        if(includeMemberLines.contains(WILDCARD_ASTERISK) || includeMemberLines.contains(WILDCARD_PERCENTAGE)) {
            throw new InvalidInputException("Wildcards are not supported in member name. Input 'Include Members' contains wildcard '*' or '%'.");
        }

        if(excludeMemberLines.contains(WILDCARD_ASTERISK) || excludeMemberLines.contains(WILDCARD_PERCENTAGE)) {
            throw new InvalidInputException("Wildcards are not supported in member name. Input 'Exclude Members' contains wildcard '*' or '%'.");
        }
    }

    /*
     * Converts the Source PDS textarea lines into set and check for empty or duplicate entry.
     */
    private void convertSourcePDSLinesToSet() {
        try (StringReader stringReader = new StringReader(sourcePDSLines);
             BufferedReader bufferedReader = new BufferedReader(stringReader)) {

            String sourcePDSLine;
            int lineNo = 0;
            // The whole text was trimmed in the constructor, so leading and trailing blank lines
            // are gone and any empty line reaching the check below is a blank line between
            // entries.
            while((sourcePDSLine = bufferedReader.readLine()) != null) {
                lineNo++;
                sourcePDSLine = sourcePDSLine.trim();

                if(sourcePDSLine.isEmpty()) {
                    throw new InvalidInputException("Source PDS at line no " + lineNo + " is empty.");
                }

                SourcePDS sourcePDS;
                // A comma marks the 'name,R' form; a line without one is a plain name with replace
                // off.
                if(sourcePDSLine.contains(COMMA)) {
                    sourcePDS = getSourcePDSWithReplaceOption(sourcePDSLine, lineNo);
                } else {
                    sourcePDS = new SourcePDS(sourcePDSLine, NO_REPLACE);
                }

                // Validated before it is added, so the duplicate check compares only against
                // earlier lines.
                validateSourcePds(sourcePDS, lineNo);
                sourceDatasets.add(sourcePDS);
            }
        } catch(IOException e) {
            throw new InvalidInputException("Failed to read Source PDS Lines");
        }
    }

    /*
     * Get source PDS from source PDS line with replace enabled.
     */
    private SourcePDS getSourcePDSWithReplaceOption(String sourcePDSLine, int lineNo) throws ZFileException {
        // String.split drops trailing empty parts: 'A.B,R' gives two parts, while 'A.B,' gives one
        // and 'A.B,R,X' gives three, and both of those are rejected.
        String[] sourcePDSLineArgs = sourcePDSLine.split(COMMA);
        if(sourcePDSLineArgs.length != 2) {
            throw new InvalidInputException("Invalid input " + sourcePDSLine + " at line no " + lineNo +
                    " for Source PDS. Input should be in the format '<PDS Name>' or '<PDS Name>,<R>' " +
                    "where <R> is optional and indicates whether to replace the PDS members if it already exists.");
        }

        // The flag must equal R after trimming, so 'A.B, R' passes, and because the text was
        // upper-cased a lower-case r passes too; 'A.B,Y' fails.
        if(sourcePDSLineArgs[1].trim().equals(REPLACE_CHAR)) {
            return new SourcePDS(sourcePDSLineArgs[0], REPLACE);
        } else {
            throw new InvalidInputException("Invalid input " + sourcePDSLine + " at line no " + lineNo +
                    " for Source PDS. Input should be in the format '<PDS Name>' or '<PDS Name>,<R>' " +
                    "where <R> is optional and indicates whether to replace the PDS members if it already exists.");
        }
    }

    /*
     * Validate the source PDS.
     */
    private void validateSourcePds(SourcePDS sourcePDS, int lineNo) throws ZFileException {
        // Catches lines such as ',R', or a name made only of quotes, which are non-empty as text
        // but leave an empty name after splitting and quote removal.
        if(sourcePDS.getPdsName().isEmpty()) {
            throw new InvalidInputException("Source PDS at line no " + lineNo + " is empty.");
        }

        // Equality is by name only, so 'A.B' followed by 'A.B,R' counts as a duplicate.
        if(sourceDatasets.contains(sourcePDS)) {
            throw new InvalidInputException("Duplicate Source PDS " + sourcePDS.getPdsName() + " at line no " + lineNo + ".");
        }

        if(DatasetHelper.isDatasetNotExist(sourcePDS.getPdsName())) {
            throw new InvalidInputException("Source PDS " + sourcePDS.getPdsName() + " at line no " + lineNo + " does not exist.");
        }

        // Both names are upper-cased and free of quotes here, so a source 'a.b' with target A.B is
        // caught.
        if(sourcePDS.getPdsName().equals(toPDS)) {
            throw new InvalidInputException("Source PDS " + sourcePDS.getPdsName() + " at line no " + lineNo + " and To PDS " + toPDS + " are same.");
        }
    }

    /*
     * Converts the Exclude Member textarea lines into list and check for empty entry.
     */
    private void convertExcludeMembersToList() {
        try (StringReader stringReader = new StringReader(excludeMemberLines);
             BufferedReader bufferedReader = new BufferedReader(stringReader)) {

            String excludeMemberLine;
            int lineNo = 0;
            // Excluded members get no comma parsing, so each trimmed line is stored whole; empty
            // text yields no lines and an empty list.
            while((excludeMemberLine = bufferedReader.readLine()) != null) {
                lineNo++;
                excludeMemberLine = excludeMemberLine.trim();

                if(excludeMemberLine.isEmpty()) {
                    throw new InvalidInputException("Exclude Member at line no " + lineNo + " is empty.");
                }

                excludeMembers.add(excludeMemberLine);
            }
        } catch(IOException e) {
            throw new InvalidInputException("Failed to read Exclude Members");
        }
    }

    /*
     * Converts the Include Member textarea lines into list and check for empty entry or empty member name.
     */
    private void convertIncludeMembersToList() {
        try (StringReader stringReader = new StringReader(includeMemberLines);
             BufferedReader bufferedReader = new BufferedReader(stringReader)) {

            String includeMemberLine;
            int lineNo = 0;
            while((includeMemberLine = bufferedReader.readLine()) != null) {
                lineNo++;
                includeMemberLine = includeMemberLine.trim();

                if(includeMemberLine.isEmpty()) {
                    throw new InvalidInputException("Include Member at line no " + lineNo + " is empty.");
                }

                IncludeMember includeMember;
                // Comma lines carry a new member name and optionally R; plain lines have no rename
                // and no replace.
                if(includeMemberLine.contains(COMMA)) {
                    includeMember = getIncludeMemberWithNewNameAndReplaceOption(includeMemberLine, lineNo);
                } else {
                    includeMember = new IncludeMember(includeMemberLine, "", NO_REPLACE);
                }

                // A line like ',NEW1' splits into an empty member name and NEW1 and is rejected
                // here.
                if(includeMember.getMemberName().isEmpty()) {
                    throw new InvalidInputException("Include Member at line no " + lineNo + " have member name empty.");
                }

                includeMembers.add(includeMember);
            }
        } catch(IOException e) {
            throw new InvalidInputException("Failed to read Include Members");
        }
    }

    /*
     * Get Include Member with new name and replace option.
     */
    private IncludeMember getIncludeMemberWithNewNameAndReplaceOption(String includeMemberLine, int lineNo) {
        // Trailing empty parts are dropped: 'M1,N1' gives two parts, 'M1,,R' gives three with an
        // empty new name, and 'M1,' gives one and reaches the final error.
        String[] includeMemberLineArgs = includeMemberLine.split(COMMA);

        if(includeMemberLineArgs.length == 2) {
            return new IncludeMember(includeMemberLineArgs[0], includeMemberLineArgs[1], NO_REPLACE);
        } else if(includeMemberLineArgs.length == 3) {
            // Only a third part equal to R after trimming enables replace.
            if(includeMemberLineArgs[2].trim().equals(REPLACE_CHAR)) {
                return new IncludeMember(includeMemberLineArgs[0], includeMemberLineArgs[1], REPLACE);
            } else {
                throw new InvalidInputException("Invalid input " + includeMemberLine + " at line no " + lineNo +
                        " for Include Member. Input should be in the format '<Member Name>' or " +
                        "'<Member Name>,<New Member Name>' or '<Member Name>,<New Member Name>,<R>' " +
                        "where <New Member Name> and <R> are optional and indicates whether to replace the member if it already exists.");
            }
        } else {
            throw new InvalidInputException("Invalid input " + includeMemberLine + " at line no " + lineNo +
                    " for Include Member. Input should be in the format '<Member Name>' or " +
                    "'<Member Name>,<New Member Name>' or '<Member Name>,<New Member Name>,<R>' " +
                    "where <New Member Name> and <R> are optional and indicates whether to replace the member if it already exists.");
        }
    }

    /* Getter Functions */

    public String getToPDS() {
        return toPDS;
    }

    /**
     * Returns the internal list itself, so changes a caller makes are seen by this object.
     */
    public List<IncludeMember> getIncludeMembers() {
        return includeMembers;
    }

    public List<String> getExcludeMembers() {
        return excludeMembers;
    }

    public Boolean isLoadModule() {
        return isLoadModule;
    }

    public List<SourcePDS> getSourceDatasets() {
        // Built once from the set in its insertion order; later calls return the same list
        // instance.
        if(sourceDatasetsList == null) {
            sourceDatasetsList = new ArrayList<>(sourceDatasets);
        }

        return sourceDatasetsList;
    }

}

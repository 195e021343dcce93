package com.ibm.torrotix.zos.dataset.util;

import com.ibm.jzos.CatalogSearch;
import com.ibm.jzos.CatalogSearchField;
import com.ibm.jzos.DSCB;
import com.ibm.jzos.Format1DSCB;
import com.ibm.jzos.Format8DSCB;
import com.ibm.jzos.PdsDirectory;
import com.ibm.jzos.RcException;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;
import com.ibm.jzos.ZUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DatasetHelper {

    // Statistics variables.
    public static final String SPACE_UNIT_BLOCKS = "BLKS";
    public static final String RECORD_FORMAT_U = "U";

    private static final String SINGLE_QUOTE = "'";
    
    private static final String REGULAR_EXPRESSION_FOR_GDG_DATASET = ".+\\([+-]?\\d+\\)";

    /**
     * Search a pattern with CatalogSearch facility to get all matched
     * non-VSAM datasets.
     *
     * @param pattern
     *        pattern to search non-VSAM datasets
     * @return all matched non-VSAM dataset names mapped to their volumes
     */
    public static Map<String, String> searchNonVsamDataset(String pattern) {
        // The maximum number of matched datasets, negative value means
        // unlimited.
        int max = -1;

        CatalogSearch catSearch = new CatalogSearch(pattern);
        catSearch.setEntryTypes("A"); // non-VSAM data sets only
        catSearch.addFieldName("ENTNAME");
        catSearch.addFieldName("VOLSER");
        catSearch.search();

        Map<String, String> result = new HashMap<String, String>();
        while (catSearch.hasNext()) {
            CatalogSearch.Entry entry = (CatalogSearch.Entry) catSearch.next();
            if (!entry.isDatasetEntry()) {
                continue;
            }

            // dataset
            CatalogSearchField datasetName = entry.getField("ENTNAME");

            // volume
            CatalogSearchField volume = entry.getField("VOLSER");

            // With max at -1 this check never breaks, so every matching entry is collected.
            if (max >= 0 && (max <= 0 || result.size() > max)) {
                break;
            }

            // trim () in string.
            result.put(datasetName.getFString().trim(), volume.getFString().trim());
        }
        return result;
    }

    /**
     * Get members in PDS matching the member pattern, or the dataset itself
     * if it is sequential.
     *
     * @param datasetName the dataset name
     * @param volumeSerial the volume the dataset resides on
     * @param memberPattern the member name pattern, '*' matches any characters
     * @return the matched datasets or members as slash-slash quoted names
     * @throws Exception
     */
    public static List<String> getMembers(String datasetName, String volumeSerial, String memberPattern)
            throws Exception {
        List<String> result = new ArrayList<String>();
        String pattern = makeRegexPattern(memberPattern);

        // Index 0 of the chain is the format 1 or format 8 DSCB, whose DSORG decides the branch
        // below.
        DSCB[] dscb = ZFile.readDSCBChain(getSlashSlashQuotedDSN(datasetName), volumeSerial);

        int fmtDSCB = 0;
        // Only one of the two casts can succeed, so a failed cast falls through to the other
        // format.
        try {
            fmtDSCB = ((Format1DSCB) dscb[0]).getDS1DSORG();
        } catch (Exception e1) {
            try {
                fmtDSCB = ((Format8DSCB) dscb[0]).getDS1DSORG();
            } catch (Exception e2) {
                System.out.println("DSCB found was neither of Format1DSCB nor Format8DSCB");
                e2.printStackTrace();
                // An unknown DSCB format ends the whole JVM, not just this call.
                System.exit(1);
            }
        }

        // sequential dataset
        if (fmtDSCB == 0x4000) {
            // A sequential dataset is returned as is and the member pattern is ignored.
            result.add(getSlashSlashQuotedDSN(datasetName));

            // partitioned dataset.
        } else if (fmtDSCB == 0x0200 && !isNullOrEmpty(memberPattern.trim())) {
            PdsDirectory pds = new PdsDirectory(getSlashSlashQuotedDSN(datasetName));
            try {
                // Iterator for all files with name matches the memberName
                // parameter.
                Iterator iterator = pds.iterator();
                while (iterator.hasNext()) {
                    PdsDirectory.MemberInfo member = (PdsDirectory.MemberInfo) iterator.next();
                    String memberName = member.getName();
                    // The regex must match the whole name: "AB*" matches "ABC", not "XABC".
                    if (memberName.matches(pattern)) {
                        result.add(getSlashSlashQuotedDSN(datasetName + "(" + memberName + ")"));
                    }
                }
            } finally {
                pds.close();
            }
        }
        return result;
    }

    public static String getSlashSlashQuotedDSN(String datasetName) {
        return ZFile.getSlashSlashQuotedDSN(datasetName, true);
    }

    /**
     * Escape '$', '-', '(', ')' and '.' and convert '*' to '.*'
     *
     * @param pattern the member name pattern
     * @return the regular expression
     */
    public static String makeRegexPattern(String pattern) {
        // Only these characters are escaped; '*' must be converted last, or its "." would be
        // escaped too. Example: "A$*" becomes "A\$.*".
        pattern = pattern.replace("$", "\\$");
        pattern = pattern.replace("-", "\\-");
        pattern = pattern.replace("(", "\\(");
        pattern = pattern.replace(")", "\\)");
        pattern = pattern.replace(".", "\\.");
        pattern = pattern.replace("*", ".*");
        return pattern;
    }

    /**
     * Get the record format of a dataset
     * 
     * @param dsnName
     *            dataset name with or without quotes
     * @return the record format as a string
     */
    public static String getDatasetRecFM(String dsnName) {
        // Returned as is when no entry matches or the format code is not among the cases below.
        final String NOT_FOUND = "";
        final int INVALID_FILTER_KEY = 122;
        final int CATALOG_ERROR = 100;
        final int FB = 0x90;
        final int VB = 0x50;
        final int U = 0xC0;
        final int FBS = 0x98;
        final int VBS = 0x58;

        String recFM = NOT_FOUND;
        Integer intRecFM = 0;

        // Catalog filter keys are matched in upper case.
        String filterKey = dsnName.toUpperCase();
        // Up to 64000 entries are requested.
        CatalogSearch catSearch = new CatalogSearch(filterKey, 64000);
        try {
            catSearch.addFieldName("ENTNAME");
            catSearch.addFieldName("VOLSER");
            catSearch.search();
            while (catSearch.hasNext()) {
                CatalogSearch.Entry entry = (CatalogSearch.Entry) catSearch.next();
                if (entry.isDatasetEntry()) {
                    CatalogSearchField field = entry.getField("ENTNAME");
                    String dsn = field.getFString().trim();
                    // Quoted so that ZFile treats the name as fully qualified.
                    String qdsn = SINGLE_QUOTE + dsn + SINGLE_QUOTE;

                    field = entry.getField("VOLSER");
                    String volser = field.getFString().trim();
                    // Entries without a volume, such as those not on DASD, are skipped.
                    if ((volser == null) || (volser.length() == 0)) {
                        continue;
                    }

                    // If volser is symbolic, try to resolve it
                    String resolvedName = volser;
                    // A '&' marks a system symbol that must be substituted before the DSCB can be
                    // read.
                    if (volser.indexOf('&') != -1) {
                        try {
                            resolvedName = ZUtil.substituteSystemSymbols(volser, true);
                        } catch (RcException rce) {
                            System.out.println("Could not resolve symbolic VOLSER '" + volser + "'.  Skipping...");
                            continue;
                        }
                    }
                  
                    try {
                        DSCB[] dscb = ZFile.readDSCBChain(qdsn, resolvedName);
                        try {
                            intRecFM = ((Format1DSCB) dscb[0]).getDS1RECFM();
                        } catch (Exception e1) {
                            try {
                                intRecFM = ((Format8DSCB) dscb[0]).getDS1RECFM();
                            } catch (Exception e2) {
                                System.out.println("DSCB found was neither of Format1DSCB nor Format8DSCB");
                                e2.printStackTrace();
                                System.exit(1);
                            }
                        }

                        // If several entries match, the last one with a known code sets the
                        // result; an unmatched code keeps the earlier value.
                        switch (intRecFM) {
                            case FB:
                                recFM = "F,B";
                                break;

                            case VB:
                                recFM = "V,B";
                                break;

                            case FBS:
                                recFM = "F,B,S";
                                break;

                            case VBS:
                                recFM = "V,B,S";
                                break;

                            case U:
                                recFM = "U";
                                break;
                        }
                    } // try
                    catch (RcException rce) {
                        String reason = "";
                        // A failure to read one volume is only reported, and the search goes on
                        // with the next entry.
                        if (rce.getRc() == 4) {
                            reason = " Volume not mounted";
                        } else if (rce.getRc() == 8) {
                            reason = " Volume does not contain a format 1 DSCB for dataset";
                        }
                        System.out.println(qdsn + " on " + resolvedName + reason);
                    }
                }
            }
        } catch (RcException rce) {
            // Return code 4 plus the search code tells a bad filter key from a catalog error; any
            // other failure is rethrown.
            if ((rce.getRc() == 4) && (catSearch.getRc() == INVALID_FILTER_KEY)) {
                System.out.println("Invalid filter key provided: " + filterKey);
            } else if ((rce.getRc() == 4) && (catSearch.getRc() == CATALOG_ERROR)) {
                try {
                    // Per-entry errors are reported and the method then returns whatever was
                    // collected before the failure.
                    while (catSearch.hasNext()) {
                        CatalogSearch.Entry entry = (CatalogSearch.Entry) catSearch.next();
                        if (entry.hasError()) {
                            System.out.println("Entry Exception: ENTRY_RC=" + entry.getRc() + ", ENTRY_Reason="
                                    + entry.getReason());
                        }
                    }
                } catch (RcException jzosCatSearchEx) {
                    throw jzosCatSearchEx;
                }
            } else {
                throw rce;
            }
        }
        return recFM;
    }
    
    public static boolean isNullOrEmpty(String in) {
        // A whitespace-only string counts as empty.
        return in == null || in.trim().isEmpty();
    }
    
    /**
     * Delete the specified dataset on z/OS if it exists
     * 
     * @param dataset Dataset name with or without surrounding quotes
     * @throws ZFileException If an error occurs deleting the dataset
     */
    public static void deleteDataset(String dataset) throws ZFileException {
        // Null or blank names are ignored, not rejected.
        if (isNullOrEmpty(dataset)) {
            return;
        }

        // Check if the dataset exists, if not do nothing
        String zFileDsn = ZFile.getSlashSlashQuotedDSN(dataset, true);
        // Removing a dataset that does not exist would throw, so existence is checked first.
        if (ZFile.dsExists(zFileDsn)) {
            ZFile.remove(zFileDsn);
        }
    }

    /**
     * This method returns the dataset names from the given collection for which the dataset does not exist.
     * 
     * @param datasetNamesToCheck the collection of dataset names to check
     * @return list of dataset names for which a dataset does not exist
     * @throws ZFileException
     */
    public static List<String> getMissingDatasets(Collection<String> datasetNamesToCheck) throws ZFileException {
        // The order of the input collection is kept; duplicates are reported once per occurrence.
        List<String> missingDatasets = new ArrayList<>();
        for (String datasetName : datasetNamesToCheck) {
            if (isDatasetNotExist(datasetName)) {
                missingDatasets.add(datasetName);
            }
        }
        return missingDatasets;
    }
    
    public static boolean isDatasetNotExist(String datasetName) throws ZFileException { 
        return !isDatasetExist(datasetName);
    }
    
    public static boolean isDatasetExist(String datasetName) throws ZFileException { 
        return ZFile.dsExists(ZFile.getSlashSlashQuotedDSN(datasetName, true));
    }

    /**
     * Determines whether or not the input dataset is fully qualified. Will attempt to qualify it if not.
     * Will strip off surrounding quotations
     * 
     * @param inputDsn the potentially fully qualified or unqualified, quoted or unquoted, dataset name
     * @return determined fully qualified dataset name
     */
    public static String determineFullyQualifiedDsn(String inputDsn){
        // An input of only blanks gives an empty string.
        String inputDataset = inputDsn.trim();
        if (inputDataset.isEmpty()){
            return inputDataset;
        }
        if (inputDataset.startsWith(SINGLE_QUOTE)) {
            // Every quote is removed, not just the enclosing pair.
            return inputDataset.replace(SINGLE_QUOTE, "");
        }
        // An unquoted name is qualified by ZFile, typically with the user's prefix.
        return ZFile.getFullyQualifiedDSN(inputDataset);
    }
    
    /**
     * Checks to see if a given dataset contains a GDG reference at the end of the dataset name.
     * @param datasetName the dataset name to check for GDG dataset
     * @return true if the dataset ends with a numeric GDG reference in parentheses
     */
    public static boolean isGDGDatasetWithReference(String datasetName) {
        // The whole name must match, e.g. "A.B(+1)", "A.B(0)" or "A.B(-2)"; a bare GDG base does
        // not.
        return Pattern.matches(REGULAR_EXPRESSION_FOR_GDG_DATASET, datasetName);
    }

    /**
     * Gets the actual GDG name assigned to the given DdName by performing an open/close against it
     * @param ddName the dd name to get the GDG name for
     * @return the underlying GDG name
     * @throws ZFileException thrown if an error occurs
     */
    public static String getGDGNameAssignedToDD(String ddName) throws ZFileException {
        String slashSlashDDName = getSlashSlashDDName(ddName);
        ZFile zFile = null;
        try {
            // Opening is what resolves a relative generation to its actual dataset name.
            zFile = new ZFile(slashSlashDDName, "rb");
            return zFile.getActualFilename();
        } finally {
            if (zFile != null) {
                zFile.close();
            }
        }
    }

    /**
     * Transforms a standard DDName into the type that JZOS requires for use in opening datasets 
     * @param ddName the standard DD name
     * @return a DD name with //DD: as the prefix
     */
    private static String getSlashSlashDDName(String ddName) {
        return "//DD:" + ddName;
    }

    /**
     * Returns the GDG name that will be used from the given GDG
     * This method dynamically allocates an ephemeral DD name and temporarily opens it to get the actual GDG version name
     * @param datasetName a GDG name, relative GDG reference, or absolute GDG reference
     * @return a string of a potentially fully qualified GDG name
     * @throws ZFileException can potentially be thrown from ZFile if an io exception occurs
     */
    public static String getGDGNameFromDataset(String datasetName) throws ZFileException {
        // Generate dynamic DDName
        String ddName = ZFile.allocDummyDDName();

        // Construct allocate command
        String allocCommand = "alloc fi(" + ddName + ") da(" + datasetName + ") reuse shr msg(wtp)";

        // Execute allocate to allocate new DD in environment
        ZFile.bpxwdyn(allocCommand);

        String actualName;
        // Open the allocated DD to get the actual dataset name
        try {
            // The free in the finally block releases the DD even when the open fails, so the
            // ephemeral DD name is not left allocated.
            actualName = getGDGNameAssignedToDD(ddName);
        } finally {
            // Then free it out of the environment
            ZFile.bpxwdyn("free fi(" + ddName + ") msg(wtp)");
        }
        
        return actualName;
    }

}

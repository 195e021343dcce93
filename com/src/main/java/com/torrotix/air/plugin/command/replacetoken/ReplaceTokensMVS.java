/*
 * Replaces tokens in the text of data sets. execute validates the inputs and builds one
 * token-to-value map from environment properties and explicit token lines. It then turns the
 * include and exclude patterns into an ordered set of data set names. For each name it reads the
 * records as text, runs TokenReplacer, and writes back only the data sets where at least one token
 * was replaced. Environment-property names are wrapped in the start and end delimiters, while
 * explicit tokens are used as written. The method returns 0 on success or when there is nothing to
 * replace, and 1 after any caught Exception.
 */
package com.torrotix.air.plugin.command.replacetoken;

import com.ibm.jzos.RecordReader;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;
import com.ibm.jzos.ZUtil;
import com.ibm.torrotix.zos.common.util.SystemEnv;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.command.replacetoken.helpers.DatasetRecordTruncateException;
import com.torrotix.air.plugin.command.replacetoken.helpers.DatasetWriter;
import com.torrotix.air.plugin.command.replacetoken.helpers.ExcludePattern;
import com.torrotix.air.plugin.command.replacetoken.helpers.IncludePattern;
import com.torrotix.air.plugin.command.replacetoken.helpers.ReplaceTokensMVSInputs;
import com.torrotix.air.plugin.command.replacetoken.helpers.TokenReplacer;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

public class ReplaceTokensMVS {
    private static final String JAVA_LIBRARY_PATH = "java.library.path";
    private static final String LIB_NATIVE_PATH = "lib/native";
    private static final String LINE_BREAK = "\n";

    /**
     * Include and exclude lists split on any single whitespace character or on a comma, so "A.B,
     * C.D" yields "A.B", "" and "C.D"; for includes the empty entry gets an empty dataset pattern
     * and is skipped.
     */
    private static final String SPLIT_REGEX = "\\s|,";

    private final Properties inputProperties;

    /**
     * Only the input properties are kept; the second argument is not stored.
     */
    public ReplaceTokensMVS(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    public int execute() throws Exception {
        try {
            ReplaceTokensMVSInputs pluginInputs =
                    ReplaceTokensMVSInputs.getValidatedInputs(inputProperties);

            updateJavaLibraryPathWithPluginLibraries();

            // HashMap gives no fixed key order, so the order in which TokenReplacer applies tokens
            // is not defined by input order.
            Map<String, String> replaceTokens = new HashMap<>();
            if (!pluginInputs.getEnvPropValues().isEmpty()) {
                replaceTokens.putAll(getEnvironmentProperties(pluginInputs));
            }

            // Explicit tokens are added after environment properties, so an explicit token with
            // the same key replaces the environment value.
            if (!pluginInputs.getExplicitTokens().isEmpty()) {
                replaceTokens.putAll(getExplicitTokens(pluginInputs.getExplicitTokens()));
            }

            // Returning here means no data set is searched, read or written.
            if (replaceTokens.isEmpty()) {
                System.out.println("No properties or explicit tokens to replace.");
                return 0;
            }

            LinkedHashSet<String> datasets =
                    getFilteredDatasets(pluginInputs.getIncludes(), pluginInputs.getExcludes());

            System.out.println("Replace token in following files:");
            for (String dataset : datasets) {
                System.out.println(ZFile.getFullyQualifiedDSN(dataset));
            }

            int totalTokenReplacements = 0;
            int modifiedFilesCount = 0;

            // Data sets are processed one at a time, so a failure partway leaves earlier data sets
            // already rewritten.
            for (String dataset : datasets) {
                TokenReplacer tokenReplacer =
                        TokenReplacer.replace(getDatasetContent(dataset), replaceTokens);
                // A data set with no matches is never rewritten, which leaves its contents and its
                // ISPF statistics untouched.
                if (tokenReplacer.getReplacedTokenCount() > 0) {
                    modifiedFilesCount++;
                    totalTokenReplacements += tokenReplacer.getReplacedTokenCount();
                    System.out.println("Apply changes to " + dataset);
                    DatasetWriter datasetWriter =
                            DatasetWriter.write(dataset, tokenReplacer.getReplacedContent());

                    // The check runs after DatasetWriter.write has finished, so the truncated data
                    // set is already written when the exception is thrown.
                    if (datasetWriter.isDatasetRecordTruncated()
                            && pluginInputs.isFailOnTruncate()) {
                        throw new DatasetRecordTruncateException("Failed for truncated.");
                    }
                }
            }

            System.out.println("  [replace] Replaced " + totalTokenReplacements
                    + " occurrences in " + modifiedFilesCount + " files.");
            return 0;
        } catch (MissingInputException | InvalidInputException
                | DatasetRecordTruncateException knownRuntimeException) {
            System.out.println(" [Error] " + knownRuntimeException.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Decodes each record from the platform default encoding and appends "\n" after it, so
     * non-empty content always ends with a line break and an empty data set gives "". The buffer
     * is one LRECL long, and read returns the byte count of each record, or a negative value at
     * end of data.
     */
    private String getDatasetContent(String datasetName)
            throws ZFileException, UnsupportedEncodingException {
        StringBuilder datasetContentBuilder = new StringBuilder();

        RecordReader recordReader = null;

        try {
            recordReader = RecordReader.newReader(datasetName, 1);

            byte[] bytes = new byte[recordReader.getLrecl()];

            int bytesRead;
            while ((bytesRead = recordReader.read(bytes)) >= 0) {
                String datasetRecord =
                        new String(bytes, 0, bytesRead, ZUtil.getDefaultPlatformEncoding());
                datasetContentBuilder.append(datasetRecord).append(LINE_BREAK);
            }
        } finally {

            if (recordReader != null) {
                recordReader.close();
            }
        }

        return datasetContentBuilder.toString();
    }

    /**
     * Each line has the form NAME->VALUE and is split at the first "->" only, so "A->B->C" maps
     * "A" to "B->C". A line without "->" maps the whole line to "". Nothing is trimmed, and a
     * later line with the same name overwrites an earlier one.
     */
    private Map<String, String> getExplicitTokens(String inputExplicitTokens) throws IOException {
        Map<String, String> explicitTokens = new HashMap<>();

        try (BufferedReader reader = new BufferedReader(new StringReader(inputExplicitTokens))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("->", 2);
                String propName = parts[0];
                String propValue = parts.length == 2 ? parts[1] : "";

                propName = convertStringToDefaultEncoding(propName);
                propValue = convertStringToDefaultEncoding(propValue);
                explicitTokens.put(propName, propValue);
            }
        }

        return explicitTokens;
    }

    /**
     * Returns delimiter-wrapped names mapped to values. Input is split into entries at unescaped
     * commas, then each entry is split into name and value at the first unescaped "=".
     */
    private Map<String, String> getEnvironmentProperties(ReplaceTokensMVSInputs pluginInputs)
            throws UnsupportedEncodingException {
        Map<String, String> envProperties = new HashMap<>();

        if (!pluginInputs.getPropertyPrefix().isEmpty()) {
            System.out.println(
                    "Looking for properties starting with " + pluginInputs.getPropertyPrefix());
        }

        // split on commas preceded by an even number of backslashes (i.e. not escaped)
        String[] properties = pluginInputs.getEnvPropValues()
                .split("(?<=(^|[^\\\\])(\\\\{2}){0,8}),");

        for (String property : properties) {
            // Example: the entry "A\=B=x\,y" splits into name "A\=B" and value "x\,y", and the
            // unescaping below turns these into "A=B" and "x,y".
            String[] parts = property.split("(?<=(^|[^\\\\])(\\\\{2}){0,8})=", 2);

            // Only the name is trimmed, so spaces around the value survive into the replacement.
            String propertyName = parts[0].trim();
            String propertyValue = parts.length == 2 ? parts[1] : "";

            // Entries with an empty name, such as those from a trailing comma, are dropped.
            if (!propertyName.isEmpty()) {
                propertyName = propertyName.replace("\\=", "=")
                                           .replace("\\,", ",")
                                           .replace("\\\\", "\\");

                propertyValue = propertyValue.replace("\\=", "=")
                                             .replace("\\,", ",")
                                             .replace("\\\\", "\\");

                // The prefix is tested after unescaping and stays part of the token name; an empty
                // prefix accepts every property.
                if (pluginInputs.getPropertyPrefix().isEmpty()
                        || propertyName.startsWith(pluginInputs.getPropertyPrefix())) {

                    // With start and end delimiters "@" and "@", the property "HLQ=USER1" becomes
                    // the key "@HLQ@" with the value "USER1".
                    propertyName =
                            convertStringToDefaultEncoding(pluginInputs.getStartDelimiter()
                                    + propertyName + pluginInputs.getEndDelimiter());
                    propertyValue = convertStringToDefaultEncoding(propertyValue);
                    envProperties.put(propertyName, propertyValue);
                }
            }
        }

        return envProperties;
    }

    /**
     * Puts the plugin's lib/native folder in front of the existing java.library.path, joined by
     * the platform path separator.
     */
    private void updateJavaLibraryPathWithPluginLibraries() {
        String javaLibPath = System.getProperty(JAVA_LIBRARY_PATH);
        String newJavaLibPath =
                SystemEnv.getPluginHome() + File.separator + LIB_NATIVE_PATH + File.pathSeparator + javaLibPath;
        System.setProperty(JAVA_LIBRARY_PATH, newJavaLibPath);
    }

    /**
     * Exclusions are matched only against names the includes already produced, and they are
     * removed from that set in place.
     */
    private LinkedHashSet<String> getFilteredDatasets(String includes, String excludes)
            throws Exception {
        LinkedHashSet<String> filteredDatasets = getFilteredIncludes(includes);

        if (!excludes.isEmpty()) {
            filteredDatasets.removeAll(getFilteredExcludes(excludes, filteredDatasets));
        }

        return filteredDatasets;
    }

    /**
     * Each include entry is split into dataset and member patterns. searchNonVsamDataset maps
     * matching data sets to volumes, and getMembers expands each data set with the member pattern.
     * The LinkedHashSet drops duplicates across entries and keeps first-seen order.
     */
    private LinkedHashSet<String> getFilteredIncludes(String includes) throws Exception {
        LinkedHashSet<String> filteredIncludes = new LinkedHashSet<>();

        String[] includeEntries = includes.split(SPLIT_REGEX);

        for (String includeEntry : includeEntries) {
            IncludePattern includePattern = new IncludePattern(includeEntry);

            if (!includePattern.getDatasetPattern().isEmpty()) {
                Map<String, String> datasetToVolumeMap =
                        DatasetHelper.searchNonVsamDataset(includePattern.getDatasetPattern());

                for (String dataset : datasetToVolumeMap.keySet()) {
                    String volume = datasetToVolumeMap.get(dataset);
                    filteredIncludes.addAll(DatasetHelper.getMembers(dataset, volume,
                            includePattern.getMemberPattern()));
                }
            }
        }

        return filteredIncludes;
    }

    /**
     * Each exclude entry becomes datasetPattern(memberPattern), converted by makeRegexPattern. The
     * result is wrapped in ^.* and .*$, so it matches when it occurs anywhere inside an included
     * name.
     */
    private LinkedHashSet<String> getFilteredExcludes(String excludes,
            LinkedHashSet<String> filteredIncludeEntries) {
        LinkedHashSet<String> filteredExcludes = new LinkedHashSet<>();

        String[] excludeEntries = excludes.split(SPLIT_REGEX);

        for (String excludeEntry : excludeEntries) {
            ExcludePattern excludePattern = new ExcludePattern(excludeEntry);
            String pattern = DatasetHelper.makeRegexPattern(excludePattern.getDatasetPattern() + "("
                    + excludePattern.getMemberPattern() + ")");

            for (String includeFile : filteredIncludeEntries) {
                if (includeFile.matches("^.*" + pattern + ".*$")) {
                    filteredExcludes.add(includeFile);
                }
            }
        }

        return filteredExcludes;
    }

    /**
     * Encodes with the platform default encoding, then decodes with the JVM default charset. The
     * text comes back unchanged only when the two charsets match.
     */
    private String convertStringToDefaultEncoding(String str) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes(ZUtil.getDefaultPlatformEncoding());
        return new String(bytes);
    }
}

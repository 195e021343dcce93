/*
 * Holds the plugin inputs as trimmed, immutable fields, built only through getValidatedInputs,
 * which constructs and then validates. Every key is read with getProperty and trimmed, so a
 * missing key throws a NullPointerException during construction. Validation checks only the
 * includes; excludes, delimiters, prefix and token sources are accepted as given.
 */
package com.torrotix.air.plugin.command.replacetoken.helpers;

import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

public class ReplaceTokensMVSInputs {

    /**
     * Property keys read from the input Properties; the other files use only the getters, not
     * these keys.
     */
    public static final String INCLUDES = "includes";
    public static final String IS_WILD_CARD_ALLOWED = "isWildCardAllowed";
    public static final String FAIL_ON_TRUNCATE = "failOnTruncate";

    public static final String EXCLUDES = "excludes";

    public static final String START_DELIMITER = "startDelimiter";
    public static final String END_DELIMITER = "endDelimiter";
    public static final String PROPERTY_PREFIX = "propertyPrefix";

    public static final String ENV_PROP_VALUES = "envPropValues";
    public static final String EXPLICIT_TOKENS = "explicitTokens";

    private static final String WILDCARD_ASTERISK = "*";

    private final String includes;
    private final boolean isWildCardAllowed;

    private final boolean failOnTruncate;
    private final String excludes;

    private final String startDelimiter;
    private final String endDelimiter;
    private final String propertyPrefix;

    private final String envPropValues;
    private final String explicitTokens;

    private ReplaceTokensMVSInputs(Properties inputProperties) {
        includes = inputProperties.getProperty(INCLUDES).trim();
        // Boolean.parseBoolean yields true only for "true" in any case; any other text gives
        // false.
        isWildCardAllowed = Boolean.parseBoolean(inputProperties.getProperty(IS_WILD_CARD_ALLOWED).trim());
        failOnTruncate = Boolean.parseBoolean(inputProperties.getProperty(FAIL_ON_TRUNCATE).trim());

        excludes = inputProperties.getProperty(EXCLUDES).trim();

        startDelimiter = inputProperties.getProperty(START_DELIMITER).trim();
        endDelimiter = inputProperties.getProperty(END_DELIMITER).trim();
        propertyPrefix = inputProperties.getProperty(PROPERTY_PREFIX).trim();

        envPropValues = inputProperties.getProperty(ENV_PROP_VALUES).trim();
        explicitTokens = inputProperties.getProperty(EXPLICIT_TOKENS).trim();
    }

    public static ReplaceTokensMVSInputs getValidatedInputs(Properties inputProperties) {
        ReplaceTokensMVSInputs inputs = new ReplaceTokensMVSInputs(inputProperties);
        inputs.validate();

        return inputs;
    }

    /**
     * Includes are passed to InputsValidator.checkIfEmpty under the label "Includes" before the
     * wildcard rule is applied.
     */
    private void validate() {
        InputsValidator.checkIfEmpty(includes, "Includes");

        // Only includes are checked for "*"; an asterisk in excludes is accepted whatever
        // isWildCardAllowed says.
        if (includes.contains(WILDCARD_ASTERISK) && !isWildCardAllowed) {
            throw new InvalidInputException("Set Allow Wildcard to true to use wildcard(*) in Include Data Sets.");
        }
    }

    public String getIncludes() {
        return includes;
    }

    public boolean isWildCardAllowed() {
        return isWildCardAllowed;
    }

    public boolean isFailOnTruncate() {
        return failOnTruncate;
    }

    public String getExcludes() {
        return excludes;
    }

    public String getStartDelimiter() {
        return startDelimiter;
    }

    public String getEndDelimiter() {
        return endDelimiter;
    }

    public String getPropertyPrefix() {
        return propertyPrefix;
    }

    public String getEnvPropValues() {
        return envPropValues;
    }

    public String getExplicitTokens() {
        return explicitTokens;
    }
}

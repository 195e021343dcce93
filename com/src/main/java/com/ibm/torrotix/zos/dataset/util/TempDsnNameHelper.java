/*
 * Builds temporary dataset names by joining a caller's prefix, a fixed middle qualifier that marks
 * the use, and three generated low-level qualifiers taken from a random number and the current
 * time of day.
 */
package com.ibm.torrotix.zos.dataset.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Provide convenience methods for generating temporary dataset names
 * under a given prefix.
 *
 */
public final class TempDsnNameHelper {

    private TempDsnNameHelper() {
        //Nothing to do here.
    }

    public static String getCopyDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZCP.");

    }

    public static String getActionDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZACTN.");
    }

    public static String getStatsDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZSTATU.");
    }

    public static String getRexxDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZREXX.");
    }

    public static String getXmitDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZXMIT.");
    }

    public static String getXmitProgramInputDsnName(final String dsnPrefix) {
        return generateUniqueDatasetName(dsnPrefix, ".BUZIXMIT.");
    }

    /**
     * The middle qualifier carries its own leading and trailing dots, so the prefix should come
     * without a trailing dot.
     */
    private static String generateUniqueDatasetName(final String dsnPrefix, final String middleQualifier) {
        return dsnPrefix + middleQualifier + generateUniqueLowLevelQualifiers();
    }

    private static String generateUniqueLowLevelQualifiers() {
        final String randomString = String.valueOf(new Random().nextInt(1000000));

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss.SSS");
        final String timeStamp = simpleDateFormat.format(new Date());

        // For random 42 at 13:45:02.123 the format gives 134502.123; characters 0-5 and 7-9 yield
        // R42.T134502.M123, skipping the dot at index 6.
        return "R" + randomString + ".T" + timeStamp.substring(0, 6) + ".M" + timeStamp.substring(7, 10);
    }

}

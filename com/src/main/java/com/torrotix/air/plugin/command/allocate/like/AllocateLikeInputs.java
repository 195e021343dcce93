/*
 * Reads and checks the inputs for a like-style allocation: target and model dataset names, delete
 * flag, volume serial, space unit and optional quantities. Instances come only from
 * getValidatedInputs, which constructs and then validates, so callers never see unchecked values.
 * Both dataset names pass through DatasetHelper.determineFullyQualifiedDsn before any check. The
 * "---" placeholder for space unit becomes an empty string.
 */
package com.torrotix.air.plugin.command.allocate.like;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class AllocateLikeInputs {

    public static final String DATASET_NAME = "datasetName";
    public static final String LIKE_DATASET_NAME = "likeDatasetName";
    public static final String DELETE_DATASET = "deleteDataset";
    public static final String VOLUME_SERIAL = "volumeSerial";
    public static final String SPACE_UNIT = "spaceUnit";
    public static final String PRIMARY_QUANTITY = "primaryQuantity";
    public static final String SECONDARY_QUANTITY = "secondaryQuantity";
    public static final String DEFAULT_VALUE = "---";

    private final String datasetName;
    private final String likeDatasetName;
    private final boolean isDeleteDatasetEnabled;
    private final String volumeSerial;
    private final String spaceUnit;
    private final String primaryQuantity;
    private final String secondaryQuantity;

    private AllocateLikeInputs(Properties inputProperties) {
        datasetName = DatasetHelper.determineFullyQualifiedDsn(inputProperties.getProperty(DATASET_NAME));
        likeDatasetName = DatasetHelper.determineFullyQualifiedDsn(inputProperties.getProperty(LIKE_DATASET_NAME));
        // Only "true" in any letter case enables deletion; a missing key gives false.
        isDeleteDatasetEnabled = Boolean.parseBoolean(inputProperties.getProperty(DELETE_DATASET));
        volumeSerial = inputProperties.getProperty(VOLUME_SERIAL).trim();
        String inputSpaceUnit = inputProperties.getProperty(SPACE_UNIT);
        // Example: "---" becomes "", and any other unit is kept as given without trim.
        spaceUnit = inputSpaceUnit.equals(DEFAULT_VALUE) ? "" : inputSpaceUnit;
        primaryQuantity = inputProperties.getProperty(PRIMARY_QUANTITY).trim();
        secondaryQuantity = inputProperties.getProperty(SECONDARY_QUANTITY).trim();
    }

    public static AllocateLikeInputs getValidatedInputs(Properties inputProperties) throws ZFileException {
        AllocateLikeInputs pluginInputs = new AllocateLikeInputs(inputProperties);
        pluginInputs.validate();

        return pluginInputs;
    }

    private void validate() throws ZFileException {
        InputsValidator.checkIfEmpty(datasetName, "Dataset Name");
        // An existing target is rejected only when deletion is off, since AllocateLike deletes it
        // first when deletion is on.
        if (!isDeleteDatasetEnabled && DatasetHelper.isDatasetExist(datasetName)) {
            throw new InvalidInputException("Dataset " + datasetName + " already exist.");
        }
        InputsValidator.checkIfEmpty(likeDatasetName, "Like Dataset Name");
        // A missing model dataset raises MissingInputException, which AllocateLike turns into a
        // printed error and exit code 1.
        if (DatasetHelper.isDatasetNotExist(likeDatasetName)) {
            throw new MissingInputException("Like Dataset " + likeDatasetName + " does not exist.");
        }
        // Quantities are optional here: an empty value skips the integer check, and AllocateLike
        // then omits space settings unless both quantities are present.
        if (!primaryQuantity.isEmpty()) {
            InputsValidator.checkForPositiveInteger(primaryQuantity, "Primary Quantity");
        }
        if (!secondaryQuantity.isEmpty()) {
            InputsValidator.checkForPositiveInteger(secondaryQuantity, "Secondary Quantity");
        }
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getLikeDatasetName() {
        return likeDatasetName;
    }

    public boolean isDeleteDatasetEnabled() {
        return isDeleteDatasetEnabled;
    }

    public String getVolumeSerial() {
        return volumeSerial;
    }

    public String getSpaceUnit() {
        return spaceUnit;
    }

    public String getPrimaryQuantity() {
        return primaryQuantity;
    }

    public String getSecondaryQuantity() {
        return secondaryQuantity;
    }

}

/*
 * Reads the attribute-based allocation inputs from properties, normalises them and validates them
 * before AllocateDataset uses them. The private constructor only reads and normalises, so
 * instances come from getValidatedInputs, which always runs validateInputs before returning.
 * Numeric fields are stored trimmed, and blank directory blocks fall back to "0". The "---"
 * placeholder for the average record unit and the dataset type becomes an empty string. All fields
 * are final, so an instance does not change after validation.
 */
package com.torrotix.air.plugin.command.allocate.attributes;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

class AllocateDatasetInputs {

    /**
     * This value is used when the directoryBlocks input is blank, so that field is never empty
     * after construction.
     */
    public static final String DEFAULT_DIRECTORY_BLOCKS = "0";

    public static final String DATA_SET_NAME = "dataSetName";
    public static final String DELETE_DATASET = "deleteDataset";
    public static final String VOLUME_SERIAL = "volumeSerial";
    public static final String PRIMARY_QUANTITY = "primaryQuantity";
    public static final String SECONDARY_QUANTITY = "secondaryQuantity";
    public static final String DIRECTORY_BLOCKS = "directoryBlocks";

    public static final String RECORD_LENGTH = "recordLength";
    public static final String BLOCK_SIZE = "blockSize";
    public static final String SPACE_UNIT = "spaceUnit";
    public static final String AVER_REC_UNIT = "averRecUnit";
    public static final String RECORD_FORMAT = "recordFormat";
    public static final String DATA_SET_NAME_TYPE = "dataSetNameType";
    /**
     * Placeholder value meaning no selection; it is mapped to "" for averRecUnit and
     * dataSetNameType only.
     */
    public static final String DEFAULT_VALUE = "---";

    private final String datasetName;
    private final boolean isDeleteDatasetEnabled;
    private final String volumeSerial;
    private final String primaryQuantity;
    private final String secondaryQuantity;
    private final String directoryBlocks;
    private final String recordLength;
    private final String blockSize;
    private final String spaceUnit;
    private final String averageRECUnit;
    private final String recordFormat;
    private final String dataSetNameType;

    private AllocateDatasetInputs(Properties inputProperties) {
        datasetName = DatasetHelper.determineFullyQualifiedDsn(inputProperties.getProperty(DATA_SET_NAME));
        // parseBoolean gives true only for "true" in any letter case; a missing key or any other
        // text gives false.
        isDeleteDatasetEnabled = Boolean.parseBoolean(inputProperties.getProperty(DELETE_DATASET));
        volumeSerial = inputProperties.getProperty(VOLUME_SERIAL).trim();
        primaryQuantity = inputProperties.getProperty(PRIMARY_QUANTITY).trim();
        secondaryQuantity = inputProperties.getProperty(SECONDARY_QUANTITY).trim();
        String directoryBlocksInput = inputProperties.getProperty(DIRECTORY_BLOCKS).trim();
        // Example: "  " trims to "" and becomes "0", while " 5 " becomes "5".
        directoryBlocks = directoryBlocksInput.isEmpty() ? DEFAULT_DIRECTORY_BLOCKS : directoryBlocksInput;
        recordLength = inputProperties.getProperty(RECORD_LENGTH).trim();
        blockSize = inputProperties.getProperty(BLOCK_SIZE).trim();
        // Space unit and record format are stored as given, without trim, and are later compared
        // with DatasetHelper constants by equals.
        spaceUnit = inputProperties.getProperty(SPACE_UNIT);
        String avgRec = inputProperties.getProperty(AVER_REC_UNIT);
        // Example: "---" becomes "", and any other value is kept unchanged.
        averageRECUnit = avgRec.equals(DEFAULT_VALUE) ? "" : avgRec ;
        recordFormat = inputProperties.getProperty(RECORD_FORMAT);
        String dsnType = inputProperties.getProperty(DATA_SET_NAME_TYPE);
        dataSetNameType = dsnType.equals(DEFAULT_VALUE) ? "" : dsnType ;
    }

    public static AllocateDatasetInputs getValidatedInputs(Properties inputProperties) throws ZFileException {
        AllocateDatasetInputs pluginInputs = new AllocateDatasetInputs(inputProperties);
        pluginInputs.validateInputs();

        return pluginInputs;
    }

    private void validateInputs() throws ZFileException {
        InputsValidator.checkIfEmpty(datasetName, "Dataset Name");
        // With deletion enabled an existing dataset is allowed, because AllocateDataset deletes it
        // before allocating; without deletion an existing name is rejected here.
        if (!isDeleteDatasetEnabled && DatasetHelper.isDatasetExist(datasetName)) {
            throw new InvalidInputException("Dataset " + datasetName + " already exist.");
        }
        InputsValidator.checkIfEmpty(primaryQuantity, "Primary Quantity");
        InputsValidator.checkIfEmpty(secondaryQuantity, "Secondary Quantity");
        InputsValidator.checkIfEmpty(recordLength, "Record Length");
        InputsValidator.checkIfEmpty(blockSize, "Block Size");

        // The emptiness checks run first, so a blank value fails there before the integer check
        // runs. Directory blocks has no emptiness check because it was already defaulted.
        InputsValidator.checkForPositiveInteger(primaryQuantity, "Primary Quantity");
        InputsValidator.checkForPositiveInteger(secondaryQuantity, "Secondary Quantity");
        InputsValidator.checkForPositiveInteger(recordLength, "Record Length");
        InputsValidator.checkForPositiveInteger(blockSize, "Block Size");
        InputsValidator.checkForPositiveInteger(directoryBlocks, "Directory Blocks");
    }

    public String getDatasetName() {
        return datasetName;
    }

    public boolean isDeleteDatasetEnabled() {
        return isDeleteDatasetEnabled;
    }

    public String getVolumeSerial() {
        return volumeSerial;
    }

    public String getPrimaryQuantity() {
        return primaryQuantity;
    }

    public String getSecondaryQuantity() {
        return secondaryQuantity;
    }

    public String getDirectoryBlocks() {
        return directoryBlocks;
    }

    public String getRecordLength() {
        return recordLength;
    }

    public String getBlockSize() {
        return blockSize;
    }

    public String getSpaceUnit() {
        return spaceUnit;
    }

    public String getAverageRECUnit() {
        return averageRECUnit;
    }

    public String getRecordFormat() {
        return recordFormat;
    }

    public String  getDataSetNameType() { return dataSetNameType;}
}

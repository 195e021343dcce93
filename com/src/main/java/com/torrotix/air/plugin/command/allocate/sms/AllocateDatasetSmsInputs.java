package com.torrotix.air.plugin.command.allocate.sms;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.inputs.InputsValidator;

import java.util.Properties;

/**
 * Model Allocate SMS-Managed Data Set plugin inputs.
 * Handle getting and validating plugin inputs.
 */
class AllocateDatasetSmsInputs {
    public static final String DATASET_NAME = "datasetName";
    public static final String DELETE_DATASET = "deleteDataset";
    public static final String MANAGEMENT_CLASS = "managementClass";
    public static final String STORAGE_CLASS = "storageClass";
    public static final String DATA_CLASS = "dataClass";
    
    private final String datasetName;
    private final boolean isDeleteDatasetEnabled;
    private final String managementClass;
    private final String storageClass;
    private final String dataClass;
    
    private AllocateDatasetSmsInputs(Properties inputProperties) {
        // The name is qualified before validation, so the emptiness and existence checks see the
        // same name that is deleted and allocated.
        datasetName = DatasetHelper.determineFullyQualifiedDsn(inputProperties.getProperty(DATASET_NAME));
        // A missing or non-"true" value (case-insensitive) parses to false, which makes an
        // existing data set an error.
        isDeleteDatasetEnabled = Boolean.parseBoolean(inputProperties.getProperty(DELETE_DATASET));
        // A missing class property throws NullPointerException here rather than an input
        // exception, so all three keys must be present even if blank.
        managementClass = inputProperties.getProperty(MANAGEMENT_CLASS).trim();
        storageClass = inputProperties.getProperty(STORAGE_CLASS).trim();
        dataClass = inputProperties.getProperty(DATA_CLASS).trim();
    }
    
    /**
     * Getting input properties and validate it before being returned to the caller.
     * @param inputProperties
     * @return Modeled and validated inputs
     * @throws ZFileException
     */
    public static AllocateDatasetSmsInputs getValidatedInputs(Properties inputProperties) throws ZFileException {
        AllocateDatasetSmsInputs pluginInputs = new AllocateDatasetSmsInputs(inputProperties);
        pluginInputs.validate();
        return pluginInputs;
    }
    
    /**
     * Validate the inputs.
     * @throws ZFileException
     */
    private void validate() throws ZFileException {
        InputsValidator.checkIfEmpty(datasetName, "Dataset Name");
        // The existence check is skipped when delete is enabled, since the data set will be
        // removed before allocation.
        if (!isDeleteDatasetEnabled && DatasetHelper.isDatasetExist(this.datasetName)) {
            throw new InvalidInputException("Dataset " + datasetName + " already exist.");
        }
        
        // Blank classes are allowed individually, but at least one must be given for an SMS
        // allocation.
        if (managementClass.isEmpty() && storageClass.isEmpty() && dataClass.isEmpty()) {
            throw new InvalidInputException("At least one class needs to be specified.");
        }
    }
    
    /**
     * Get the data set name.
     * @return The data set name
     */
    public String getDatasetName() {
        return datasetName;
    }
    
    /**
     * True only when the deleteDataset property is "true" ignoring case.
     */
    public boolean isDeleteDatasetEnabled() {
        return isDeleteDatasetEnabled;
    }
    
    /**
     * Get the SMS management class.
     * @return The SMS management class
     */
    public String getManagementClass() {
        return managementClass;
    }
    
    /**
     * Get the SMS storage class.
     * @return The SMS storage class
     */
    public String getStorageClass() {
        return storageClass;
    }
    
    /**
     * Get the SMS data class.
     * @return The SMS data class
     */
    public String getDataClass() {
        return dataClass;
    }
}

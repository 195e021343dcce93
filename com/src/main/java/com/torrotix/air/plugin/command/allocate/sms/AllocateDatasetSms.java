/*
 * Allocates an SMS-managed data set from plugin input properties and reports its name back.
 * execute validates the inputs through AllocateDatasetSmsInputs, optionally deletes an existing
 * data set of the same name, builds an allocator carrying the management, storage and data
 * classes, allocates, and writes the resulting name into the output properties. Input errors are
 * printed and give return code 1, while a ZFileException from validation, deletion or allocation
 * propagates to the caller.
 */
package com.torrotix.air.plugin.command.allocate.sms;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.alloc.AllocSmsCommandBuilder;
import com.ibm.torrotix.zos.dataset.alloc.DatasetAllocator;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class AllocateDatasetSms {
    private final Properties inputProperties;
    private final Properties outputProperties;
    
    /**
     * Key under which execute stores the allocated data set name in the output properties.
     */
    public static final String OUTPUT_PROPERTY_DATASET_NAME = "DatasetName";
    
    /**
     * Constructor
     * 
     * @param inputProperties
     *            (unchanged)
     * @param outputProperties
     *            [output]
     */
    public AllocateDatasetSms(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }
    /**
     * Allocate SMS-managed data set.
     * 
     * @return return code
     * @throws ZFileException
     */
    public int execute() throws ZFileException {
        try {
            AllocateDatasetSmsInputs pluginInputs = AllocateDatasetSmsInputs.getValidatedInputs(inputProperties);
            
            // Validation accepts an already existing data set only when this flag is set, so the
            // data set is removed here, before the new one is allocated.
            if (pluginInputs.isDeleteDatasetEnabled()) {
                DatasetHelper.deleteDataset(pluginInputs.getDatasetName());
            }
            
            DatasetAllocator allocator = getAllocator(pluginInputs);
            String allocatedDataset = allocator.allocate();
            
            System.out.println(" [INFO] Dataset " + allocatedDataset + " is created.");
            // Callers receive the name returned by allocate, not the raw input name.
            outputProperties.put(OUTPUT_PROPERTY_DATASET_NAME, allocatedDataset);
            
            return 0;
        } catch (MissingInputException | InvalidInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 1;
        }
    }
    
    private DatasetAllocator getAllocator(AllocateDatasetSmsInputs pluginInputs) {
        return new AllocSmsCommandBuilder(pluginInputs.getDatasetName())
                .withManagementClass(pluginInputs.getManagementClass())
                .withStorageClass(pluginInputs.getStorageClass())
                .withDataClass(pluginInputs.getDataClass())
            .build();
    }
}

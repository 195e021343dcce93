/*
 * Allocates a new dataset from explicit attributes supplied as properties and publishes the
 * allocated name under the DatasetName output key. execute validates the inputs first and deletes
 * an existing dataset only when deleteDataset is true. It then builds an allocation command from
 * the attributes and runs it. Input errors become a printed message and exit code 1, while
 * ZFileException from the dataset helpers propagates to the caller.
 */
package com.torrotix.air.plugin.command.allocate.attributes;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.alloc.AllocGenericCommandBuilder;
import com.ibm.torrotix.zos.dataset.alloc.DatasetAllocator;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class AllocateDataset {

    public static final String OUTPUT_PROPERTY_DATASET_NAME = "DatasetName";

    private final Properties inputProperties;
    private final Properties outputProperties;

    public AllocateDataset(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }

    public int execute() throws ZFileException {
        try {
            // Validation runs before any delete, so bad inputs never remove an existing dataset.
            AllocateDatasetInputs pluginInputs = AllocateDatasetInputs.getValidatedInputs(inputProperties);

            if (pluginInputs.isDeleteDatasetEnabled()) {
                DatasetHelper.deleteDataset(pluginInputs.getDatasetName());
            }

            DatasetAllocator allocator = getDatasetAllocator(pluginInputs);
            String allocatedDataset = allocator.allocate();
            System.out.println(" [INFO] Dataset " + allocatedDataset + " is created.");

            // The name returned by allocate is stored, not the input name.
            outputProperties.put(OUTPUT_PROPERTY_DATASET_NAME, allocatedDataset);

            return 0;
        } catch (MissingInputException | InvalidInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 1;
        }
    }

    private DatasetAllocator getDatasetAllocator(AllocateDatasetInputs pluginInputs) {
        AllocGenericCommandBuilder commandBuilder = new AllocGenericCommandBuilder(pluginInputs.getDatasetName())
            .withVolumeSerial(pluginInputs.getVolumeSerial())
            .withSpace(pluginInputs.getPrimaryQuantity(), pluginInputs.getSecondaryQuantity())
            .withSpaceUnit(pluginInputs.getSpaceUnit(), pluginInputs.getRecordLength())
            .withBlockSize(pluginInputs.getBlockSize())
            .withAvgRec(pluginInputs.getAverageRECUnit())
            .withDirectoryBlocks(pluginInputs.getDirectoryBlocks())
            .withRecordFormat(pluginInputs.getRecordFormat())
            .withDatasetType(pluginInputs.getDataSetNameType());

        // Record length is added unless the space unit is blocks and the record format is
        // undefined at the same time. For example, blocks with format U skips it, while blocks
        // with any other format, or any other unit, adds it.
        if (isSpaceUnitNotBlocks(pluginInputs.getSpaceUnit())
            || isRecordFormatNotUndefined(pluginInputs.getRecordFormat())) {
            commandBuilder = commandBuilder.withRecordLength(pluginInputs.getRecordLength());
        }
        return commandBuilder.build();
    }

    private boolean isSpaceUnitNotBlocks(String spaceUnit) {
        return !spaceUnit.equals(DatasetHelper.SPACE_UNIT_BLOCKS);
    }

    private boolean isRecordFormatNotUndefined(String recordFormat) {
        return !recordFormat.equals(DatasetHelper.RECORD_FORMAT_U);
    }

}

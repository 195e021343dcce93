/*
 * Allocates a new dataset modelled on an existing one and publishes the allocated name under the
 * DatasetName output key. execute validates inputs, optionally deletes the target, and builds a
 * like-style command with the model dataset and volume serial. Space settings are added only when
 * both quantities are given. Input errors print a message and return 1, while ZFileException
 * propagates.
 */
package com.torrotix.air.plugin.command.allocate.like;

import com.ibm.jzos.ZFileException;
import com.ibm.torrotix.zos.dataset.alloc.AllocLikeCommandBuilder;
import com.ibm.torrotix.zos.dataset.alloc.DatasetAllocator;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;

public class AllocateLike {

    public static final String OUTPUT_PROPERTY_DATASET_NAME = "DatasetName";

    private final Properties inputProperties;
    private final Properties outputProperties;

    public AllocateLike(Properties inputProperties, Properties outputProperties) {
        this.inputProperties = inputProperties;
        this.outputProperties = outputProperties;
    }

    public int execute() throws ZFileException {
        try {
            AllocateLikeInputs pluginInputs = AllocateLikeInputs.getValidatedInputs(inputProperties);

            if (pluginInputs.isDeleteDatasetEnabled()) {
                DatasetHelper.deleteDataset(pluginInputs.getDatasetName());
            }

            DatasetAllocator allocator = getAllocator(pluginInputs);
            String allocatedDataset = allocator.allocate();
            System.out.println(" [INFO] Dataset " + allocatedDataset + " is created.");

            outputProperties.put(OUTPUT_PROPERTY_DATASET_NAME, allocatedDataset);

            return 0;
        } catch (MissingInputException | InvalidInputException e) {
            System.out.println(" [Error] " + e.getMessage());
            return 1;
        }
    }

    private DatasetAllocator getAllocator(AllocateLikeInputs pluginInputs) throws ZFileException {
        // When the helper reports the model name as a reference form, the name from
        // getGDGNameFromDataset is used as the model instead of the input name.
        String likeDatasetName = DatasetHelper.isGDGDatasetWithReference(pluginInputs.getLikeDatasetName())
            ? DatasetHelper.getGDGNameFromDataset(pluginInputs.getLikeDatasetName())
            : pluginInputs.getLikeDatasetName();
        AllocLikeCommandBuilder commandBuilder = new AllocLikeCommandBuilder(pluginInputs.getDatasetName())
            .withLikeDataset(likeDatasetName)
            .withVolumeSerial(pluginInputs.getVolumeSerial());

        // Space is set only when both quantities are non-empty; with only one given, neither
        // quantity is passed to the builder.
        if (containsPrimarySecondarySpaceQuantity(pluginInputs)) {
            commandBuilder = commandBuilder.withSpace(pluginInputs.getPrimaryQuantity(), pluginInputs.getSecondaryQuantity());

            // The unit is added only when it differs from the blocks constant, so a blocks unit is
            // left out of the command.
            if (isSpaceNotInBlocks(pluginInputs.getSpaceUnit())) {
                commandBuilder = commandBuilder.withSpaceUnit(pluginInputs.getSpaceUnit());
            }
        }

        return commandBuilder.build();
    }

    private boolean containsPrimarySecondarySpaceQuantity(AllocateLikeInputs pluginInputs) {
        return !pluginInputs.getPrimaryQuantity().isEmpty() && !pluginInputs.getSecondaryQuantity().isEmpty();
    }

    private boolean isSpaceNotInBlocks(String spaceUnit) {
        return !spaceUnit.equals(DatasetHelper.SPACE_UNIT_BLOCKS);
    }

}

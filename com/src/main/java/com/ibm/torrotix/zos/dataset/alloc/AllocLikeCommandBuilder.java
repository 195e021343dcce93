package com.ibm.torrotix.zos.dataset.alloc;

/**
 * Builds the allocation of a data set with the attributes of a model data set.
 */
public class AllocLikeCommandBuilder {

    private final DatasetAllocator allocator;

    public AllocLikeCommandBuilder(String datasetName) {
        allocator = new DatasetAllocator(datasetName);
    }

    public AllocLikeCommandBuilder withLikeDataset(String likeDatasetName) {
        // All quotes are stripped and one pair is put back, so "'A.B'" and "A.B" both give
        // like('A.B').
        allocator.add("like", "'" + likeDatasetName.replace("'", "") + "'");
        return this;
    }

    public AllocLikeCommandBuilder withVolumeSerial(String volumeSerial) {
        allocator.add("vol", volumeSerial);
        return this;
    }

    public AllocLikeCommandBuilder withSpace(String primaryQuantity, String secondaryQuantity) {
        allocator.addSpace(primaryQuantity, secondaryQuantity);
        return this;
    }

    /** TRKS or CYLS; a blank unit keeps the model's. */
    public AllocLikeCommandBuilder withSpaceUnit(String spaceUnit) {
        // No block length is passed, so a BLKS unit adds nothing.
        allocator.addSpaceUnit(spaceUnit, "");
        return this;
    }

    public DatasetAllocator build() {
        return allocator;
    }
}

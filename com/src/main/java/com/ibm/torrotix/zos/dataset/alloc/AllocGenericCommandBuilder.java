package com.ibm.torrotix.zos.dataset.alloc;

/**
 * Builds the allocation of a data set from explicit attributes.
 */
public class AllocGenericCommandBuilder {

    private final DatasetAllocator allocator;

    public AllocGenericCommandBuilder(String datasetName) {
        allocator = new DatasetAllocator(datasetName);
    }

    public AllocGenericCommandBuilder withVolumeSerial(String volumeSerial) {
        // Keywords are appended in call order, and a blank value adds nothing.
        allocator.add("vol", volumeSerial);
        return this;
    }

    public AllocGenericCommandBuilder withSpace(String primaryQuantity, String secondaryQuantity) {
        allocator.addSpace(primaryQuantity, secondaryQuantity);
        return this;
    }

    /** TRKS, CYLS or BLKS (blocks of the record length); a blank unit is left out. */
    public AllocGenericCommandBuilder withSpaceUnit(String spaceUnit, String recordLength) {
        // The record length is used only with BLKS, as the block(...) value.
        allocator.addSpaceUnit(spaceUnit, recordLength);
        return this;
    }

    public AllocGenericCommandBuilder withBlockSize(String blockSize) {
        allocator.add("blksize", blockSize);
        return this;
    }

    public AllocGenericCommandBuilder withAvgRec(String averageRecordUnit) {
        allocator.add("avgrec", averageRecordUnit);
        return this;
    }

    /** Directory blocks make a partitioned data set; "0" leaves them out. */
    public AllocGenericCommandBuilder withDirectoryBlocks(String directoryBlocks) {
        // A blank count or "0" adds no dir keyword.
        allocator.add("dir", "0".equals(directoryBlocks) ? "" : directoryBlocks);
        return this;
    }

    /** "FB" is passed as recfm(F,B). */
    public AllocGenericCommandBuilder withRecordFormat(String recordFormat) {
        // split("") gives one string per character, so "VB" becomes recfm(V,B). A null or blank
        // format adds nothing.
        allocator.add("recfm", recordFormat == null ? "" : String.join(",", recordFormat.trim().split("")));
        return this;
    }

    public AllocGenericCommandBuilder withDatasetType(String datasetNameType) {
        allocator.add("dsntype", datasetNameType);
        return this;
    }

    public AllocGenericCommandBuilder withRecordLength(String recordLength) {
        allocator.add("lrecl", recordLength);
        return this;
    }

    /**
     * Returns the same allocator each time, holding every keyword added so far.
     */
    public DatasetAllocator build() {
        return allocator;
    }
}

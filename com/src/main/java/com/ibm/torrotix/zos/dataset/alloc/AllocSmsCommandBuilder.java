/*
 * Collects SMS class keywords on a DatasetAllocator and hands it back from build, where allocate
 * issues the command. A blank class adds nothing, so withStorageClass("SC1") alone yields "
 * storclas(SC1)".
 */
package com.ibm.torrotix.zos.dataset.alloc;

/**
 * Builds the allocation of an SMS-managed data set from its classes.
 */
public class AllocSmsCommandBuilder {

    private final DatasetAllocator allocator;

    public AllocSmsCommandBuilder(String datasetName) {
        allocator = new DatasetAllocator(datasetName);
    }

    public AllocSmsCommandBuilder withManagementClass(String managementClass) {
        allocator.add("mgmtclas", managementClass);
        return this;
    }

    public AllocSmsCommandBuilder withStorageClass(String storageClass) {
        allocator.add("storclas", storageClass);
        return this;
    }

    public AllocSmsCommandBuilder withDataClass(String dataClass) {
        allocator.add("dataclas", dataClass);
        return this;
    }

    public DatasetAllocator build() {
        return allocator;
    }
}

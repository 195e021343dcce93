package com.torrotix.air.plugin.command.restore.backup;

import com.ibm.torrotix.zos.xml.utils.rollback.RollbackContainer;

/**
 * Maps {@link RollbackContainer} of the rollback manifest to a temp dataset and a target dataset.
 * Temporary dataset is used for intermediate storage for XMIT program.
 */
class DatasetMapping {

    /**
     * The temp dataset name is generated separately for each mapping, so no two mappings share an
     * intermediate dataset, and XMIT receive and the copy step both refer to it by this value.
     */
    private final RollbackContainer source;
    private final String targetDataset;
    private final String tempXmitDataset;


    public DatasetMapping(RollbackContainer source, String targetDataset, String tempDataset) {
        this.source = source;
        this.targetDataset = targetDataset;
        this.tempXmitDataset = tempDataset;
    }

    public RollbackContainer getSource() {
        return source;
    }

    public String getTargetDataset() {
        return targetDataset;
    }

    public String getTempXmitDataset() {
        return tempXmitDataset;
    }

}

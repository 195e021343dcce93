package com.ibm.torrotix.zos.generate.artifact.info;

/**
 * What the deployment did to a data set or member, from the rollback manifest: created it, or
 * updated one that existed.
 */
public enum DeploymentAction {
    /**
     * Neither applies when the item is in no created or updated rollback container.
     */
    CREATED, UPDATED
}

package com.ibm.torrotix.zos.ispf.gateway.common;

/**
 * The ISPF gateway service a request is for.
 */
public enum ServiceType {
    /**
     * The constant name is written as the request's service attribute.
     */
    TSO, ISPF
}

package com.ibm.torrotix.zos.ispf.gateway.common;

/**
 * Whether the gateway starts a new TSO/ISPF session for a request or reuses the user's session.
 */
public enum Session {
    /**
     * The constant name is written as the request's session attribute.
     */
    NONE, REUSE
}

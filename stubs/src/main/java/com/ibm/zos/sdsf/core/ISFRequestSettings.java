/*
 * Stand-in for the SDSF Java API's request settings (not part of the plug-in; the real API drives
 * the z/OS console through SDSF).
 */
package com.ibm.zos.sdsf.core;

public class ISFRequestSettings {
}

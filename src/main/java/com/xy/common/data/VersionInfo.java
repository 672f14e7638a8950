package com.xy.common.data;

/**
 * Answer of getVersion; no field of it is read.
 */
public class VersionInfo {
}

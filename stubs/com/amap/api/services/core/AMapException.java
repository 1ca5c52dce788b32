package com.amap.api.services.core;

/**
 * Stand-in for AMap's search exception (the search service can't be reached here).
 */
public class AMapException extends Exception {
    /** AMap's result code for a search that went through. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}

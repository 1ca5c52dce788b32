package com.amap.api.services.core;

/**
 * Stand-in for AMap's search exception (the search service can't be reached here).
 */
public class AMapException extends Exception {
}

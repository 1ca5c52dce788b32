package com.prilavia.daoxila.v3.data;

/**
 * State of a request's result as the screens observe it.
 */
public enum Status {
    LOADING,
    SUCCESS,
    EMPTY,
    ERROR
}

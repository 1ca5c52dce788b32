package com.prilavia.daoxila.v3.album.core;

/**
 * <p>Action.</p>
 */
public interface Action<T> {

    /**
     * Do.
     */
    void onAction(T result);

}

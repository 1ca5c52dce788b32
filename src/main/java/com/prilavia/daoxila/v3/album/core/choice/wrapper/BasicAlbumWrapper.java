package com.prilavia.daoxila.v3.album.core.choice.wrapper;

import com.prilavia.daoxila.v3.album.core.Action;

/**
 * <p>Base album.</p>
 *
 */
public abstract class BasicAlbumWrapper<This extends BasicAlbumWrapper, Result> {

    /**
     * This stays null until onResult is called, and start() hands over whatever is set at that
     * moment.
     */
    Action<Result> mResult;

    /**
     * Set the callback after selecting the picture.
     */
    public final This onResult(Action<Result> result) {
        mResult = result;
        return (This) this;
    }

    /**
     * Open the album.
     */
    public abstract void start();

}

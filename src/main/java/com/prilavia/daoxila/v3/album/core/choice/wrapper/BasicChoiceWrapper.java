/*
 * Adds a grid column count and the launching Activity to the base callback builder.
 */
package com.prilavia.daoxila.v3.album.core.choice.wrapper;

import android.app.Activity;

public abstract class BasicChoiceWrapper<This extends BasicChoiceWrapper, Result> extends BasicAlbumWrapper<This, Result> {

    /**
     * Three columns unless column() is called; the value is passed on unchecked.
     */
    int columnCount = 3;

    protected Activity invokeActivity;

    public BasicChoiceWrapper(Activity activity) {
        this.invokeActivity = activity;
    }

    public This column(int columnCount) {
        this.columnCount = columnCount;
        return (This) this;
    }
}

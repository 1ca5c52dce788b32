/*
 * Shared builder state for camera launches: a result callback and a crop flag that subclasses read
 * in start() to build their Intent.
 */
package com.prilavia.daoxila.v3.album.core.camera.wrapper;

import android.app.Activity;

import com.prilavia.daoxila.v3.album.core.Action;

public abstract class BasicCameraWrapper<This extends BasicCameraWrapper> {

    /**
     * Package-private so same-package subclasses can read it in start().
     */
    Action<String> mResult;

    protected Activity invokeActivity;

    protected boolean needCrop;


    public BasicCameraWrapper(Activity activity) {
        this.invokeActivity = activity;
    }

    /**
     * Take a photo to crop.
     */
    public BasicCameraWrapper<This> crop() {
        this.needCrop = true;
        return this;
    }

    /**
     * Set the result.
     */
    public final This onResult(Action<String> result) {
        mResult = result;
        // Unchecked cast, valid only while each subclass passes itself as This.
        return (This) this;
    }

    public abstract void start();

}

/*
 * Image-picking factory bound to one Activity. Each method returns a new builder, either multiple
 * selection, single selection or multiple selection with crop, which the caller configures and
 * then starts; nothing is shared between builders, so settings on one never leak into another.
 */
package com.prilavia.daoxila.v3.album.core.choice;

import android.app.Activity;

import com.prilavia.daoxila.v3.album.core.choice.wrapper.ImageMultipleCropWrapper;
import com.prilavia.daoxila.v3.album.core.choice.wrapper.ImageMultipleWrapper;
import com.prilavia.daoxila.v3.album.core.choice.wrapper.ImageSingleWrapper;

public class ImageChoice implements Choice<ImageMultipleWrapper, ImageSingleWrapper, ImageMultipleCropWrapper> {
    private Activity activity;

    public ImageChoice(Activity activity){
        this.activity = activity;
    }

    @Override
    public ImageMultipleWrapper multipleCheck() {
        return new ImageMultipleWrapper(activity);
    }

    @Override
    public ImageSingleWrapper singleCheck() {
        return new ImageSingleWrapper(activity);
    }

    @Override
    public ImageMultipleCropWrapper multipleCropCheck() {
        return new ImageMultipleCropWrapper(activity);
    }
}

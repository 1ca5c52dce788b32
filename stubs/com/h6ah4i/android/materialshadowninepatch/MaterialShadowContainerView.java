package com.h6ah4i.android.materialshadowninepatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for android-materialshadowninepatch's container (not served): a frame whose shadow
 * comes from the platform's own elevation and translationZ.
 */
public class MaterialShadowContainerView extends FrameLayout {

    public MaterialShadowContainerView(Context context) {
        super(context);
    }

    public MaterialShadowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowElevation(float elevation) {
        setElevation(elevation);
    }

    public void setShadowTranslationZ(float translationZ) {
        setTranslationZ(translationZ);
    }
}

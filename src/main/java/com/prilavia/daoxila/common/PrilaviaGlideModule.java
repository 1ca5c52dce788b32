/*
 * Sets up Glide for the app, and the @GlideModule annotation lets Glide generate its app-wide
 * module from this class. Scanning the manifest for modules is turned off, so this class alone
 * supplies the settings.
 */
package com.prilavia.daoxila.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prilavia.daoxila.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class PrilaviaGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide stores its request on each target view under this resource id, so code that calls
        // View.setTag() on the same view does not collide with it.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace() drops the default GlideUrl-to-InputStream loaders, so every URL image load
        // goes through this one OkHttpClient with default settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(new OkHttpClient.Builder().build()));
    }
}

/*
 * Runs the slow media query on a plain background thread and hands the result back on the UI
 * thread. The PhotoView is driven in a fixed order: showLoading first, then hideLoading, then
 * either showPhotosView or showException. readDirectories copies each AlbumFolder into a
 * PhotoDirectory and each AlbumFile into a Photo by path, keeping the order MediaReader returns.
 */
package com.prilavia.daoxila.photopick.presenters;

import android.app.Activity;
import android.os.Bundle;

import com.prilavia.daoxila.photopick.model.Photo;
import com.prilavia.daoxila.photopick.model.PhotoDirectory;
import com.prilavia.daoxila.photopick.views.PhotoView;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.service.MediaReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures off the main thread and shows them as folders, the first holding
 * every picture.
 */
public class PhotoPresenterImpl {

    private final Activity activity;
    private final PhotoView photoView;

    public PhotoPresenterImpl(Activity activity, PhotoView photoView) {
        this.activity = activity;
        this.photoView = photoView;
    }

    /**
     * Starts reading; the picker's options bundle is not needed to list pictures.
     */
    public void initialized(Bundle bundle) {
        photoView.showLoading("");
        // Each call starts its own thread, so calling it twice reads twice and delivers two
        // results to the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<PhotoDirectory> directories = readDirectories();
                    // The view updates widgets, so the result is posted back to the main thread
                    // instead of being delivered from the worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoView.hideLoading();
                            photoView.showPhotosView(directories);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception from the read produces the same fixed message, and the
                    // exception itself is not passed on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoView.hideLoading();
                            photoView.showException("读取相册失败");
                        }
                    });
                }
            }
        }).start();
    }

    private List<PhotoDirectory> readDirectories() {
        List<PhotoDirectory> directories = new ArrayList<>();
        // Folder order and photo order inside each folder are whatever MediaReader returns;
        // nothing is sorted here.
        for (AlbumFolder folder : new MediaReader(activity).getAllImage()) {
            PhotoDirectory directory = new PhotoDirectory();
            directory.setName(folder.getName());
            for (AlbumFile file : folder.getAlbumFiles()) {
                directory.getPhotos().add(new Photo(file.getPath()));
            }
            directories.add(directory);
        }
        return directories;
    }
}

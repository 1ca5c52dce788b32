package com.prilavia.daoxila.photopick.views;

import com.prilavia.daoxila.photopick.model.PhotoDirectory;

import java.util.List;

/**
 * The picker screen as its presenter sees it.
 */
public interface PhotoView {

    /**
     * The folders read, the first holding every picture.
     */
    void showPhotosView(List<PhotoDirectory> directories);

    void showLoading(String msg);

    void hideLoading();

    void showException(String msg);

    void showError(String msg);
}

package com.prilavia.daoxila.v3.album.media;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * One picture of the device's albums. checkedPosition is its 1-based place in the current
 * selection (0 while not selected). The crop picker also keeps the picture's zoom and pan
 * matrices and the path of its cropped copy.
 */
public class AlbumFile implements Serializable {

    private String path;
    private String bucketName;
    private int checkedPosition;
    private String cropPath;
    private transient Matrix suppMatrix;
    private transient Matrix baseMatrix;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public boolean isChecked() {
        return checkedPosition > 0;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public Matrix getSuppMatrix() {
        return suppMatrix;
    }

    public void setSuppMatrix(Matrix suppMatrix) {
        this.suppMatrix = suppMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setBaseMatrix(Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
    }
}

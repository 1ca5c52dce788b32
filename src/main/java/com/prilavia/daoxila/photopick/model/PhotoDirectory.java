package com.prilavia.daoxila.photopick.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures, newest first; its cover is its first picture.
 */
public class PhotoDirectory {

    private String name;
    private final List<Photo> photos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }
}

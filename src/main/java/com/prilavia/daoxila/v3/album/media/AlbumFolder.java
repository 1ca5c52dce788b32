package com.prilavia.daoxila.v3.album.media;

import java.util.ArrayList;

/**
 * A folder (bucket) of pictures, newest first. The reader's first folder holds every picture.
 */
public class AlbumFolder {

    private String name;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }
}

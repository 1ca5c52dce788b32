package com.prilavia.daoxila.v3.album.service;

import android.os.AsyncTask;

import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.type.MediaType;

import java.util.ArrayList;

/**
 * Reads the albums off the main thread and hands them to the callback on it. Pictures whose paths
 * are in the given checked list come back checked, in that list's order, and the checked list
 * returned holds the read files in that order (paths no longer found are dropped).
 */
public class MediaReadTask extends AsyncTask<Void, Void, ArrayList<AlbumFolder>> {

    public interface Callback {
        void onMediaReadCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles);
    }

    private final MediaType mediaType;
    private final MediaReader mediaReader;
    private final ArrayList<AlbumFile> checkedFiles;
    private final Callback callback;
    private final ArrayList<AlbumFile> checkedResult = new ArrayList<>();

    public MediaReadTask(MediaType mediaType, MediaReader mediaReader, ArrayList<AlbumFile> checkedFiles, Callback callback) {
        this.mediaType = mediaType;
        this.mediaReader = mediaReader;
        this.checkedFiles = checkedFiles;
        this.callback = callback;
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(Void... params) {
        ArrayList<AlbumFolder> folders;
        switch (mediaType) {
            case MEDIA_IMAGE_ONLY:
            default:
                folders = mediaReader.getAllImage();
                break;
        }
        if (checkedFiles != null && !checkedFiles.isEmpty()) {
            ArrayList<AlbumFile> all = folders.get(0).getAlbumFiles();
            for (AlbumFile checked : checkedFiles) {
                for (AlbumFile file : all) {
                    if (file.getPath().equals(checked.getPath())) {
                        checkedResult.add(file);
                        file.setCheckedPosition(checkedResult.size());
                        break;
                    }
                }
            }
        }
        return folders;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> albumFolders) {
        callback.onMediaReadCallback(albumFolders, checkedResult);
    }
}

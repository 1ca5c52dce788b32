package com.prilavia.daoxila.v3.album.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures from the MediaStore, newest first, grouped by folder.
 */
public class MediaReader {

    private static final String[] IMAGES = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };

    private final ContentResolver contentResolver;
    private final String allFolderName;

    public MediaReader(Context context) {
        contentResolver = context.getContentResolver();
        allFolderName = "所有图片";
    }

    /**
     * The pictures as folders: first one folder with all of them, then one per bucket in the
     * order their newest picture was added. Files that no longer exist are left out.
     */
    public ArrayList<AlbumFolder> getAllImage() {
        AlbumFolder allFolder = new AlbumFolder();
        allFolder.setName(allFolderName);
        Map<String, AlbumFolder> folders = new LinkedHashMap<>();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    AlbumFile file = new AlbumFile();
                    file.setPath(path);
                    file.setBucketName(cursor.getString(1));
                    allFolder.addAlbumFile(file);
                    String bucket = file.getBucketName() == null ? "" : file.getBucketName();
                    AlbumFolder folder = folders.get(bucket);
                    if (folder == null) {
                        folder = new AlbumFolder();
                        folder.setName(bucket);
                        folders.put(bucket, folder);
                    }
                    folder.addAlbumFile(file);
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<AlbumFolder> result = new ArrayList<>();
        result.add(allFolder);
        result.addAll(folders.values());
        return result;
    }
}

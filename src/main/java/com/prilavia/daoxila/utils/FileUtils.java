/*
 * Static file helpers. readFile, copyFile and copyFileFromAssets write through the private copy,
 * which makes the parent folders and streams 8 KB at a time into the target, replacing what is
 * there. readFile and copyFileFromAssets print their failures and give null or delete the target,
 * while copyFile lets the IOException through to the caller.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /** The text of the file at path (UTF-8), or null when it can't be read. */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            // Reads the whole file into memory at once.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }

    public static boolean checkFileExits(String path) {
        // Also true for a folder, since only exists is checked.
        return path != null && new File(path).exists();
    }

    /** Copies the asset assetName into the folder dirPath under the same name. */
    public static void copyFileFromAssets(Context context, String assetName, String dirPath) {
        File target = new File(dirPath, assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, target);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written copy so no cut-off file is left behind.
            target.delete();
        }
    }

    /** The external storage root. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static void copy(InputStream in, File to) throws IOException {
        // getParentFile is null for a bare file name, and then there is no folder to make.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

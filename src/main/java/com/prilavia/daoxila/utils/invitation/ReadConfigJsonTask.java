/*
 * Counts the entries of imageArray in a page's config.json on a background thread and reports the
 * count to a listener. doInBackground builds the page material folder path from the invitation id
 * and page id, parses the file as JSON and returns the array length. onPostExecute then delivers
 * the count on the main thread.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 读取config.json中的图片数量的异步任务
 */
public class ReadConfigJsonTask extends AsyncTask<String, Object, Integer> {

    public interface OnReadImageCountListener {
        public void onReadImageCount(int masterImageCount);
    }

    private Context context;
    private OnReadImageCountListener listener;

    public ReadConfigJsonTask(Context context, OnReadImageCountListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // At least two parameters are needed: the invitation id first and the page id second.
        String invitationId = params[0];
        String pageId = params[1];
        // Stays 0 when the file is missing, unreadable or has no valid imageArray, because each of
        // those exceptions is only logged.
        int imageCount = 0;
        String config_path = InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(context, invitationId, pageId) + "config.json";

        try {
            FileInputStream fileInputStream = new FileInputStream(config_path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            boolean firstLine = true;

            // Lines are rejoined with the platform separator between them but not after the last
            // one.
            while ((line = bufferedReader.readLine()) != null) {
                if (!firstLine) {
                    stringBuilder.append(System.getProperty("line.separator"));
                } else {
                    firstLine = false;
                }
                stringBuilder.append(line);
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            imageCount = jsonObject.getJSONArray("imageArray").length();
            fileInputStream.close();
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageCount;
    }

    @Override
    protected void onPostExecute(Integer imageCount) {
        super.onPostExecute(imageCount);
        // The listener is optional; without one the count is dropped.
        if (listener != null) {
            listener.onReadImageCount(imageCount);
        }
    }
}

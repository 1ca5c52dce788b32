/*
 * Turns one image reference into a remote URL, returned as LiveData of a DataResource. Input that
 * already starts with "http" is answered at once, with its query string removed. Any other input
 * is treated as a local file path and uploaded as a multipart "img" part through RemoteService
 * inside a NetworkBoundResource. The server's result string is the returned URL.
 */
package com.prilavia.daoxila.v3.activity.guide.answer.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadPhotoRepository {
    /**
     * This one instance is shared by every remote-URL call. A later call overwrites the value, and
     * observers of an earlier returned LiveData see it.
     */
    private MediatorLiveData<DataResource<String>> result = new MediatorLiveData<>();

    public LiveData<DataResource<String>> uploadSingle(String input) {
        // Everything from the first '?' on is removed, so a remote name ending in photo.jpg?size=2
        // comes back ending in photo.jpg.
        if (input.startsWith("http")) {
            String url;

            if (input.contains("?"))
                url = input.substring(0, input.indexOf("?"));
            else url = input;

            return asLiveData(url);
        }

        File imageFile = new File(input);
        Map<String, File> fileMap = new HashMap<>();
        // If the file is missing, the map stays empty and the upload is still sent, carrying only
        // the user id.
        if (imageFile.exists()) {
            fileMap.put("img", imageFile);
        }

        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> informationDetail = new HashMap<>();

                        informationDetail.put("userid", CommonUtils.getUserId());

                        return informationDetail;
                    }

                    @Override
                    public String onParseRemoteData(String remoteString) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<String> data = gson.fromJson(remoteString, new TypeToken<PrilaviaDataEntity<String>>() {}.getType());
                        return data.result;
                    }
                }.uploadFiles("https://qa.example/app/qa/upload", fileMap);
            }
        }.asLiveData();
    }

    public LiveData<DataResource<String>> asLiveData(String result) {
        // setValue succeeds with an empty message. LiveData requires this call to run on the main
        // thread.
        this.result.setValue(DataResource.success(result, ""));
        return this.result;
    }

}

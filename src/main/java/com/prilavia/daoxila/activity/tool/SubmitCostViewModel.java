/*
 * Publishes a cost record along with its photos. Each local photo is uploaded, and the returned
 * URLs are joined in the original path order. The joined string triggers an add request, or an
 * update request when an id is given. All progress goes out through one MediatorLiveData: loading
 * first, then either an upload error or each state of the submit request. photoCount,
 * localPhotoPaths and pathUrlPairs are shared with onImageUploaded and are reset by each publish
 * call.
 */
package com.prilavia.daoxila.activity.tool;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.activity.guide.answer.repos.UploadPhotoRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitCostViewModel extends ViewModel {
    private int photoCount = 0;
    private ArrayList<String> localPhotoPaths;

    /**
     * Maps each local path to its uploaded URL; its size counts the finished uploads.
     */
    private Map<String, String> pathUrlPairs = new HashMap<>();

    private UploadPhotoRepository uploadPhotoRepository = new UploadPhotoRepository();
    private AddCostRepository submitRepository = new AddCostRepository();
    private UpdateCostRepository updateRepository = new UpdateCostRepository();
    private MediatorLiveData<DataResource<String>> publishResult = new MediatorLiveData<>();
    private MutableLiveData<String> imageUrlsData = new MutableLiveData<>();

    public LiveData<DataResource<String>> getPublishResult() {
        return publishResult;
    }

    public void publishForResult(String id, String money, String period, String catagory, String remark,
                                 ArrayList<String> imagesPath) {
        publishResult.setValue(DataResource.loading(null));

        // Detaches the previous call's URL source before replacing it, so an earlier run cannot
        // trigger a second submit.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        // Fires when all the URLs are ready and removes itself, so the submit request is sent
        // once.
        publishResult.addSource(imageUrlsData, s -> {
            publishResult.removeSource(imageUrlsData);

            LiveData<DataResource<String>> rltLiveData;
            if (TextUtils.isEmpty(id)) {
                rltLiveData = submitRepository.addRecord(money, period,
                        catagory, remark, imageUrlsData.getValue());
            } else {
                rltLiveData = updateRepository.addRecord(id, money, period,
                        catagory, remark, imageUrlsData.getValue());
            }
            // Forwards every state of the request, including loading, and stops listening at the
            // first final state.
            publishResult.addSource(rltLiveData, rltResource -> {
                publishResult.setValue(rltResource);
                if (rltResource.status != Status.LOADING) {
                    publishResult.removeSource(rltLiveData);
                }
            });
        });

        photoCount = (imagesPath == null) ? 0 : imagesPath.size();
        localPhotoPaths = imagesPath;
        pathUrlPairs.clear();
        if (photoCount == 0) {
            // With no photos, the submit is triggered at once with an empty URL string.
            imageUrlsData.setValue("");
        } else {
            for (int i = 0; i < imagesPath.size(); i++) {
                String photoPath = imagesPath.get(i);
                final LiveData<DataResource<String>> uploadLD = uploadPhotoRepository.uploadSingle(photoPath);
                publishResult.addSource(uploadLD, new Observer<DataResource<String>>() {
                    @Override
                    public void onChanged(DataResource<String> stringDataResource) {
                        if (stringDataResource.status != Status.LOADING) {
                            publishResult.removeSource(uploadLD);
                            if (stringDataResource.status == Status.SUCCESS) {
                                onImageUploaded(photoPath, stringDataResource.data);
                            } else {
                                // A single failed upload removes the URL source, so later
                                // successful uploads can no longer trigger a submit.
                                publishResult.removeSource(imageUrlsData);
                                publishResult.setValue(DataResource.error("图片上传过程出错，请重试。",
                                        null));
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Joins the URLs only once every photo has one. Example: paths a, b and c that finish in the
     * order b, a, c give "ua,ub,uc" after c finishes, following the path order rather than the
     * finish order.
     */
    private void onImageUploaded(String localPath, String imageUrl) {
        pathUrlPairs.put(localPath, imageUrl);

        if (pathUrlPairs.size() == photoCount) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < localPhotoPaths.size(); i++) {
                String item = pathUrlPairs.get(localPhotoPaths.get(i));
                sb.append(item);
                if (i != localPhotoPaths.size() - 1) {
                    sb.append(",");
                }
            }
            imageUrlsData.setValue(sb.toString());
        }
    }

}

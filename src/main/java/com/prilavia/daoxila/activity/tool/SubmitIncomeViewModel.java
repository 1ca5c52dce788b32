/*
 * Publishes an income record along with its photos. The photos are uploaded one request each, and
 * their URLs are joined in the order the paths were given. That joined string then starts an add
 * request, or an update request when an id is present. Loading, any upload error and each state of
 * the submit request are all posted to a single MediatorLiveData. Each call to publishForResult
 * resets photoCount, localPhotoPaths and pathUrlPairs, which onImageUploaded reads.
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

public class SubmitIncomeViewModel extends ViewModel {
    private int photoCount = 0;
    private ArrayList<String> localPhotoPaths;

    /**
     * Holds the URL for each uploaded local path; when its size equals photoCount, all uploads are
     * done.
     */
    private Map<String, String> pathUrlPairs = new HashMap<>();

    private UploadPhotoRepository uploadPhotoRepository = new UploadPhotoRepository();
    private AddIncomeRepository submitRepository = new AddIncomeRepository();
    private UpdateIncomeRepository updateRepository = new UpdateIncomeRepository();
    private MediatorLiveData<DataResource<String>> publishResult = new MediatorLiveData<>();
    private MutableLiveData<String> imageUrlsData = new MutableLiveData<>();

    public LiveData<DataResource<String>> getPublishResult() {
        return publishResult;
    }

    public void publishForResult(String id, String money, String source, String name, String remark,
                                 ArrayList<String> imagesPath) {
        publishResult.setValue(DataResource.loading(null));

        // Drops the URL source from any earlier call before a new one is made, so only the latest
        // publish can submit.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        // Runs once the joined URL string is set and detaches first, so the record is submitted a
        // single time.
        publishResult.addSource(imageUrlsData, s -> {
            publishResult.removeSource(imageUrlsData);

            LiveData<DataResource<String>> rltLiveData;
            if (TextUtils.isEmpty(id)) {
                rltLiveData = submitRepository.addRecord(money, source,
                        name, remark, imageUrlsData.getValue());
            } else {
                rltLiveData = updateRepository.addRecord(id, money, source,
                        name, remark, imageUrlsData.getValue());
            }
            // Passes each request state through, loading included, and detaches after the first
            // non-loading state.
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
            // When there are no photos, the submit is triggered immediately with an empty string.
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
                                // After any upload fails, the URL source is removed, so uploads
                                // that succeed later cannot start a submit.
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
     * Builds the string only when the last URL arrives. Example: for paths x and y where y
     * finishes first, the result after x is "ux,uy", in the order of the paths.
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

/*
 * Runs a feedback submission in two stages. First each local photo is uploaded on its own, and
 * once every upload has succeeded the URLs are joined and passed to
 * FeedbackRepository.publishAnswer. The screen observes publishResult, a MediatorLiveData that
 * temporarily takes each upload stream, the imageUrlsData trigger and the publish stream as
 * sources, and drops each one once it reaches a non-loading state. pathUrlPairs, photoCount and
 * localPhotoPaths are shared between publishForResult and onImageUploaded and are reset for each
 * submission.
 */
package com.prilavia.daoxila.activity.feedback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.activity.guide.answer.repos.UploadPhotoRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackViewModel extends ViewModel {
    private MediatorLiveData<DataResource<String>> publishResult;
    private MutableLiveData<String> imageUrlsData;
    private FeedbackRepository feedbackRepository;
    private ArrayList<String> localPhotoPaths;
    private int photoCount;
    /**
     * Maps each local path to its uploaded URL; when its size reaches photoCount, every upload has
     * finished.
     */
    private Map<String, String> pathUrlPairs;
    private UploadPhotoRepository uploadPhotoRepository;

    public LiveData<DataResource<String>> getPublishResult() { return publishResult; }

    public FeedbackViewModel() {
        publishResult = new MediatorLiveData<>();
        imageUrlsData = new MutableLiveData<>();
        photoCount = 0;
        pathUrlPairs = new HashMap<>();
        uploadPhotoRepository = new UploadPhotoRepository();
        feedbackRepository = new FeedbackRepository();
    }

    public void publishForResult(String type,String contentTxt,ArrayList<String> photoPaths) {

        publishResult.setValue(DataResource.loading(null));
        // The trigger from any earlier call is detached and replaced by a fresh one, so only this
        // call's trigger is observed.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        publishResult.addSource(imageUrlsData, urls -> {

            // The trigger is removed on its first emission, so each trigger value starts the
            // publish request once.
            publishResult.removeSource(imageUrlsData);

            // imageUrlsData.getValue() here equals urls: either a comma-joined URL list or an
            // empty string when no photos were given.
            LiveData<DataResource<String>> publishLiveData = feedbackRepository.publishAnswer(type,contentTxt,imageUrlsData.getValue());
            publishResult.addSource(publishLiveData, publishResourceData -> {
                publishResult.setValue(publishResourceData);
                // The publish stream stays attached while it reports LOADING and is detached at
                // its first SUCCESS, ERROR or other final status.
                if (publishResourceData.status != Status.LOADING) {
                    publishResult.removeSource(publishLiveData);
                }
            });
        });

        // A null list counts as zero photos, so publishing starts at once with an empty image
        // string.
        photoCount = photoPaths == null ? 0 : photoPaths.size();
        localPhotoPaths = photoPaths;
        pathUrlPairs.clear();

        //图片上传
        if (photoCount == 0) {
            // Setting the trigger fires the source callback above, which starts the publish
            // request without uploading anything.
            imageUrlsData.setValue("");
        } else {
            for (int i = 0; i < photoPaths.size(); i++) {
                final String photoPath = photoPaths.get(i);
                // Each photo is uploaded separately; photoPath is captured so the callback can
                // record which path the URL belongs to.
                LiveData<DataResource<String>> dataResource = uploadPhotoRepository.uploadSingle(photoPath);

                publishResult.addSource(dataResource, resourceData -> {
                    // A final status other than SUCCESS posts an error and never reaches
                    // onImageUploaded, so the trigger is not fired and the submission stops there.
                    if (resourceData.status != Status.LOADING) {
                        publishResult.removeSource(dataResource);
                        if (resourceData.status == Status.SUCCESS) {
                            //图片上传成功
                            onImageUploaded(photoPath, resourceData.data);
                        } else {
                            //上传失败
                            publishResult.setValue(DataResource.error("图片上传过程出错，请重试。", null));
                        }
                    }
                });
            }
        }
    }

    /**
     * Records one finished upload. When the map holds photoCount entries, the URLs are joined in
     * the order of localPhotoPaths, not in completion order. Example: paths [a, b] that finish b
     * then a give the map {b:u2, a:u1} and the string u1,u2.
     */
    private void onImageUploaded(String path, String url) {
        pathUrlPairs.put(path, url);
        if (pathUrlPairs.size() == photoCount) {
            StringBuilder urlsBuilder = new StringBuilder();
            for (int i = 0; i < localPhotoPaths.size(); i++) {
                urlsBuilder.append(pathUrlPairs.get(localPhotoPaths.get(i)));
                if (i != localPhotoPaths.size() - 1) {
                    urlsBuilder.append(",");
                }
            }
            imageUrlsData.setValue(urlsBuilder.toString());
        }
    }



}

/*
 * Runs the same upload-then-publish flow for an answer to a question, and the publish result holds
 * a string. Local photos are uploaded one at a time through UploadPhotoRepository, and their URLs
 * are joined in list order. The joined string is handed to AnswerPublishRepository, and every
 * state, including upload failure, goes to the observer through publishResult.
 */
package com.prilavia.daoxila.v3.activity.guide.answer.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.activity.guide.answer.repos.AnswerPublishRepository;
import com.prilavia.daoxila.v3.activity.guide.answer.repos.UploadPhotoRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideAnswerViewModel extends ViewModel {
    private MediatorLiveData<DataResource<String>> publishResult = new MediatorLiveData<>();
    private MutableLiveData<String> imageUrlsData = new MutableLiveData<>();

    private int photoCount = 0;
    private ArrayList<String> localPhotoPaths;
    private Map<String, String> pathUrlPairs = new HashMap<>();

    private UploadPhotoRepository uploadPhotoRepository = new UploadPhotoRepository();
    private AnswerPublishRepository answerPublishRepository = new AnswerPublishRepository();

    public LiveData<DataResource<String>> getPublishResult() {
        return publishResult;
    }

    public void publishForResult(String questionId, String content, ArrayList<String> imgList) {
        publishResult.setValue(DataResource.loading(null));

        // Dropping the old source before creating a new MutableLiveData keeps a URL string from an
        // earlier call from starting a publish here.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        publishResult.addSource(imageUrlsData, (imageUrls) -> {
            publishResult.removeSource(imageUrlsData);
            // The URL string is read from the field, which at this point is the instance this
            // listener was attached to.
            LiveData<DataResource<String>> publishTask = answerPublishRepository.publishAnswer(questionId, content, imageUrlsData.getValue());
            publishResult.addSource(publishTask, resource -> {
                publishResult.setValue(resource);
                if (resource.status != Status.LOADING) {
                    publishResult.removeSource(publishTask);
                }
            });
        });

        // A null list is treated as zero photos, and the same list reference is kept for ordering
        // the URLs later.
        photoCount = imgList == null ? 0 : imgList.size();
        localPhotoPaths = imgList;
        // The map is cleared so URLs from a previous publish do not count toward this one's total.
        pathUrlPairs.clear();
        if (photoCount == 0) {
            imageUrlsData.setValue("");
        } else {
            for (int i = 0; i < imgList.size(); i++) {
                String filePath = imgList.get(i);
                LiveData<DataResource<String>> imgUploadTask = uploadPhotoRepository.uploadSingle(filePath);
                publishResult.addSource(imgUploadTask, (resource) -> {
                    // LOADING updates are ignored. Any final state detaches the upload task, and
                    // only SUCCESS passes a URL on.
                    if (resource.status != Status.LOADING) {
                        publishResult.removeSource(imgUploadTask);
                        if (resource.status == Status.SUCCESS) {
                            onImageUploaded(filePath, resource.data);
                        } else {
                            publishResult.setValue(DataResource.error("图片上传过程出错，请重试。", null));
                        }
                    }
                });
            }
        }
    }

    private void onImageUploaded(String localPhotoPath, String uploadedUrl) {
        pathUrlPairs.put(localPhotoPath, uploadedUrl);
        if (pathUrlPairs.size() == photoCount) {
            StringBuilder stringBuilder = new StringBuilder();
            // The join follows the list's order, not the order of completion. For ["a.jpg",
            // "b.jpg"], where b finishes first with u2 and a then finishes with u1, the result is
            // "u1,u2".
            for (int i = 0; i < localPhotoPaths.size(); i++) {
                stringBuilder.append(pathUrlPairs.get(localPhotoPaths.get(i)));
                if (i != localPhotoPaths.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            imageUrlsData.setValue(stringBuilder.toString());
        }
    }
}

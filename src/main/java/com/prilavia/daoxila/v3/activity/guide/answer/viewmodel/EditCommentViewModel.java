/*
 * Uploads each local photo of an edited comment, then publishes the comment with the uploaded
 * URLs, and reports every stage through one MediatorLiveData. publishForResult posts loading, arms
 * a one-shot listener on imageUrlsData and starts one upload per path. Each finished upload goes
 * to onImageUploaded, which fills pathUrlPairs and, once every photo has a URL, writes the joined
 * list into imageUrlsData. That write starts the publish request, and its states are copied into
 * publishResult until it leaves LOADING.
 */
package com.prilavia.daoxila.v3.activity.guide.answer.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.activity.guide.answer.repos.EditCommentPublishRepository;
import com.prilavia.daoxila.v3.activity.guide.answer.repos.UploadPhotoRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.UserCommentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditCommentViewModel extends ViewModel {
    private MediatorLiveData<DataResource<UserCommentBean>> publishResult = new MediatorLiveData<>();
    private MutableLiveData<String> imageUrlsData = new MutableLiveData<>();

    /**
     * photoCount, localPhotoPaths and pathUrlPairs describe only the current publish, and
     * publishForResult resets all three before any upload starts.
     */
    private int photoCount = 0;
    private ArrayList<String> localPhotoPaths;
    private Map<String, String> pathUrlPairs = new HashMap<>();

    private UploadPhotoRepository uploadPhotoRepository = new UploadPhotoRepository();
    private EditCommentPublishRepository editCommentPublishRepository = new EditCommentPublishRepository();

    public LiveData<DataResource<UserCommentBean>> getPublishResult() {
        return publishResult;
    }

    public void publishForResult(String commentId, String content, ArrayList<String> imgList, String starCount, String tagIds, String tagNames,String photoUrls, String sid, String gid) {
        publishResult.setValue(DataResource.loading(null));

        // The previous URL source is detached and replaced, so a URL string from an earlier call
        // can no longer start a publish.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        // This listener is registered before any upload starts, so the zero-photo case, which sets
        // the value right away below, still reaches it. It removes itself first, so one call leads
        // to at most one publish.
        publishResult.addSource(imageUrlsData, (imageUrls) -> {
            publishResult.removeSource(imageUrlsData);
            LiveData<DataResource<UserCommentBean>> publishTask = editCommentPublishRepository.publishAnswer(commentId, content, imageUrlsData.getValue(), starCount, tagIds,tagNames, photoUrls,sid, gid);
            publishResult.addSource(publishTask, resource -> {
                publishResult.setValue(resource);
                // Only a terminal state detaches the publish task, so LOADING updates keep
                // reaching the observer until success or error arrives.
                if (resource.status != Status.LOADING) {
                    publishResult.removeSource(publishTask);
                }
            });
        });

        photoCount = imgList == null ? 0 : imgList.size();
        localPhotoPaths = imgList;
        pathUrlPairs.clear();
        // A null or empty list gives a count of 0, and an empty URL string is posted right away,
        // so publishing starts with no uploads.
        if (photoCount == 0) {
            imageUrlsData.setValue("");
        } else {
            for (int i = 0; i < imgList.size(); i++) {
                String filePath = imgList.get(i);
                LiveData<DataResource<String>> imgUploadTask = uploadPhotoRepository.uploadSingle(filePath);
                publishResult.addSource(imgUploadTask, (resource) -> {
                    // A failed upload posts a fixed error message. The URL map then never reaches
                    // photoCount, so this call never publishes.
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
        // Paths are map keys, so the size reaches photoCount only when the list holds distinct
        // paths and each one has a URL.
        if (pathUrlPairs.size() == photoCount) {
            StringBuilder stringBuilder = new StringBuilder();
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

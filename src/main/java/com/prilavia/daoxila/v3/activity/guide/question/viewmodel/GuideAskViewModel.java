/*
 * Coordinates asking a question with photos. Each local photo is uploaded separately and its URL
 * is stored by path, and once every distinct path has a URL the question is published with the
 * URLs joined by commas. publishResult is the one LiveData the view observes, and sources are
 * added to and removed from it as the upload and publish stages start and finish.
 */
package com.prilavia.daoxila.v3.activity.guide.question.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.v3.activity.guide.answer.repos.UploadPhotoRepository;
import com.prilavia.daoxila.v3.activity.guide.question.repos.QuestionPublishRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GuideAskViewModel extends ViewModel {
    private MediatorLiveData<DataResource<String>> publishResult = new MediatorLiveData<>();

    private MutableLiveData<String> imageUrlsData = new MutableLiveData<>();

    private int photoCount = 0;
    private ArrayList<String> localPhotoPaths;
    /**
     * This map is keyed by local path, so a path listed twice occupies one entry, which matches
     * photoCount because that also counts distinct paths.
     */
    private Map<String,String> pathUrlPairs = new HashMap<>();

    private UploadPhotoRepository uploadPhotoRepository = new UploadPhotoRepository();
    private QuestionPublishRepository questionPublishRepository = new QuestionPublishRepository();

    public LiveData<DataResource<String>> getPublishResult(){
        return publishResult;
    }

    public void publishForResult(final String tagID, final String title, final String describeTxt, ArrayList<String> photoPaths){

        /**
         * 当所有照片上传都完成时才开始上传
         */
        publishResult.setValue(DataResource.<String>loading(null));

        // Detaching the previous call's URL source and creating a fresh LiveData keeps an earlier
        // URL string from triggering a second publish.
        publishResult.removeSource(imageUrlsData);
        imageUrlsData = new MutableLiveData<>();
        publishResult.addSource(imageUrlsData, new Observer<String>() {
            @Override
            public void onChanged(String urls) {
                // The source is removed first so that the publish request starts only once per
                // call.
                publishResult.removeSource(imageUrlsData);

                LiveData<DataResource<String>> liveData = questionPublishRepository.publishQuestion(tagID,title,describeTxt,imageUrlsData.getValue());
                publishResult.addSource(liveData, new Observer<DataResource<String>>() {
                    @Override
                    public void onChanged(DataResource<String> result) {
                        publishResult.setValue(result);
                        // Loading states are forwarded too, and the source is dropped once a
                        // success or error arrives.
                        if(result.status != Status.LOADING){
                            publishResult.removeSource(liveData);
                        }
                    }
                });
            }
        });

        // For example, paths [a, b, a] give photoCount 2 while three uploads start, and publishing
        // waits until both a and b have URLs.
        photoCount = photoPaths == null ? 0 : new HashSet<>(photoPaths).size();
        localPhotoPaths = photoPaths;
        pathUrlPairs.clear();
        if(photoCount == 0){
            // With no photos the upload stage is skipped and the question is published with an
            // empty picture string.
            imageUrlsData.setValue("");
        }else{
            for (int i = 0; i < photoPaths.size(); i++) {
                final String path = photoPaths.get(i);
                LiveData<DataResource<String>> uploadLiveData = uploadPhotoRepository.uploadSingle(path);
                publishResult.addSource(uploadLiveData,new Observer<DataResource<String>>() {
                    @Override
                    public void onChanged(DataResource<String> result) {
                        if(result.status != Status.LOADING){
                            publishResult.removeSource(uploadLiveData);

                            if(result.status == Status.SUCCESS){
                                onImageUploaded(path,result.data);
                            }else{
                                // A failed upload replaces the state with an error. The failed
                                // path never gets a URL, so the count check in onImageUploaded
                                // never passes and publishing does not start.
                                publishResult.setValue(DataResource.<String>error("图片上传过程出错，请重试。",null));
                            }
                        }
                    }
                });

            }
        }

    }

    private void onImageUploaded(String path,String url) {
        pathUrlPairs.put(path,url);

        if(pathUrlPairs.size() == photoCount){
            //全部上传完毕
            StringBuilder builder = new StringBuilder();
            // URLs are joined in the caller's photo order, not in upload completion order. For
            // example, with paths [p1, p2] where p2 finishes first, the size check fails at 1 and
            // passes at 2, giving "u1,u2".
            for (int i = 0; i < localPhotoPaths.size(); i++) {
                String photoUrl = pathUrlPairs.get(localPhotoPaths.get(i));
                builder.append(photoUrl);
                if(i != localPhotoPaths.size() - 1)
                    builder.append(",");
            }

            imageUrlsData.setValue(builder.toString());
        }

    }
}

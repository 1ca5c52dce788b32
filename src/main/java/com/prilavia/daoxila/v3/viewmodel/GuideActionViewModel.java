/*
 * Sends single user actions on guide content to the server: liking a question, answer, article or
 * comment, collecting a question or article, and adopting an answer. Each public method creates
 * its own GuideActionRepository on first use, builds a parameter map that starts with the current
 * user id, adds the target ids, and hands it with a fixed endpoint to doAction. The caller
 * observes the LiveData returned by that call. No call order is required, and any action may be
 * sent first.
 */
package com.prilavia.daoxila.v3.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.repo.GuideActionRepository;

import java.util.HashMap;
import java.util.Map;

public class GuideActionViewModel extends ViewModel {


    //点赞问题
    private GuideActionRepository likeQuestionRepo;
    /**
     * Each action kind has its own repository field, assigned only inside its matching method, so
     * no two actions share an instance.
     */
    private GuideActionRepository likeAnswerRepo;
    private GuideActionRepository likeArticleRepo;
    private GuideActionRepository likeCommentRepo;

    private GuideActionRepository collectQuestionRepo;
    private GuideActionRepository collectArticleRepo;

    private GuideActionRepository adoptAnswerRepo;

    public LiveData<DataResource<String>> doLikeForQuestion(String qid) {
        // The null check makes creation lazy, so a ViewModel that never likes a question never
        // builds this repository, and repeated likes reuse the same one.
        if (likeQuestionRepo == null) {
            likeQuestionRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        // The user id is read on every call rather than stored, so each request carries whoever is
        // signed in at that moment.
        params.put("userid", CommonUtils.getUserId());
        params.put("qid", qid);
        return likeQuestionRepo.doAction(params, "https://sns.guide-service.example/app/qa/qlike");
    }

    public LiveData<DataResource<String>> doLikeForAnswer(String aid) {
        if (likeAnswerRepo == null) {
            likeAnswerRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("aid", aid);
        return likeAnswerRepo.doAction(params, "https://sns.guide-service.example/app/qa/alike");
    }

    /**
     * Article likes send more than question or answer likes: the title and the author's id go
     * along with the article id.
     */
    public LiveData<DataResource<String>> doLikeForArticle(String id, String title, String authorId) {
        if (likeArticleRepo == null) {
            likeArticleRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("id", id);
        params.put("title", title);
        // The map key is authorID, which differs in case from the parameter name, so renaming the
        // parameter changes nothing that is sent.
        params.put("authorID", authorId);
        return likeArticleRepo.doAction(params, "https://sns.guide-service.example/App/article/likeArticle");
    }

    /**
     * Comment likes send the comment id and its author's id, but no title.
     */
    public LiveData<DataResource<String>> doLikeForComment(String id, String authorId) {
        if (likeCommentRepo == null) {
            likeCommentRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("id", id);
        params.put("authorID", authorId);
        return likeCommentRepo.doAction(params, "https://sns.guide-service.example/App/article/likeComment");
    }

    public LiveData<DataResource<String>> doCollectForQuestion(String qid) {
        if (collectQuestionRepo == null) {
            collectQuestionRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("qid", qid);
        return collectQuestionRepo.doAction(params, "https://sns.guide-service.example/app/qa/qCollect");
    }

    /**
     * The keys differ in case from the parameter names: categoryID is sent as categoryId, and
     * authorId as authorID.
     */
    public LiveData<DataResource<String>> doCollectForArticle(String id, String title, String categoryID, String authorId) {
        if (collectArticleRepo == null) {
            collectArticleRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("id", id);
        params.put("title", title);
        params.put("categoryId", categoryID);
        params.put("authorID", authorId);
        return collectArticleRepo.doAction(params, "https://sns.guide-service.example/App/article/collectArticle");
    }

    /**
     * Adopting an answer needs both ids, because the answer is marked within its question.
     */
    public LiveData<DataResource<String>> doAdoptAnswer(String qid, String aid) {
        if (adoptAnswerRepo == null) {
            adoptAnswerRepo = new GuideActionRepository();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        params.put("qid", qid);
        params.put("aid", aid);
        return adoptAnswerRepo.doAction(params, "https://sns.guide-service.example/app/qa/setAdoptedAnswer");
    }
}

/*
 * Each public request attaches a repository LiveData as a temporary source of one of six
 * MediatorLiveData outputs, which the screen observes through the getters. A source is removed
 * after its first non-LOADING result, so each request gives at most one final value. A successful
 * article result also starts the seller and ad requests, and it stores the article whose like and
 * collect flags the action requests read.
 */
package com.prilavia.daoxila.v3.activity.guide.article.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.v3.activity.guide.article.repos.AdsRepository;
import com.prilavia.daoxila.v3.activity.guide.article.repos.ArticleCommentsRepository;
import com.prilavia.daoxila.v3.activity.guide.article.repos.ArticleRepository;
import com.prilavia.daoxila.v3.activity.guide.article.repos.GuideActionRepository;
import com.prilavia.daoxila.v3.activity.guide.article.repos.RecommendSellersRepository;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.GuideArticleEntity;
import com.prilavia.daoxila.v3.entity.GuideComment;

import java.util.ArrayList;

/**
 * Data of the article detail screen. loadArticle loads the article and its first comment page;
 * once the article is there, the recommended sellers and the ads of its category follow. Like and
 * collect send the opposite of the article's current state and answer true on success.
 */
public class GuideArticleDetailViewModel extends ViewModel {

    /**
     * The image ad ("5") and the text ad ("37") under the article.
     */
    private static final String AD_POSITIONS = "5,37";

    private final ArticleRepository articleRepository = new ArticleRepository();
    private final ArticleCommentsRepository commentsRepository = new ArticleCommentsRepository();
    private final RecommendSellersRepository sellersRepository = new RecommendSellersRepository();
    private final AdsRepository adsRepository = new AdsRepository();
    private final GuideActionRepository actionRepository = new GuideActionRepository();

    /**
     * The outputs belong to the ViewModel, so their last values survive configuration changes and
     * a re-attached screen sees them at once.
     */
    private final MediatorLiveData<DataResource<GuideArticleEntity>> guideArticle = new MediatorLiveData<>();
    private final MediatorLiveData<DataResource<ArrayList<GuideComment>>> articleComments = new MediatorLiveData<>();
    private final MediatorLiveData<DataResource<ArrayList<WeddingSellerEntity>>> recommendSellers = new MediatorLiveData<>();
    private final MediatorLiveData<DataResource<ArrayList<AdCategoryEntity>>> ads = new MediatorLiveData<>();
    private final MediatorLiveData<DataResource<Boolean>> likeArticleResult = new MediatorLiveData<>();
    private final MediatorLiveData<DataResource<Boolean>> collectArticleResult = new MediatorLiveData<>();

    /**
     * Set by loadArticle and used by refreshComments, so refreshComments is meant to run after
     * loadArticle.
     */
    private String articleId;
    /**
     * Only a successful, non-null result replaces it. Until then, like and collect send 0 as the
     * current state.
     */
    private GuideArticleEntity article;

    public void loadArticle(String articleId) {
        this.articleId = articleId;
        LiveData<DataResource<GuideArticleEntity>> source = articleRepository.loadArticleDetail(articleId);
        // The source stays attached while LOADING and is removed on its first other status, so
        // later emissions from this repository call are ignored.
        guideArticle.addSource(source, resource -> {
            if (resource.status != Status.LOADING) {
                guideArticle.removeSource(source);
            }
            if (resource.status == Status.SUCCESS && resource.data != null) {
                article = resource.data;
                // Sellers and ads are requested before guideArticle is set, so their requests are
                // already under way when observers first see the article.
                loadSellersAndAds(article);
            }
            guideArticle.setValue(resource);
        });
        // Comments load alongside the article, not after it.
        refreshComments();
    }

    public void refreshComments() {
        // Always page 1. Each call attaches a fresh source, so a refresh replaces what observers
        // see with a newly loaded first page.
        forward(articleComments, commentsRepository.getArticleComments(articleId, 1));
    }

    private void loadSellersAndAds(GuideArticleEntity article) {
        // The id-free recommendation is used only when both the category and the seller ids are
        // empty. If either one is present, both are passed, and the other may be empty.
        if (TextUtils.isEmpty(article.categoryId) && TextUtils.isEmpty(article.sellerIds)) {
            forward(recommendSellers, sellersRepository.getRecommendSellersWithoutCid());
        } else {
            forward(recommendSellers, sellersRepository.getRecommendSellers(article.categoryId, article.sellerIds));
        }
        // Ads are requested with the article's category even when that category is empty.
        forward(ads, adsRepository.getAds(AD_POSITIONS, article.categoryId));
    }

    public void likeArticle(String articleId, String title, String authorId) {
        // The stored article's isLike goes along as the current state, for example 1 for an
        // article already liked. The articleId parameter, not the stored id, names the target.
        answer(likeArticleResult, actionRepository.likeArticle(articleId, title, authorId,
                article == null ? 0 : article.isLike));
    }

    public void collectArticle(String articleId, String title, String categoryId, String authorId) {
        answer(collectArticleResult, actionRepository.collectArticle(articleId, title, categoryId, authorId,
                article == null ? 0 : article.isCollect));
    }

    /**
     * Generic relay: copies each resource from source to target and detaches the source once it
     * leaves LOADING. A second call before the first finishes attaches a second source, and both
     * then feed the same target.
     */
    private <T> void forward(MediatorLiveData<DataResource<T>> target, LiveData<DataResource<T>> source) {
        target.addSource(source, resource -> {
            if (resource.status != Status.LOADING) {
                target.removeSource(source);
            }
            target.setValue(resource);
        });
    }

    private void answer(MediatorLiveData<DataResource<Boolean>> target, LiveData<DataResource<String>> source) {
        target.addSource(source, resource -> {
            if (resource.status != Status.LOADING) {
                target.removeSource(source);
            }
            // The repository's String payload is dropped. data is true only for SUCCESS, so
            // LOADING and ERROR both carry false, with the status and message kept.
            target.setValue(new DataResource<>(resource.status, resource.status == Status.SUCCESS, resource.message));
        });
    }

    public LiveData<DataResource<GuideArticleEntity>> getGuideArticle() {
        return guideArticle;
    }

    public LiveData<DataResource<ArrayList<GuideComment>>> getArticleComments() {
        return articleComments;
    }

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> getRecommendSellers() {
        return recommendSellers;
    }

    public LiveData<DataResource<ArrayList<AdCategoryEntity>>> getAds() {
        return ads;
    }

    public LiveData<DataResource<Boolean>> getLikeArticleResult() {
        return likeArticleResult;
    }

    public LiveData<DataResource<Boolean>> getCollectArticleResult() {
        return collectArticleResult;
    }
}

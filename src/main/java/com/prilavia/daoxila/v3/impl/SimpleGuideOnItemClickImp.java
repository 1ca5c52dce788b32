/*
 * Handles taps coming from the guide list adapter. Item, author and tag taps go straight to
 * V3Router. Follow and collect taps queue a request through PrilaviaRequestManager. Both network
 * actions show the base activity's loading dialog before queueing the request. Whichever of the
 * three callbacks runs dismisses that dialog and reports the outcome by toast. Following toggles
 * from the author's current isFocus and passes the new state to GuideFollowManger. Collecting
 * flips the entity's own isCollect and collectNum once the server reports success.
 */
package com.prilavia.daoxila.v3.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略列表相应点击事件
 */
public class SimpleGuideOnItemClickImp implements GuideListAdapter.OnItemClickListener {
    @Override
    public void onItemClick(Context context, GuideEntity guideEntity, int position) {
        // dataType and id are passed through unchanged, so one click handler serves every kind of
        // entry and the router picks the page.
        V3Router.toGuideArticleQuestionDetail(context,guideEntity.dataType,guideEntity.id);
    }
    @Override
    public void onAuthorInfoClick(Context context, GuideEntity guideEntity, int position) {
        V3Router.toGuidePersonPage(context,guideEntity.author);

    }
    @Override
    public void onDownMenu(Context context, GuideEntity guideEntity, int position) {

    }
    @Override
    public void onFollowClick(Context context, GuideEntity guideEntity, int position) {
        // No confirmation is asked here, and followAction decides the direction itself from
        // author.isFocus. This path and the confirmed unfollow path therefore send the same
        // toggle.
        followAction(context,guideEntity);
    }
    @Override
    public void onUnFollowClick(Context context, GuideEntity guideEntity, int position) {
        // Only an Activity can host the confirmation dialog; with any other context the tap does
        // nothing.
        if (context instanceof Activity) {
            // Only the second listener calls followAction; the first has an empty body and sends
            // nothing.
            new CommonDialog((Activity) context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAction(context, guideEntity);
                }
            }, "", "确定不再关注此人", "取消", "确定").show();
        }
    }
    @Override
    public void onMoreMenu(Context context, GuideEntity guideEntity, int childPos) {

    }
    @Override
    public void onCollectionArticle(Context context, GuideEntity guideEntity, int position) {
        collectionAction(context,guideEntity);
    }

    @Override
    public void onTagClick(Context context, GuideEntity guideEntity, int position) {
        //跳转搜索页
        V3Router.toSearchPage(context,guideEntity.tagName);
    }

    /**
     * The direction comes from author.isFocus. "1" sends isFollow "0" (unfollow); any other value,
     * including null, sends "1". Example: isFocus "1" gives isFollow "0", and success shows
     * "已取消关注". The entity's isFocus is not changed here; the author id and the new state go to
     * GuideFollowManger instead.
     */
    private void followAction(Context context, GuideEntity articleEntity) {
        try {
            // The dialog is shown only for a PrilaviaBaseActivity. Every callback dismisses it
            // under the same check, so each show is paired with one dismiss.
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            // Captured as final so the success callback reports the direction that was actually
            // sent, not one re-read later.
            final String isFollow = TextUtils.equals(articleEntity.author.isFocus, "1") ? "0" : "1";

            JSONObject param = new JSONObject();
            param.put("userid", CommonUtils.getUserId());
            param.put("followUid", articleEntity.author.id);//关注的用户id
            param.put("isFollow", isFollow);// 取消0 ，关注1
            PrilaviaRequestManager.getInstance(context).addRequest(new PrilaviaStringRequest("https://sns.example/App/common/follow", param, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult result) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    if (TextUtils.equals(isFollow, "1")) {
                        CommonToast.showToast(context, "关注成功");
                    } else {
                        CommonToast.showToast(context, "已取消关注");
                    }
                    //发送通知
                    GuideFollowManger.INSTANCE.notification(articleEntity.author.id,isFollow);
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult result) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    // A server-side failure toasts only a non-empty message. Otherwise the dialog
                    // just closes with no feedback.
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(context, result.getMsg());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    // A transport error never reached a parsed result, so it gets a fixed toast
                    // with the failure drawable instead of a server message.
                    CommonToast.showToast(context, R.drawable.common_fail, "网络开小差了");
                }
            }), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The payload depends on dataType. With 1, the article fields go to collectArticle, with type
     * "1" when isCollect is 0 and "2" otherwise. With 2, only qid goes to qCollect.
     */
    private void collectionAction(Context context, GuideEntity articleEntity) {
        try {
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            JSONObject param = new JSONObject();
            param.put("userid", CommonUtils.getUserId());
            String url = null;
            if (articleEntity.dataType == 1) {
                param.put("id", articleEntity.id);
                param.put("title", articleEntity.title);
                param.put("categoryId", articleEntity.categoryId);
                param.put("authorID", articleEntity.author.id);
                param.put("type", articleEntity.isCollect == 0 ? "1" : "2");
                url = "https://sns.example/App/article/collectArticle";
            } else if (articleEntity.dataType == 2) {
                param.put("qid", articleEntity.id);
                url = "https://sns.example/app/qa/qCollect";
            }
            PrilaviaRequestManager.getInstance(context).addRequest(new PrilaviaStringRequest(url, param, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult result) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    // The local flip uses isCollect for both data types. Example: isCollect 0 and
                    // collectNum 5 become 1 and 6. The entity is changed in place, and nothing
                    // here refreshes the list.
                    if(articleEntity.isCollect==0){
                        articleEntity.isCollect =1;
                        articleEntity.collectNum+=1;
                        CommonToast.showToast(context, "收藏成功");
                    }else{
                        articleEntity.isCollect =0;
                        articleEntity.collectNum-=1;
                        CommonToast.showToast(context, "取消成功");

                    }
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult result) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        CommonToast.showToast(context, result.getMsg());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    CommonToast.showToast(context, R.drawable.common_fail, "网络开小差了");
                }
            }), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

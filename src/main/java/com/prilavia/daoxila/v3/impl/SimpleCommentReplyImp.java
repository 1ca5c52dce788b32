/*
 * Handles taps on an article's comments by posting like, unlike and reply requests with the
 * current user id. On success each request tells GuideCommentManger, passing the comment id or,
 * for replies, the comment, the text and the returned value. A reply starts in a CommentDialog
 * whose send callback calls replyComment. The dialog is held in a field so every response path can
 * close it. The show-all and author taps go to V3Router, and the show-more tap does nothing. Each
 * request shows a loading dialog on PrilaviaBaseActivity hosts, and every callback dismisses it
 * under the same check.
 */
package com.prilavia.daoxila.v3.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.adapter.GuideCommentAdapter;
import com.prilavia.daoxila.v3.dialog.CommentDialog;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.v3.manger.GuideCommentManger;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCommentReplyImp implements GuideCommentAdapter.OnItemClickListener {

    /**
     * Dialog from the latest showCommentDialog call; reply callbacks dismiss whatever this field
     * holds when they run.
     */
    private CommentDialog commentDialog;

    @Override
    public void onLikeComment(Context context, GuideComment comment, int position) {
        likeComment(context, comment);
    }

    @Override
    public void onShowMoreComments() {

    }

    @Override
    public void onReplyComment(Context context, GuideComment comment, int position) {
        showCommentDialog(context, comment);
    }

    @Override
    public void onShowAllReply(Context context, GuideComment comment, int position) {
        // 查看二级评论
        V3Router.toSecondCommentList(context,comment);
    }

    @Override
    public void onInfoClick(Context context, GuideComment comment, int position) {
        // An author tap opens that author's personal page.
        V3Router.toGuidePersonPage(context,comment.author);
    }


    /**
     * 点赞评论
     */
    private void likeComment(final Context context, final GuideComment comment) {
        try {
            // Shown only for PrilaviaBaseActivity hosts; each callback below dismisses it under
            // the same check.
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            json.put("id", comment.id);
            // The comment's author id is sent along with the comment id and the current user.
            json.put("authorID", comment.author.id);//评论人的userId
            // Toggle: a liked comment (isLike 1) sends type "2" to remove the like, and any other
            // value sends "1". For example, isLike 0 gives "1".
            json.put("type", comment.isLike == 1 ? "2" : "1");//1:点赞 2:取消点赞
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/App/article/likeComment", json, new ResponseListener() {
                @Override
                public void onSuccess(String responseCode, PrilaviaBaseResult result) throws JSONException {
                    try {

                        if (context instanceof PrilaviaBaseActivity) {
                            ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                        }
                        // Only the comment id is passed for both like and unlike, so the manager
                        // is not told which one was sent.
                        GuideCommentManger.INSTANCE.notificationLikeComment(comment.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String responseCode, PrilaviaBaseResult result) {
                    if (result != null) {
                        // A null result means no server message, so the toast is skipped and only
                        // the dialog is dismissed.
                        CommonToast.showToast(context, result.getMsg());
                    }
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(context, "网络开小差了!");
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复评论
     */
    public void showCommentDialog(final Context context, final GuideComment comment) {
        // A new dialog each time; the send callback captures this comment, so the reply targets
        // the tapped comment.
        commentDialog = new CommentDialog(context);
        commentDialog.setCommentListener(new CommentDialog.CommentListener() {
            @Override
            public void sendMessage(@NotNull final String msg) {
                replyComment(context, comment, msg);
            }
        });
        commentDialog.show();
        commentDialog.clearEditText();
        commentDialog.setEditHintText("@" + comment.author.name);
    }

    /**
     * 回复二级评论和回复一级评论传参不同
     */
    protected void replyComment(final Context context, final GuideComment comment, final String msg) {
        try {
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            String firstId;
            // A firstID of "0" makes this comment the thread root. Example: comment 8 with firstID
            // "0" sends firstID 8, pid 8; reply 21 under root 8 sends firstID 8, pid 21.
            if (TextUtils.equals(comment.firstID, "0")) {
                firstId = comment.id;
            } else {
                firstId = comment.firstID;
            }
            //firstId 如果回复二级评论
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            // Comments are tied to the article by articleID, where answer replies send questionID.
            json.put("articleID", comment.articleID);
            json.put("comment", msg);
            json.put("firstID", firstId);
            json.put("pid", comment.id);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/App/article/postComment", json, new ResponseListener() {
                @Override
                public void onSuccess(String responseCode, PrilaviaBaseResult result) throws JSONException {
                    try {

                        if (context instanceof PrilaviaBaseActivity) {
                            ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                        }
                        if (commentDialog != null) {
                            // The dialog stays open during the request and closes only when a
                            // response or an error arrives.
                            commentDialog.dismiss();
                        }

                        String data = result.getData();
                        // A null or unparseable data value throws here, is logged by the catch,
                        // and sends no reply notification.
                        PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(data, new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                        // The parsed result string is passed along with the comment and the sent
                        // text.
                        GuideCommentManger.INSTANCE.notificationReplyComment(comment, msg, prilaviaDataEntity.result);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String responseCode, PrilaviaBaseResult result) {
                    if (result != null) {
                        CommonToast.showToast(context, result.getMsg());
                    }
                    if (commentDialog != null) {
                        // The dialog is closed on failure too, so no outcome leaves it open.
                        commentDialog.dismiss();
                    }
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(context, "网络开小差了!");
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                    if (commentDialog != null) {
                        // On a network error the typed text is not kept, because the dialog is
                        // closed and the next open clears it.
                        commentDialog.dismiss();
                    }
                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, context);


        } catch (JSONException e) {
            // A JSONException while building the body is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

}

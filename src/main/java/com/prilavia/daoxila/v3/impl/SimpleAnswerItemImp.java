/*
 * Handles taps on a question's answers by posting like, adopt and reply requests that carry the
 * current user id. On success each request hands the answer id, or for replies the answer, text
 * and returned value, to GuideAnswerManger. Other screens learn of the change only through it, and
 * answer fields are not changed here. A reply starts in a CommentDialog whose send callback posts
 * the text. The dialog is kept in a field so every response path can close it. No handler reads
 * the position argument, and the show-all tap is passed to V3Router.
 */
package com.prilavia.daoxila.v3.impl;

import android.app.Activity;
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
import com.prilavia.daoxila.v3.dialog.CommentDialog;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.manger.GuideAnswerManger;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答点击事件实现
 */
public class SimpleAnswerItemImp implements OnAnswerItemClickListener {
    /**
     * Holds the dialog from the latest showCommentDialog call; reply callbacks dismiss whatever
     * this field holds when they run.
     */
    private CommentDialog commentDialog;

    @Override
    public void onAdoptAnswer(Activity context, GuideAnswer answer, int position) {
       adoptAnswer(context,answer);
    }

    @Override
    public void onLikeAnswer(Activity context, GuideAnswer answer, int position) {
        likeAnswer(context, answer);

    }

    @Override
    public void onReplyAnswer(Activity context, GuideAnswer answer, int position) {
        showCommentDialog(context, answer);
    }

    @Override
    public void onShowAllReply(Activity context, GuideAnswer answer, int position) {
        // 查看二级评论
        V3Router.toSecondAnswerList(context, answer);
    }

    /**
     * 点赞回答
     */
    public void likeAnswer(final Context context, final GuideAnswer answer) {
        try {
            // An isLike of 1 ends the method with a toast before any request is sent. Answers have
            // no unlike path, unlike comments, which toggle.
            if (answer.isLike == 1) {
                CommonToast.showToast(context, "已经点赞过该回答");
                return;
            }
            // The loading dialog is shown only for PrilaviaBaseActivity hosts. Every callback below
            // dismisses it under the same check, so each path must keep that pairing.
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            // Body: the current user's id as userid and the answer id as aid.
            json.put("aid", answer.answerID);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/app/qa/alike", json, new ResponseListener() {
                @Override
                public void onSuccess(String responseCode, PrilaviaBaseResult result) throws JSONException {
                    try {

                        if (context instanceof PrilaviaBaseActivity) {
                            ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                        }
                        // Local state changes only through this notification after the server
                        // accepts, and this method does not set answer.isLike itself.
                        GuideAnswerManger.INSTANCE.notificationLikeAnswer(answer.answerID);

                    } catch (Exception e) {
                        // An exception thrown by the notification is only logged; the loading
                        // dialog has already been dismissed above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String responseCode, PrilaviaBaseResult result) {
                    // A null result means no message is available, so only the loading dialog is
                    // dismissed.
                    if (result != null) {
                        CommonToast.showToast(context, result.getMsg());
                    }
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport-level error carries no server message, so a fixed network-error
                    // toast is shown.
                    CommonToast.showToast(context, "网络开小差了!");
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }
                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, context);
        } catch (JSONException e) {
            // A JSONException while building the body is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 回复回答
     */
    public void showCommentDialog(final Context context, final GuideAnswer answer) {
        // A new dialog on each call; its send callback captures this answer, so the reply targets
        // the tapped answer even if the field is replaced later.
        commentDialog = new CommentDialog(context);
        commentDialog.setCommentListener(new CommentDialog.CommentListener() {
            @Override
            public void sendMessage(@NotNull final String msg) {
                replyAnswer(context, answer, msg);
            }
        });
        commentDialog.show();
        // The text is cleared and the hint set to "@" plus the author's name each time the dialog
        // opens.
        commentDialog.clearEditText();
        commentDialog.setEditHintText("@" + answer.author.name);
    }

    private void replyAnswer(final Context context, final GuideAnswer answer, final String replyMsg) {
        try {
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            String firstId;
            // A firstID of "0" makes the answer itself the thread root. Otherwise its own root is
            // kept. Example: answer 12 with firstID "0" sends firstID 12, pid 12; reply 30 under
            // root 12 sends firstID 12, pid 30.
            if (TextUtils.equals(answer.firstID, "0")) {
                firstId = answer.answerID;
            } else {
                firstId = answer.firstID;
            }
            //firstId 如果回复二级评论
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            json.put("questionID", answer.questionID);//问题id
            json.put("comment", replyMsg);
            json.put("firstID", firstId);
            // pid is always the tapped answer's own id, the direct parent of the new reply.
            json.put("pid", answer.answerID);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/App/qa/postComment", json, new ResponseListener() {
                @Override
                public void onSuccess(String responseCode, PrilaviaBaseResult result) throws JSONException {
                    try {

                        if (context instanceof PrilaviaBaseActivity) {
                            ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                        }
                        if (commentDialog != null) {
                            // The dialog stays open while the request runs and is closed only once
                            // a response or an error arrives.
                            commentDialog.dismiss();
                        }

                        // data is read as PrilaviaDataEntity<String>. If it is null or unparseable,
                        // the catch below logs it and no reply notification is sent.
                        String data = result.getData();
                        PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(data, new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                        // The parsed result string is passed along with the answer and the sent
                        // text.
                        GuideAnswerManger.INSTANCE.notificationReplyAnswer(answer, replyMsg, prilaviaDataEntity.result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String responseCode, PrilaviaBaseResult result) {
                    if (result != null) {
                        CommonToast.showToast(context, result.getMsg());
                    }
                    // On failure the dialog is closed as well, so every outcome closes it.
                    if (commentDialog != null) {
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
                        commentDialog.dismiss();
                    }
                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, context);


        } catch (JSONException e) {
            // Building the body can fail only in json.put; the error is logged and nothing is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * 采纳回答
     */
    public void adoptAnswer(final Context context, final GuideAnswer answer) {
        try {
            if (context instanceof PrilaviaBaseActivity) {
                ((PrilaviaBaseActivity) context).showLoadingDialog();
            }
            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            // Adoption needs both ids: qid for the question and aid for the chosen answer.
            json.put("qid", answer.questionID);//问题ID
            json.put("aid", answer.answerID);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/app/qa/setAdoptedAnswer", json, new ResponseListener() {
                @Override
                public void onSuccess(String responseCode, PrilaviaBaseResult result) throws JSONException {
                    try {
                        if (context instanceof PrilaviaBaseActivity) {
                            ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                        }

                        // Only the answer id is passed; the adopted state is not set locally
                        // before this.
                        GuideAnswerManger.INSTANCE.notificationAdoptAnswer(answer.answerID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String responseCode, PrilaviaBaseResult result) {
                    if (result != null) {
                        CommonToast.showToast(context, result.getMsg());
                    }
                    if (context instanceof PrilaviaBaseActivity) {
                        ((PrilaviaBaseActivity) context).dismissLoadingDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same fixed network toast as the like request; no server message exists on
                    // this path.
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
}

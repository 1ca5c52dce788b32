/*
 * Renders a question detail screen as one RecyclerView list: a question header row, then one row
 * per loaded answer (or a single placeholder row when there are none), then an optional row of up
 * to three recommended sellers and an optional ad row. The host supplies data through the setters,
 * which store it in shared fields. getItemCount and getItemViewType derive the row layout from
 * those same fields, and each holder's performBind reads them directly instead of the object
 * passed in. User actions go to an OnItemClickListener, which must be set before rows bind for the
 * header and answer clicks to be attached.
 */
package com.prilavia.daoxila.v3.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.adapter.viewholder.SellerListViewHolder;
import com.prilavia.daoxila.customview.RatioImageView;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.entity.GuideQuestion;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;
import com.prilavia.daoxila.v3.widget.GuidePhotosGrid;
import com.prilavia.daoxila.v3.widget.IconedTextView;

import java.util.ArrayList;

public class GuideQuestionDetailAdapter extends RecyclerView.Adapter<AbsViewHolder> {

    /**
     * Distinct ids that getItemViewType returns and onCreateViewHolder switches on; any value the
     * switch does not match, including VIEW_TYPE_NO_ANSWER, gets the placeholder layout.
     */
    private static final int VIEW_TYPE_QUESTION = 3808;
    private static final int VIEW_TYPE_ANSWER = 3809;
    private static final int VIEW_TYPE_RECOMMEND = 3810;
    private static final int VIEW_TYPE_NO_ANSWER = 3811;
    private static final int VIEW_TYPE_AD = 3812;

    /**
     * Serves as the context for inflating most rows, loading images and routing to other screens.
     */
    private Activity activity;
    /**
     * Shared state read by getItemCount, getItemViewType and the holders; a null or empty list, or
     * a null ad, removes that section from the list.
     */
    private GuideQuestion questionData;
    private ArrayList<GuideAnswer> answersData;
    private ArrayList<WeddingSellerEntity> recommendData;
    private AdV3ResultEntity adData;

    /**
     * Null until setListener is called; holders check it either when they bind or when they are
     * tapped.
     */
    private OnItemClickListener listener;

    public GuideQuestionDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * questionData must be non-null, since its answerList is read at once; answers are taken from
     * the question so both stay in step, and one notifyDataSetChanged covers both.
     */
    public void setQuestionData(GuideQuestion questionData) {
        this.questionData = questionData;
        setAnswersData(questionData.answerList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; a caller using it outside setQuestionData must refresh the list
     * itself for the new answers to show.
     */
    public void setAnswersData(ArrayList<GuideAnswer> data) {
        this.answersData = data;
    }

    /**
     * Any non-empty list adds one recommend row; that row shows at most three sellers.
     */
    public void setRecommendData(ArrayList<WeddingSellerEntity> recommendData) {
        this.recommendData = recommendData;
        notifyDataSetChanged();
    }

    /**
     * A non-null ad adds one row at the end of the list.
     */
    public void setAdData(AdV3ResultEntity adData) {
        this.adData = adData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AbsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case returns an anonymous holder whose performBind reads the adapter's fields;
        // unmatched types leave the switch and fall through to the placeholder below.
        switch (viewType) {
            case VIEW_TYPE_QUESTION: {
                return new AbsViewHolder(LayoutInflater.from(activity).inflate(R.layout.header_of_guide_question_detail, parent, false)) {
                    ImageView user_head;
                    TextView username, submit_time, followAuthor;
                    IconedTextView question_title;
                    TextView question_content;
                    GuidePhotosGrid photosGrid;

                    @Override
                    public void performBind(Object data, int position) {
                        // Views are looked up only on the first bind and cached in the holder's
                        // fields, with user_head as the marker.
                        if (user_head == null) {
                            user_head = itemView.findViewById(R.id.user_head);
                            username = itemView.findViewById(R.id.username);
                            submit_time = itemView.findViewById(R.id.submit_time);
                            question_title = itemView.findViewById(R.id.question_title);
                            question_content = itemView.findViewById(R.id.question_content);
                            photosGrid = itemView.findViewById(R.id.images);
                            followAuthor = itemView.findViewById(R.id.follow_author);
                        }
                        // Avatar, name and follow state are set only when the question has an
                        // author; the follow button shows as selected, with the followed caption,
                        // when isFocus equals "1".
                        if (questionData.author != null) {
                            CommonUtils.loadHeadImageView(activity, questionData.author.headPic, user_head);
                            username.setText(TextUtils.isEmpty(questionData.author.name) ? "匿名用户" : questionData.author.name);
                            if (TextUtils.equals(questionData.author.isFocus, "1")) {
                                followAuthor.setSelected(true);
                                followAuthor.setText("已关注");
                            } else {
                                followAuthor.setSelected(false);
                                followAuthor.setText("关注");
                            }
                        }
                        submit_time.setText(questionData.onlineTime);
                        // The title is drawn together with the question's tag name by the custom
                        // widget.
                        question_title.setTextWithTag(questionData.title, questionData.tagName);
                        if (!TextUtils.isEmpty(questionData.describeTxt)) {
                            question_content.setVisibility(View.VISIBLE);
                            question_content.setText(questionData.describeTxt);
                        } else {
                            question_content.setVisibility(View.GONE);
                        }
                        // The photo grid appears only for a non-empty picture list, and then each
                        // photo can be tapped to open it in full.
                        if (questionData.describePic != null && questionData.describePic.size() > 0) {
                            photosGrid.setVisibility(View.VISIBLE);
                            photosGrid.setData(questionData.describePic);
                            photosGrid.enableClickToViewDetailPhoto(activity);
                        } else {
                            photosGrid.setVisibility(View.GONE);
                        }
                        // Handlers are attached only if a listener exists at bind time; the avatar
                        // and name open the author's page directly, while following is passed to
                        // the host.
                        if (listener != null) {
                            user_head.setOnClickListener(v -> V3Router.toGuidePersonPage(activity, questionData.author));
                            username.setOnClickListener(v -> V3Router.toGuidePersonPage(activity, questionData.author));
                            followAuthor.setOnClickListener(v -> listener.onFollowAuthor());
                        }
                    }
                };
            }
            case VIEW_TYPE_ANSWER: {
                return new AbsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_of_question_detail_type_answer_v3, parent, false)) {
                    ImageView user_head, adopted_icon, recommend_icon;
                    ExpandableTextView answer_content;
                    TextView username, submit_time, zan, showMore, answer_divider;
                    TextView useful, collapse_anchor;
                    GuidePhotosGrid photosGrid;
                    View reply, replyArea;
                    TextView replyOne, replyTwo, replyAll;

                    @Override
                    public void performBind(Object data, int position) {
                        // getItemViewType never returns this type when there are no answers, so
                        // this return is only a guard.
                        if (answersData == null || answersData.size() == 0) {
                            return;
                        }
                        // Adapter position 0 is the question header, so answer rows start at 1;
                        // for example adapter position 3 maps to answersData index 2.
                        position = position - 1;
                        // Unlike the header holder, this holder looks its views up again on every
                        // bind.
                        user_head = itemView.findViewById(R.id.user_head);
                        adopted_icon = itemView.findViewById(R.id.adopted_icon);
                        recommend_icon = itemView.findViewById(R.id.recommend_icon);
                        username = itemView.findViewById(R.id.username);
                        submit_time = itemView.findViewById(R.id.submit_time);
                        useful = itemView.findViewById(R.id.useful);
                        answer_content = itemView.findViewById(R.id.answer_content);
                        collapse_anchor = itemView.findViewById(R.id.collapse_anchor);
                        photosGrid = itemView.findViewById(R.id.images);
                        zan = itemView.findViewById(R.id.zan);
                        reply = itemView.findViewById(R.id.reply);
                        showMore = itemView.findViewById(R.id.showMoreAnswer);
                        answer_divider = itemView.findViewById(R.id.answer_divider);
                        replyArea = itemView.findViewById(R.id.reply_area);
                        replyOne = itemView.findViewById(R.id.reply_one);
                        replyTwo = itemView.findViewById(R.id.reply_two);
                        replyAll = itemView.findViewById(R.id.reply_all);
                        GuideAnswer answer = answersData.get(position);
                        adopted_icon.setVisibility(answer.isAdopted == 1 ? View.VISIBLE : View.GONE);
                        recommend_icon.setVisibility(answer.isRecommend == 1 ? View.VISIBLE : View.GONE);
                        // Without an author the row shows an empty avatar and the anonymous
                        // caption and clears both click handlers, so a recycled row does not keep
                        // another author's image or link.
                        if (answer.author != null) {
                            CommonUtils.loadHeadImageView(activity, answer.author.headPic, user_head);
                            username.setText(TextUtils.isEmpty(answer.author.name) ? "匿名用户" : answer.author.name);
                            user_head.setOnClickListener(v -> V3Router.toGuidePersonPage(activity, answer.author));
                            username.setOnClickListener(v -> V3Router.toGuidePersonPage(activity, answer.author));
                        } else {
                            user_head.setImageDrawable(null);
                            username.setText("匿名用户");
                            user_head.setOnClickListener(null);
                            username.setOnClickListener(null);
                        }
                        submit_time.setText(answer.replyTime);
                        // Scans every loaded answer: once any one is adopted, the useful action is
                        // hidden on all answer rows, not only on the adopted one.
                        boolean anyAnswerAdopted = false;
                        for (int i = 0; i < answersData.size(); i++) {
                            if (answersData.get(i).isAdopted == 1) {
                                anyAnswerAdopted = true;
                                break;
                            }
                        }
                        // Only the question's author sees the "useful" action. With no author, it
                        // is hidden.
                        if (questionData.author != null && TextUtils.equals(questionData.author.id, CommonUtils.getUserId()) && !anyAnswerAdopted) {
                            useful.setVisibility(View.VISIBLE);
                        } else {
                            useful.setVisibility(View.GONE);
                        }
                        // V3Utils sets the answer text. The anchor shows at once if the text
                        // already needs collapsing, and the widget can also reveal it later
                        // through onShowExpander.
                        if (!TextUtils.isEmpty(answer.contentTxt)) {
                            answer_content.setVisibility(View.VISIBLE);
                            V3Utils.setAnswerText(answer_content, answer);
                            collapse_anchor.setVisibility(answer_content.ifNeedCollapsed() ? View.VISIBLE : View.GONE);
                            answer_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                                @Override
                                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                                    // The anchor caption follows the current state: the collapse
                                    // caption while expanded and the full-text caption while
                                    // collapsed.
                                    if (isExpanded) {
                                        collapse_anchor.setText("收起");
                                    } else {
                                        collapse_anchor.setText("全文");
                                    }
                                }

                                @Override
                                public void onShowExpander() {
                                    collapse_anchor.setVisibility(View.VISIBLE);
                                }
                            });
                            collapse_anchor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    answer_content.toggleCollapsedState();
                                }
                            });
                        } else {
                            answer_content.setVisibility(View.GONE);
                            collapse_anchor.setVisibility(View.GONE);
                        }
                        // Previews come from the first two entries of secondList, so at most two
                        // show; tapping anywhere in the area opens the full reply list for this
                        // answer.
                        if (answer.secondList != null && answer.secondList.size() > 0) {
                            replyArea.setVisibility(View.VISIBLE);
                            GuideAnswer replyOneData = answer.secondList.get(0);
                            V3Utils.setAnswerListReplyText(replyOne, replyOneData);
                            if (answer.secondList.size() > 1) {
                                replyTwo.setVisibility(View.VISIBLE);
                                GuideAnswer replyTwoData = answer.secondList.get(1);
                                V3Utils.setAnswerListReplyText(replyTwo, replyTwoData);
                            } else {
                                replyTwo.setVisibility(View.GONE);
                            }
                            // The total counter uses secondCount, not the list size; for example
                            // secondCount 5 shows a caption carrying 5, while a count of 2 or less
                            // hides it.
                            if (answer.secondCount > 2) {
                                replyAll.setVisibility(View.VISIBLE);
                                replyAll.setText("共" + answer.secondCount + "条回复");
                            } else {
                                replyAll.setVisibility(View.GONE);
                            }
                            replyArea.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    V3Router.toSecondAnswerList(activity, answer);
                                }
                            });
                        } else {
                            replyArea.setVisibility(View.GONE);
                        }
                        if (answer.contentPic != null && answer.contentPic.size() > 0) {
                            photosGrid.setVisibility(View.VISIBLE);
                            photosGrid.setData(answer.contentPic);
                            photosGrid.enableClickToViewDetailPhoto(activity);
                        } else {
                            photosGrid.setVisibility(View.GONE);
                        }

                        zan.setText(String.valueOf(answer.likeNum));
                        // The like control is drawn as selected only when isLike equals 1.
                        zan.setSelected(answer.isLike == 1);
                        // The see-all button appears only on the last loaded answer, and only when
                        // the question reports more replies than are loaded; for example with 3
                        // answers loaded and replyNum 10 it shows on index 2 with 10 in its
                        // caption.
                        showMore.setVisibility(position == answersData.size() - 1 && questionData.replyNum > answersData.size() ? View.VISIBLE : View.GONE);
                        showMore.setText(String.format("查看全部%d条回答", questionData.replyNum));
                        // The divider separates answers, so it is hidden under the last one.
                        answer_divider.setVisibility(position != answersData.size() - 1 ? View.VISIBLE : View.GONE);
                        if (listener != null) {
                            zan.setOnClickListener(v -> listener.onLikeAnswer(answer));
                            useful.setOnClickListener(v -> listener.onAnswerUseful(answer));
                            showMore.setOnClickListener(v -> listener.onShowMoreAnswers());
                            reply.setOnClickListener(v -> listener.onReply(answer));
                        }
                    }
                };
            }
            case VIEW_TYPE_RECOMMEND: {
                return new AbsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_of_question_detail_type_recommend, parent, false)) {
                    @Override
                    public void performBind(Object data, int position) {
                        // A new layout manager and child adapter are built on every bind of this
                        // row, reading recommendData as it is at that moment.
                        RecyclerView recoList = itemView.findViewById(R.id.reco_list);
                        recoList.setLayoutManager(new LinearLayoutManager(activity));
                        WeddingSellerListAdapter listAdapter = new WeddingSellerListAdapter(activity, recommendData) {
                            @Override
                            public int getItemCount() {
                                // Caps the nested list at three sellers, however many are
                                // supplied.
                                return Math.min(recommendData.size(), 3);
                            }

                            @Override
                            public void onBindViewHolder(SellerListViewHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                // Position 2 is the third and last possible row, so its bottom
                                // line is hidden; the ranking and marketing parts of the shared
                                // seller layout are always hidden in this list.
                                if (position == 2) {
                                    holder.itemView.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
                                } else {
                                    holder.itemView.findViewById(R.id.view_bottom_line).setVisibility(View.VISIBLE);
                                }
                                holder.itemView.findViewById(R.id.ll_ranking_view).setVisibility(View.GONE);
                                holder.itemView.findViewById(R.id.layout_marketing_item).setVisibility(View.GONE);
                            }
                        };
                        listAdapter.setCategotylabel(true);
                        recoList.setAdapter(listAdapter);
                        // The reported position is the index within the nested seller list.
                        listAdapter.setOnItemClickListener((view, pos) -> {
                            if (listener != null) listener.onClickRecoSeller(pos);
                        });
                    }
                };
            }
            case VIEW_TYPE_AD: {
                return new AbsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_of_question_detail_type_add, parent, false)) {
                    @Override
                    public void performBind(Object data, int position) {
                        RatioImageView ad = itemView.findViewById(R.id.image);
                        // adData is non-null here, because getItemCount counts this row only when
                        // an ad is set.
                        ad.loadRoundImageView(adData.picUrl);
                        // The tracking event is sent every time this row is bound, not once per
                        // screen.
                        SpmUtils.spmSynThreadForJson(activity, "26.517.2304.6995.16358");
                        ad.setOnClickListener(view -> {
                            if (listener != null) {
                                listener.onClickAd();
                            }
                        });
                    }
                };
            }
        }
        // Reached for VIEW_TYPE_NO_ANSWER. The placeholder has nothing to bind, and it is inflated
        // with the application context instead of the activity.
        return new AbsViewHolder(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_of_question_detail_type_no_answer, parent, false)) {
            @Override
            public void performBind(Object data, int position) {

            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull AbsViewHolder holder, int position) {
        // Every holder receives questionData but reads the adapter fields directly; only the
        // answer holder uses position, to pick its answer.
        holder.performBind(questionData, position);
    }

    /**
     * 设置回复文本内容
     */
    private void setReplyText(TextView tv, String name, String content) {
        // The name and the colon after it are coloured: the span ends, exclusive, at name.length()
        // + 1, so for the name "Li" it covers indices 0 to 2, that is "Li:".
        String text = name + ": " + content;
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#446889"));
        spanString.setSpan(span, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanString);
    }

    @Override
    public int getItemCount() {
        // Nothing shows until a question is set, even if recommendations or an ad arrived first.
        if (questionData == null) return 0;
        // Header, plus the answers or one placeholder, plus optional recommend and ad rows; for
        // example 3 answers, 2 sellers and an ad give 1 + 3 + 1 + 1 = 6.
        return 1
                + (answersData == null || answersData.size() == 0 ? 1 : answersData.size())
                + ((recommendData != null && recommendData.size() != 0) ? 1 : 0)
                + ((adData == null) ? 0 : 1)
                ;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: with those 6 rows, position 0 is the header, 1 to 3 are
        // answers, 4 is the recommend row and 5 the ad.
        if (position == 0) {
            return VIEW_TYPE_QUESTION;
        } else {
            // With no answers, position 1 is the placeholder and position 2 is the recommend row
            // if sellers exist, otherwise the ad; position 3 can only be the ad.
            if (answersData == null || answersData.size() == 0) {
                if (position == 1) {
                    return VIEW_TYPE_NO_ANSWER;
                }
                if (position == 2) {
                    if (recommendData != null && recommendData.size() > 0) {
                        return VIEW_TYPE_RECOMMEND;
                    } else {
                        return VIEW_TYPE_AD;
                    }
                }
                return VIEW_TYPE_AD;
            } else {
                // With answers, the recommend row sits right after the last answer and the ad
                // comes after it; without sellers the ad takes the slot after the last answer.
                // Every other position is an answer row.
                if (recommendData != null && recommendData.size() > 0) {
                    if (position == answersData.size() + 1) {
                        return VIEW_TYPE_RECOMMEND;
                    }
                    if (adData != null && position == answersData.size() + 2) {
                        return VIEW_TYPE_AD;
                    }
                } else {
                    if (adData != null && position == answersData.size() + 1) {
                        return VIEW_TYPE_AD;
                    }
                }
                return VIEW_TYPE_ANSWER;
            }
        }
    }

    /**
     * Holders read this at bind time, so set it before rows bind or the header and answer handlers
     * are not attached.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the host implements to handle row actions; the adapter passes along the answer, or
     * the seller position, that was tapped.
     */
    public interface OnItemClickListener {
        void onCollectQuestion();

        void onLikeQuestion();

        void onClickRecoSeller(int pos);

        void onLikeAnswer(GuideAnswer answer);

        void onAnswerUseful(GuideAnswer answer);

        void onShowMoreAnswers();

        void onClickAd();

        void onFollowAuthor();

        void onReply(GuideAnswer answer);
    }

}

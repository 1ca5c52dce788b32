/*
 * Binds a list of answers to the shared answer-and-comment rows. Each row shows the author,
 * adopted and recommended badges, expandable text, up to two reply previews, photos and likes.
 * When an author is present, taps on the avatar and name open that author's page through V3Router.
 * Adopt, like, reply and reply-area taps go to an OnAnswerItemClickListener with the answer and
 * its bind-time position. After addHeadAnswer the list works as a second-level list: position 0 is
 * a head answer drawn white, with no reply previews and no divider.
 */
package com.prilavia.daoxila.v3.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.impl.OnAnswerItemClickListener;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答列表展示
 */
public class GuideAnswerAdapter extends RecyclerView.Adapter<AnswerAndCommentViewHolder> {
    private Activity context;
    private List<GuideAnswer> answersData = new ArrayList<>();
    private OnAnswerItemClickListener onClickListener;

    /**
     * Set through setiAmAsker. Together with the absence of any adopted answer, it decides whether
     * the adopt button shows. Changing it doesn't rebind rows already on screen.
     */
    private boolean iAmAsker;
    /**
     * Becomes true only in addHeadAnswer and is never reset; from then on position 0 is the head
     * answer.
     */
    private boolean isSecondAnswerList = false;


    /**
     * Returned only for position 0 of a second-level list, while other rows get the default type 0
     * from super. onCreateViewHolder ignores the type, so both kinds share one layout.
     */
    private static final int TYPE_HEAD_ANSWER = 6;//头部回答类型

    public GuideAnswerAdapter(Activity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AnswerAndCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_question_detail_type_answer_v3, parent, false);
        return new AnswerAndCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AnswerAndCommentViewHolder holder, final int position) {
        // Most views are set in both branches of each check, because holders are recycled and
        // would otherwise keep the previous answer's state.
        GuideAnswer bean = answersData.get(position);

        holder.adopted_icon.setVisibility(bean.isAdopted == 1 ? View.VISIBLE : View.GONE);
        holder.recommend_icon.setVisibility(bean.isRecommend == 1 ? View.VISIBLE : View.GONE);

        if (null != bean.author) {
            CommonUtils.loadHeadImageView(context, bean.author.headPic, holder.userHead);
            holder.username.setText(TextUtils.isEmpty(bean.author.name) ? "匿名用户" : bean.author.name);
            //查看作者的个人主页
            holder.userHead.setOnClickListener(view -> {
                V3Router.toGuidePersonPage(context, bean.author);
            });
            holder.username.setOnClickListener(view -> {
                V3Router.toGuidePersonPage(context, bean.author);
            });
        } else {
            holder.userHead.setImageDrawable(null);
            holder.username.setText("匿名用户");
            holder.userHead.setOnClickListener(null);
            holder.username.setOnClickListener(null);
        }

        holder.submitTime.setText(bean.replyTime);

        //遍历所有回答，是否已有被采纳的，如果是自己的问题并且还没有采纳过，就显示有用标签
        boolean hasAdopted = false;
        // Scans the whole list on every bind and stops at the first adopted answer. For example,
        // with 20 answers and none adopted, each bind checks all 20.
        for (int i = 0; i < answersData.size(); i++) {
            if (answersData.get(i).isAdopted == 1) {
                hasAdopted = true;
                break;
            }
        }
        // In a second-level list only the head answer can be adopted, while in a plain list any
        // row can. Either way the viewer must be the asker and no answer may already be adopted.
        if (isSecondAnswerList) {
            if (getItemViewType(position) == TYPE_HEAD_ANSWER) {//头部回答, 可采纳
                if (iAmAsker && !hasAdopted) {
                    holder.useful.setVisibility(View.VISIBLE);
                } else {
                    holder.useful.setVisibility(View.GONE);
                }
            } else {//普通第二列表回答, 不可采纳
                holder.useful.setVisibility(View.GONE);
            }
        } else {//普通列表 可采纳
            if (iAmAsker && !hasAdopted) {
                holder.useful.setVisibility(View.VISIBLE);
            } else {
                holder.useful.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(bean.contentTxt)) {
            holder.content.setVisibility(View.VISIBLE);
            V3Utils.setAnswerText(holder.content, bean);
            // Anchor visibility is decided right after the text is set. onShowExpander can still
            // make the anchor visible later, when the text widget reports that it needs one.
            holder.collapse_anchor.setVisibility(holder.content.ifNeedCollapsed() ? View.VISIBLE : View.GONE);

            // Set again on every bind so the callbacks refer to this holder's anchor. Expanded
            // text shows 收起, and collapsed text shows 全文.
            holder.content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    if (isExpanded) {
                        holder.collapse_anchor.setText("收起");
                    } else {
                        holder.collapse_anchor.setText("全文");
                    }
                }

                @Override
                public void onShowExpander() {
                    holder.collapse_anchor.setVisibility(View.VISIBLE);
                }
            });

            holder.collapse_anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.content.toggleCollapsedState();
                }
            });

        } else {
            holder.content.setVisibility(View.GONE);
            holder.collapse_anchor.setVisibility(View.GONE);
        }

        //可回复区域 -非头部回复,才显示回复
        if (bean.secondList != null && bean.secondList.size() > 0 && getItemViewType(position) != TYPE_HEAD_ANSWER) {
            // Example: with 3 entries in secondList and secondCount 7, both previews show and
            // replyAll reads 共7条回复. With secondCount 2, replyAll is hidden.
            holder.replyArea.setVisibility(View.VISIBLE);
            GuideAnswer answerOne = bean.secondList.get(0);
            V3Utils.setAnswerListReplyText(holder.replyOne, answerOne);
            if (bean.secondList.size() > 1) {
                holder.replyTwo.setVisibility(View.VISIBLE);
                GuideAnswer answerTwo = bean.secondList.get(1);
                V3Utils.setAnswerListReplyText(holder.replyTwo, answerTwo);
            } else {
                holder.replyTwo.setVisibility(View.GONE);
            }
            if (bean.secondCount > 2) {
                holder.replyAll.setVisibility(View.VISIBLE);
                holder.replyAll.setText("共" + bean.secondCount + "条回复");
            } else {
                holder.replyAll.setVisibility(View.GONE);
            }

            // The lambda captures the position from bind time and passes it to the listener
            // unchanged.
            holder.replyArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onShowAllReply(context, bean, position);
                    }
                }
            });
        } else {
            holder.replyArea.setVisibility(View.GONE);
        }


        if (bean.contentPic != null && bean.contentPic.size() > 0) {
            holder.photosGrid.setVisibility(View.VISIBLE);
            holder.photosGrid.setData(bean.contentPic);
            holder.photosGrid.enableClickToViewDetailPhoto(context);
        } else {
            holder.photosGrid.setVisibility(View.GONE);
        }

        // isLike equal to 1 marks the like button selected; any other value leaves it unselected.
        holder.zan.setText(String.valueOf(bean.likeNum));
        holder.zan.setSelected(bean.isLike == 1);


        // The divider is hidden only on the last row, and showMore is always hidden in the answer
        // list.
        holder.dividerLine.setVisibility(position == answersData.size() - 1 ? View.GONE : View.VISIBLE);
        holder.showMore.setVisibility(View.GONE);


        // This runs after the divider step, so the head row's GONE overrides the last-row rule.
        if (getItemViewType(position) == TYPE_HEAD_ANSWER) {//如果是头部回答，需要加个背景颜色同其他item区分出来
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.showMore.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        }


        // Without a listener, no adopt, like or reply handler is attached on this bind.
        if (onClickListener != null) {
            //有用
            holder.useful.setOnClickListener(view -> onClickListener.onAdoptAnswer(context, bean, position));
            //点赞
            holder.zan.setOnClickListener(view -> onClickListener.onLikeAnswer(context, bean, position));
            //回复
            holder.replyIcon.setOnClickListener(view -> onClickListener.onReplyAnswer(context, bean, position));
        }
    }

    @Override
    public int getItemCount() {
        return answersData == null ? 0 : answersData.size();
    }

    /**
     * Appends after the existing answers, including any head answer. Null or empty input returns
     * without a refresh.
     */
    public void addAll(List<GuideAnswer> data) {
        if (null == data || data.size() <= 0) {
            return;
        }
        this.answersData.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        /**
         * 针对回答列表，把指定的回答单独放在头部
         */
        if (isSecondAnswerList && position == 0) {
            return TYPE_HEAD_ANSWER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Inserts at position 0 and switches to second-level mode. A second call pushes the earlier
     * head answer to position 1, where it renders as a normal row.
     */
    public void addHeadAnswer(GuideAnswer answer) {
        isSecondAnswerList = true;
        answersData.add(0, answer);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it need a notify call before they
     * appear.
     */
    public List<GuideAnswer> getAnswersList() {
        return answersData;
    }

    public void setiAmAsker(boolean iAmAsker) {
        this.iAmAsker = iAmAsker;
    }

    public void setOnItemClickListener(OnAnswerItemClickListener listener) {
        this.onClickListener = listener;
    }
}

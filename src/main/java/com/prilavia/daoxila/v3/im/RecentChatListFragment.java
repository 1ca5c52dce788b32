/*
 * Customises the NIM UI kit's recent-contacts list. Contacts are sorted with the imServiceId
 * account first, custom attachments get short digest labels, taps open ChatActivity and unread
 * totals go to ReminderManager. When loading ends with no contacts, notifyDataSetChanged swaps the
 * list for a separate recycler view built in initMessageList. That view is headed by a no-messages
 * view and filled once by loadData from a goods search. weddingGoodsEntities is shared by that
 * view's adapter, its click handler and loadData. onActivityCreated marks users without an accid
 * as loaded so this empty state still appears.
 */
package com.prilavia.daoxila.v3.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.LookAllEntity;
import com.prilavia.daoxila.v3.im.attachment.BhzGuideAttachment;
import com.prilavia.daoxila.v3.im.attachment.CustomAttachment;
import com.prilavia.daoxila.v3.im.attachment.WelcomeAttachment;
import com.prilavia.daoxila.v3.im.reminder.ReminderManager;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentChatListFragment extends RecentContactsFragment {
    // 客服会话置顶, 其次按置顶标记, 最后按时间倒序
    private static Comparator<RecentContact> comparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact first, RecentContact second) {
            // Worked cases: the service contact beats any other. Otherwise a contact with the
            // lowest tag bit set comes before one without it. With equal bits, times 200 and 100
            // give -1 for (200, 100), so the newer contact sorts first; equal times give 0.
            return TextUtils.equals(first.getContactId(), PrilaviaApplication.getUserInfo().imServiceId) ? -1 : (TextUtils.equals(second.getContactId(), PrilaviaApplication.getUserInfo().imServiceId) ? 1 : ((first.getTag() & 1L) - (second.getTag() & 1L) == 0L ? (first.getTime() - second.getTime() == 0L ? 0 : (first.getTime() - second.getTime() <= 0L ? 1 : -1)) : ((first.getTag() & 1L) - (second.getTag() & 1L) <= 0L ? 1 : -1)));
        }
    };
    /**
     * The click handler indexes into this list by position. loadData only appends to it.
     */
    private List<WeddingGoodsEntity> weddingGoodsEntities = new ArrayList<>();
    private WeddingGoodsListAdapter weddingGoodsListAdapter;
    /**
     * Built in initMessageList but added to frameLayout only by notifyDataSetChanged; a null
     * parent is the test for whether the empty state has been shown yet.
     */
    private XRecyclerView wedding_goods_list_rv;
    private View allLookDivider;
    /**
     * Both views come from the empty-state layout and stay null until it is inflated; loadData's
     * success path runs only after that and makes them visible.
     */
    private View allLookHeader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an accid no contacts will load, so msgLoaded is set by hand and the refresh goes
        // straight to the empty-state check.
        if (TextUtils.isEmpty(PrilaviaApplication.getUserInfo().accid)) {
            // 没有云信账号时直接显示空页面
            msgLoaded = true;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        SpmUtils.spmSynThreadForJson(getContext(), "26.586.2769.9091.18466");
        // Installed after super.findViews, so these callbacks serve the base list for unread
        // counts, taps and digests.
        setCallback(new RecentContactsCallback() {

            @Override
            public void onRecentContactsLoaded() {
            }

            // Forwards every unread total to ReminderManager.
            @Override
            public void onUnreadCountChange(int unreadCount) {
                //首页的消息
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only taps on the service account log a tracking event; every tap opens
                // ChatActivity for that contact.
                if (TextUtils.equals(recent.getContactId(), PrilaviaApplication.getUserInfo().imServiceId)) {
                    SpmUtils.spmSynThreadForJson(getContext(), "60.625.2888.9927.19302");
                }
                NimUIKitImpl.startP2PChatting(getContext(), recent.getContactId(), ChatActivity.class, null);
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Stays empty for a custom type not listed below; any attachment that is not a
                // CustomAttachment gets null.
                String msg = "";
                // 自定义类型消息的摘要
                if (attachment instanceof CustomAttachment) {
                    int type = ((CustomAttachment) attachment).getType();
                    switch (type) {
                        case CustomAttachmentType.TYPE_IM_GOODS:
                            msg = "[商品]";
                            break;
                        case CustomAttachmentType.TYPE_IM_BANQUET_HALL:
                            msg = "[商品]";
                            break;
                        case CustomAttachmentType.TYPE_IM_GOODS_LINK:
                            msg = "[商品链接]";
                            break;
                        case CustomAttachmentType.TYPE_IM_BANQUET_HALL_LINK:
                            msg = "[商品链接]";
                            break;
                        case CustomAttachmentType.TYPE_IM_CASE:
                            msg = "[案例]";
                            break;
                        case CustomAttachmentType.TYPE_IM_CASE_LINK:
                            msg = "[案例链接]";
                            break;
                        case CustomAttachmentType.TYPE_IM_SALE_ACTIVITY:
                            msg = "[商家活动]";
                            break;
                        case CustomAttachmentType.TYPE_IM_WELCOME_MSG:
                            // Welcome and guide messages show their own title rather than a fixed
                            // bracket label; both list types share one label, as do both link
                            // types.
                            msg = ((WelcomeAttachment) attachment).getTitle();
                            break;
                        case CustomAttachmentType.TYPE_IM_BAIHEZI_GUIDE:
                            msg = ((BhzGuideAttachment) attachment).getTitle();
                            break;
                        case CustomAttachmentType.TYPE_IM_BAIHEZI_GOODS:
                            msg = "[精选商品]";
                            break;
                        default:
                    }
                    return msg;
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Tip messages get no custom digest.
                return null;
            }
        });

    }

    @Override
    protected void initMessageList() {
        // super runs first, so adapter exists before it is given the service id.
        super.initMessageList();
        adapter.setPrilaviaZiId(PrilaviaApplication.getUserInfo().imServiceId);
        wedding_goods_list_rv = new XRecyclerView(getContext());
        wedding_goods_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh and load-more are off; the list holds the single page that loadData
        // fetches.
        wedding_goods_list_rv.setLoadingMoreEnabled(false);
        wedding_goods_list_rv.setPullRefreshEnabled(false);
        weddingGoodsListAdapter = new WeddingGoodsListAdapter(getContext(), weddingGoodsEntities);
        wedding_goods_list_rv.setAdapter(weddingGoodsListAdapter);
        weddingGoodsListAdapter.setOnItemClickListener((view, position) -> {
            // The position indexes weddingGoodsEntities directly; the same "4" is sent as cid in
            // loadData.
            WeddingGoodsEntity weddingGoodsEntity = weddingGoodsEntities.get(position);
            V3Router.startWeddingSeriesActivity(getContext(), "4", weddingGoodsEntity.sid, weddingGoodsEntity.gid);
        });
    }

    @Override
    protected boolean filterLongClickAction(RecentContact messageItem, int position) {
        // Returns false only for the service account and true for every other contact.
        return TextUtils.equals(messageItem.getContactId(), PrilaviaApplication.getUserInfo().imServiceId) ? false : true;
    }

    @Override
    protected void notifyDataSetChanged() {
        // Each refresh makes the contact list visible again; the goods list, once added to
        // frameLayout, is never removed.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // Needs no contacts, loading finished, no goods yet and the goods list not yet added.
        // Once it is added, later calls skip this block and load nothing more.
        if (items.isEmpty() && (msgLoaded) && weddingGoodsEntities.size() == 0 && wedding_goods_list_rv.getParent() == null) {
            // 没有消息时显示取代EmptyView
            View noMessageView = LayoutInflater.from(getContext()).inflate(R.layout.im_no_data_layout, wedding_goods_list_rv, false);
            TextView tv_no_data = noMessageView.findViewById(R.id.tv_no_data);
            tv_no_data.setText("暂时没有收到商家消息");
            allLookHeader = noMessageView.findViewById(R.id.all_user_look_head);
            allLookDivider = noMessageView.findViewById(R.id.all_user_look_divider);
            wedding_goods_list_rv.addHeaderView(noMessageView);
            // The goods list fills frameLayout, and the contact list stays hidden until a later
            // refresh makes it visible again.
            frameLayout.addView(wedding_goods_list_rv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setVisibility(View.GONE);
            // loadData's success path relies on allLookHeader and allLookDivider, which are set
            // just above.
            loadData();
        }
    }

    /**
     * Asks the search endpoint for page 1 with a page size of 10, an empty keyword, type "2" and
     * cid "4". Failure and network errors are ignored, leaving the list empty and the header
     * untouched.
     */
    private void loadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", "");
            jsonObject.put("type", "2");
            jsonObject.put("cid", "4");
            jsonObject.put("page", 1);
            jsonObject.put("pageSize", 10);
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.example/outer/search/search", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String msg, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                    // The response data is parsed with Gson into the data entity wrapping
                    // LookAllEntity, and result.list is appended, never replacing earlier items.
                    PrilaviaDataEntity<LookAllEntity> dataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<LookAllEntity>>() {
                    }.getType());
                    weddingGoodsEntities.addAll(dataEntity.result.list);
                    // The header and divider become visible only when at least one item has
                    // arrived; with an empty page they keep their inflated state.
                    if (weddingGoodsEntities.size() > 0) {
                        allLookDivider.setVisibility(View.VISIBLE);
                        allLookHeader.setVisibility(View.VISIBLE);
                    }
                    weddingGoodsListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String msg, PrilaviaBaseResult prilaviaBaseResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The fragment is the request's tag in the request manager.
            PrilaviaRequestManager.getInstance(getContext()).addRequest(prilaviaStringRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void sortRecentContacts(List<RecentContact> items) {
        // An empty list is left as it is; otherwise it is sorted in place with the comparator
        // above, so the service contact ends up on top.
        if (items.size() == 0) {
            return;
        }
        Collections.sort(items, comparator);
    }

}

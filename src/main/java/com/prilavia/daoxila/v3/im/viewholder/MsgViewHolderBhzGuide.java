/*
 * Shows a guide message as a title over a two-column grid of text links, at a fixed width of 252
 * dp. Tapping a link records a click event with its cid and queues a request that carries the
 * user's account id, IM service id, that cid and a city phone number; the responses are ignored.
 * The grid's layout manager and spacing decoration are made on the first bind and then kept. The
 * adapter is rebuilt only when the bound link list is a different object from the last one.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.seller.GridLayoutNoScrollManager;
import com.prilavia.daoxila.v3.entity.im.MsgBaiheziGuideEntity;
import com.prilavia.daoxila.v3.im.attachment.BhzGuideAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import org.json.JSONObject;

public class MsgViewHolderBhzGuide extends MsgViewHolderBase {

    private TextView titleView;
    private RecyclerView recyclerView;

    /**
     * The decoration and layout manager are created on the first bind and reused by later binds
     * of this holder. The adapter is rebuilt whenever the bound link list changes.
     */
    private CommonAdapter<MsgBaiheziGuideEntity.ImGuideLinkBean> commonAdapter;
    /**
     * Holds the list the current adapter was built from; it is compared by reference, so changes
     * made inside the same list object do not cause a rebuild.
     */
    private Object boundLinkList;
    private RecyclerView.ItemDecoration itemDecoration;
    private GridLayoutNoScrollManager layoutNoScrollManager;

    public MsgViewHolderBhzGuide(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        titleView = findViewById(R.id.msg_bhz_guide_msg);
        recyclerView = findViewById(R.id.msg_bhz_guide_rv);
        contentContainer.getLayoutParams().width = CommonUtils.dp2px(context, 252);

    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }

        final BhzGuideAttachment attachment = (BhzGuideAttachment) message.getAttachment();

        titleView.setText(attachment.getTitle());

        // Created only on the first bind, so later binds keep the same two-column manager on this
        // RecyclerView.
        if (layoutNoScrollManager == null) {
            layoutNoScrollManager = new GridLayoutNoScrollManager(context, 2);
            recyclerView.setLayoutManager(layoutNoScrollManager);
        }

        // Guarded so the decoration is added only once; adding it on every bind would stack the
        // offsets and widen the gaps each time.
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildLayoutPosition(view);
                    // Positions 0 and 1 make up the first row of the two-column grid, so they get
                    // no top gap, while every later row gets 8 dp above it.
                    if (position == 0 || position == 1) {
                        outRect.top = 0;
                        outRect.bottom = 0;
                    } else {
                        outRect.top = CommonUtils.dp2px(context, 8);
                        outRect.bottom = 0;
                    }

                    // Even positions form the left column and get 4 dp on their right; odd
                    // positions form the right column and get 4 dp on their left, which gives an 8
                    // dp gutter. For example, position 3 gets 8 dp on top and 4 dp on its left.
                    if (position % 2 == 0) {
                        outRect.left = 0;
                        outRect.right = CommonUtils.dp2px(context, 4);
                    } else {
                        outRect.left = CommonUtils.dp2px(context, 4);
                        outRect.right = 0;
                    }
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Built from the bound message's link list, and rebuilt when a later bind brings a
        // different list.
        if (commonAdapter == null || boundLinkList != attachment.getLinkList()) {
            // The reference is stored before the adapter is built so that the next bind can tell
            // whether the list has changed.
            boundLinkList = attachment.getLinkList();
            commonAdapter = new CommonAdapter<MsgBaiheziGuideEntity.ImGuideLinkBean>(context, R.layout.msg_bhz_guide_item, attachment.getLinkList()) {
                @Override
                protected void convert(ViewHolder holder, MsgBaiheziGuideEntity.ImGuideLinkBean bean, int position) {

                    // Only a row whose root is a TextView gets text and a click listener; any
                    // other root is left blank.
                    if (holder.itemView instanceof TextView) {
                        ((TextView) holder.itemView).setText(bean.txt);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //统计点击
                                SpmUtils.spmSynThreadForJson(context, "60.625.2887.9926.19301", new JSONObjectBulider()
                                        .setCid(bean.cid).builder());
                                requestData(bean.cid);
                            }
                        });
                    }
                }
            };
            recyclerView.setAdapter(commonAdapter);
        }
    }


    /**
     * Builds a JSON body from the logged-in user's accid and imServiceId, the given cid and
     * CommonUtils.getCityPhone(""), then queues the request with PrilaviaRequestManager, passing
     * this holder as the second argument. The success, failure and error callbacks are all empty,
     * so nothing in the chat changes from here, and any exception thrown while building or queuing
     * is caught and only printed.
     */
    private void requestData(String cid) {
        try {
            JSONObject params = new JSONObject();
            params.put("u_accid", PrilaviaApplication.getUserInfo().accid);
            params.put("imServiceId", PrilaviaApplication.getUserInfo().imServiceId);
            params.put("cid", cid);
            params.put("tel", CommonUtils.getCityPhone(""));
            PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://api.example/owner/im/sendGoodsMsg",
                    params,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String method, PrilaviaBaseResult prilaviaBaseResult) {

                        }

                        @Override
                        public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }
            );
            PrilaviaRequestManager.getInstance(context).addRequest(stringRequest, this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_bhz_guide;
    }
}

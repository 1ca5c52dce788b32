/*
 * Renders a goods message as a fixed-width card holding a vertical list of linked items and a
 * "more" button. Each bind reads the BhzGoodsAttachment, points the more button at the category
 * detail for its cid, and builds a fresh layout manager and CommonAdapter over its link list.
 * Tapping an item records a click event with the item's gid, then opens the series page for the
 * attachment's cid with the item's sid and gid.
 */
package com.prilavia.daoxila.v3.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.im.MsgBaiheziGoodsEntity;
import com.prilavia.daoxila.v3.im.attachment.BhzGoodsAttachment;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter;
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderBhzGoods extends MsgViewHolderBase {

    private TextView moreView;
    private RecyclerView recyclerView;

    public MsgViewHolderBhzGoods(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        moreView = findViewById(R.id.msg_bhz_goods_more);
        recyclerView = findViewById(R.id.msg_bhz_goods_rv);
        // Widens the content container to 252 dp, converted to pixels for the device's density; it
        // is set at inflation, not on each bind.
        contentContainer.getLayoutParams().width = CommonUtils.dp2px(context, 252);
    }

    @Override
    protected void bindContentView() {
        // A message without an attachment leaves the views as an earlier bind filled them.
        if (message.getAttachment() == null) {
            return;
        }

        final BhzGoodsAttachment attachment = (BhzGoodsAttachment) message.getAttachment();

        // The listener captures this bind's attachment, so when the holder is reused the next bind
        // replaces it.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载更多
                V3Router.toCategoryDetail(context, attachment.getCid());
            }
        });

        // A new layout manager and adapter are made on every bind, so the list always shows the
        // current message's links.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter<MsgBaiheziGoodsEntity.ImBhzGoodsLinkBean> commonAdapter = new CommonAdapter<MsgBaiheziGoodsEntity.ImBhzGoodsLinkBean>(context, R.layout.msg_bhz_goods_item, attachment.getLinkList()) {
            @Override
            protected void convert(ViewHolder holder, MsgBaiheziGoodsEntity.ImBhzGoodsLinkBean bean, int position) {

                holder.setText(R.id.msg_bhz_goods_item_title, bean.title);

                DefaultImageView imageView = holder.getView(R.id.msg_bhz_goods_item_icon);
                imageView.loadRoundImageView(bean.picUrl);

                // Each row's listener captures its own bean along with the bound attachment, so a
                // tap uses that row's sid and gid.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //统计点击
                        SpmUtils.spmSynThreadForJson(context, "60.625.2887.9925.19300", new JSONObjectBulider()
                                .setGid(bean.gid).builder());
                        //跳转系列套餐详情页面
                        V3Router.startWeddingSeriesActivity(context, attachment.getCid(), bean.sid, bean.gid);
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);

    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_view_holder_bhz_goods;
    }
}

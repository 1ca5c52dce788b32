/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: draws an image message from its
 * local file.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.prilavia.daoxila.R;

import java.io.File;

public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.nim_message_item_thumbnail);
    }

    @Override
    protected void bindContentView() {
        // Draws only the local file; the UIKit falls back to the thumbnail or a download.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        Glide.with(context).load(new File(attachment.getPath())).into(thumbnail);
    }
}

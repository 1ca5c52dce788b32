/*
 * Shows record picture URLs as square cells, passing each URL to DefaultImageView's
 * loadRoundImageView with a size computed once from the screen width.
 */
package com.prilavia.daoxila.adapter.tool;

import android.content.Context;
import android.widget.LinearLayout;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class KeepAccountsImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private LinearLayout.LayoutParams params;

    public KeepAccountsImageAdapter(Context context) {
        super(R.layout.item_keep_accounts_image);
        this.context = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The side length is the screen width minus 61 dp, divided by three; for example, 1080 px
        // at density 3 gives (1080 − 183) / 3 = 299 px.
        int height = (int) ((width - 61 * context.getResources().getDisplayMetrics().density) / 3);
        params = new LinearLayout.LayoutParams(height, height);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        DefaultImageView view = helper.getView(R.id.iv_image);
        // All cells share this one LayoutParams instance.
        view.setLayoutParams(params);
        view.loadRoundImageView(item);
    }
}

package com.prilavia.daoxila.v3.other;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

/**
 * A non-focusable popup showing a round image and a line of text. Any tap closes it and is then
 * passed to one of two optional listeners. The constructor fixes the width and measures the height
 * once, and showUp uses both to place the popup centred above an anchor view.
 */
public class SellerIMPopWindow extends PopupWindow {
    private Context context;
    private final int popupWidth;
    private final int popupHeight;

    public SellerIMPopWindow(Context context, String url,String text ,final View.OnClickListener listener , final View.OnClickListener closeListener) {
        super(context);
        this.context = context;
        View popview = LayoutInflater.from(context).inflate(R.layout.seller_im_sale_pop, null);
        DefaultImageView sellerPopLogo = popview.findViewById(R.id.seller_pop_logo);
        TextView sellerPopTv = popview.findViewById(R.id.seller_pop_tv);
        View popClose = popview.findViewById(R.id.seller_pop_close);
        setContentView(popview);
        // 设置PopupWindow属性
        this.popupWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 30);
        setWidth(this.popupWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window underneath keeps key input.
        setFocusable(false);
        setAnimationStyle(0);
        // A transparent background drawable, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        sellerPopLogo.loadRoundImageView(url);
        sellerPopTv.setText(text);
        // Each handler dismisses first and then calls its listener, which may be null. A tap on
        // the close view is handled by its own listener rather than the whole-popup one.
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (closeListener != null)
                    closeListener.onClick(view);
            }
        });
        popview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        //计算popupWindow高度
        popview.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the content's natural height. It is
        // taken before showing and reused by every showUp.
        this.popupHeight = popview.getMeasuredHeight();
    }

    public void showUp(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x centres the popup on the anchor's centre, and y puts its bottom 20dp above the
        // anchor's top. Example: anchor at (45, 1500), width 990, popup 990 by 300, density 3.
        // That gives x = 45 + 495 - 495 = 45 and y = 1500 - 300 - 60 = 1140.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - CommonUtils.dp2px(anchor.getContext(), 20));
    }
}

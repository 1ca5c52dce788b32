/*
 * Shows a white bar holding either a row of content actions or a horizontal list of animations,
 * and reports clicks, list picks and its own size through three listeners. The two inflated
 * layouts are stacked children: choosing the animation action hides the row and shows the list,
 * and reset switches back and rewinds the list to its first item. ButterKnife fills the id-bound
 * fields during init, and this must happen before any click handler is attached to them. The size
 * listener fires on every global layout while the view is attached.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.invitation.AnimationsListAdapter;
import com.prilavia.daoxila.listener.OnRecyclerItemClickListener;
import com.prilavia.daoxila.utils.CommonUtils;

public class EditMenuView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Height of the animation list container in dp; init converts it to pixels.
     */
    public final static int MENU_HEIGHT_DP =56;
    public final static int MENU_WIDTH =650;

    /**
     * The last picked adapter position. It is also passed to the adapter so the adapter can mark
     * the checked item.
     */
    private int currentSelectedPosition;
    private LinearLayout menuView;
    private LinearLayout listContainer;

    @BindView(R.id.change_pic_token)
    TextView changePicTokenImageView;
    @BindView(R.id.change_text_token)
    TextView changeTextTokenImageView;
    @BindView(R.id.change_animation_token)
    TextView changeAnimationTokenImageView;
    @BindView(R.id.animations_list_view)
    public RecyclerView animationsListView;

    private OnChangeContentClickListener onChangeContentClickListener;
    private OnAnimationListItemSelectedListener onAnimationListItemSelectedListener;
    private OnMenuSizeMeasuredListener onMenuSizeMeasuredListener;

    public EditMenuView(Context context) {
        super(context);
        init();
    }

    public EditMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without a root, so addView gives each child default wrap-content params that
        // the code below can adjust.
        menuView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.invitation_menu_view_layout, null);
        addView(menuView);
        listContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.invitation_menu_listview, null);
        addView(listContainer);
        // Must follow both addView calls, because the bound ids live inside the inflated children.
        // It must also come before the listener setup that uses those fields.
        ButterKnife.bind(this);
        listContainer.getLayoutParams().height = CommonUtils.dp2px(getContext(),MENU_HEIGHT_DP);
        setBackgroundColor(Color.WHITE);
        changePicTokenImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeContentClickListener!=null){
                    onChangeContentClickListener.onChangePicClick();
                }
            }
        });
        changeTextTokenImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeContentClickListener!=null){
                    onChangeContentClickListener.onChangeTextClick();
                }
            }
        });
        changeAnimationTokenImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the bar from the action row to the animation list before the listener
                // is told.
                menuView.setVisibility(GONE);
                listContainer.setVisibility(VISIBLE);
                if (onChangeContentClickListener!=null){
                    onChangeContentClickListener.onChangeAnimationClick();
                }
            }
        });
        animationsListView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayout.HORIZONTAL,false));
        animationsListView.setHasFixedSize(true);
        final AnimationsListAdapter adapter =new AnimationsListAdapter(getContext());
        animationsListView.setAdapter(adapter);
        animationsListView.addOnItemTouchListener(new OnRecyclerItemClickListener(animationsListView) {
            @Override public void onItemClick(RecyclerView.ViewHolder vh) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is
                // being updated; that value is stored and passed on unchanged.
                int position = vh.getAdapterPosition();
                currentSelectedPosition=position;
                adapter.setCurrentCheckedPosition(currentSelectedPosition);
                if (onAnimationListItemSelectedListener !=null) {
                    onAnimationListItemSelectedListener.onAnimationListItemSelected(currentSelectedPosition);
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the size callback runs only while
        // the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * removeOnGlobalLayoutListener needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass, not just the first, so the listener can receive the same
        // size many times.
        int height = getHeight();
        int width = getWidth();
        if (onMenuSizeMeasuredListener !=null){
            onMenuSizeMeasuredListener.onMenuSizeMeasured(width,height);
        }
    }

    /**
     * Only one of the two change actions is shown at a time; the animation action keeps whatever
     * visibility it has.
     */
    public void showTextMenu() {
        changePicTokenImageView.setVisibility(GONE);
        changeTextTokenImageView.setVisibility(VISIBLE);
    }

    public void showPicMenu() {
        changePicTokenImageView.setVisibility(VISIBLE);
        changeTextTokenImageView.setVisibility(GONE);
    }

    public void setRecyclerViewEnabled(boolean enabled){
        animationsListView.setEnabled(enabled);
    }

    /**
     * Returns to the action row and checks item 0. The cast expects the AnimationsListAdapter set
     * in init to still be attached.
     */
    public void reset() {
        menuView.setVisibility(VISIBLE);
        listContainer.setVisibility(GONE);
        animationsListView.scrollToPosition(0);
        ((AnimationsListAdapter) animationsListView.getAdapter()).setCurrentCheckedPosition(0);
    }

    public void setOnChangeContentClickListener(OnChangeContentClickListener onChangeContentClickListener) {
        this.onChangeContentClickListener = onChangeContentClickListener;
    }

    public void setOnAnimationListItemSelectedListener(OnAnimationListItemSelectedListener onAnimationListItemSelectedListener) {
        this.onAnimationListItemSelectedListener = onAnimationListItemSelectedListener;
    }

    public interface OnChangeContentClickListener {
        void onChangePicClick();

        void onChangeTextClick();

        void onChangeAnimationClick();
    }

    public interface OnAnimationListItemSelectedListener {
        public void onAnimationListItemSelected(int position);
    }

    public void setOnMenuSizeMeasuredListener(OnMenuSizeMeasuredListener onMenuSizeMeasuredListener){
        this.onMenuSizeMeasuredListener =onMenuSizeMeasuredListener;
    }
    public interface OnMenuSizeMeasuredListener {
        void onMenuSizeMeasured(int width, int height);
    }
}

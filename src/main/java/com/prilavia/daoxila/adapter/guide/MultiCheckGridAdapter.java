/*
 * Shows album files in a grid where the user checks files in order, and each checked cell shows
 * its 1-based number. In crop mode, one tapped cell is also marked with a mask. The order lives in
 * checkedData and in each file's checked position, where 0 means unchecked, while checkedHolder
 * runs parallel to checkedData with the holder now showing each checked file or null. Binding
 * brings a holder's view in line with these lists, and checkbox taps change them only when the
 * listener allows it, renumbering the later files on removal.
 */
package com.prilavia.daoxila.adapter.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;

public class MultiCheckGridAdapter extends RecyclerView.Adapter<MultiCheckGridAdapter.ViewHolder> {

    /**
     * In MULTI_CHECK_TYPE the checkedFilter overlay marks checked cells; in MULTI_CHECK_CROP_TYPE
     * it is a single mask on the last tapped or toggled cell.
     */
    public static final int MULTI_CHECK_TYPE = 0;
    public static final int MULTI_CHECK_CROP_TYPE = 1;
    private Context context;

    private ArrayList<AlbumFile> data;

    /**
     * Selection order: index i holds the file numbered i + 1.
     */
    private ArrayList<AlbumFile> checkedData = new ArrayList<>();

    /**
     * Same length and order as checkedData; an entry is null while its file is not bound to any
     * holder.
     */
    private ArrayList<ViewHolder> checkedHolder = new ArrayList<>();

    private int imageWidth = 270;
    private int imageHeight = 270;

    private int type = MULTI_CHECK_TYPE;

    private int maskBackgroundResId = 0;

    private OnItemClickListener onItemClickListener;

    /**
     * Holder and adapter position of the current crop mask; the position survives recycling and is
     * used to put the mask back when rows rebind.
     */
    private ViewHolder maskHolder;

    private int maskPosition = RecyclerView.NO_POSITION;

    public MultiCheckGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list; no change notification is sent here.
     */
    public void setData(ArrayList<AlbumFile> data) {
        this.data = data;
    }

    /**
     * Starts the selection with these files, already numbered in order; their holders are filled in
     * as they are bound.
     */
    public void setCheckedData(ArrayList<AlbumFile> checkedData) {
        this.checkedData = checkedData;
        // The nulls keep the two lists the same length, so index lookups in binding and removal
        // line up.
        checkedHolder = new ArrayList<>(Collections.nCopies(checkedData.size(), (ViewHolder) null));
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_multi_check_grid_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final RequestOptions options = new RequestOptions()
                .override(imageWidth, imageHeight);

        final AlbumFile mediaBean = data.get(position);

        final String path = mediaBean.getPath();
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(holder.image);

        // In crop mode a tap on the cell moves the mask here before the listener is told.
        holder.itemView.setOnClickListener(v -> {
            if (type == MULTI_CHECK_CROP_TYPE) {
                changeCropMaskState(holder, false);
            }
            if (MultiCheckGridAdapter.this.onItemClickListener != null) {
                MultiCheckGridAdapter.this.onItemClickListener.onItemClick(v, position);
            }
        });

        if (maskBackgroundResId != 0) {
            holder.checkedFilter.setBackgroundResource(maskBackgroundResId);
        }

        // A recycled holder drops its old checked entry; a checked item points its entry here.
        int staleIndex = checkedHolder.indexOf(holder);
        // Without clearing, a holder reused for another file would still be renumbered when its
        // old file is removed.
        if (staleIndex >= 0) {
            checkedHolder.set(staleIndex, null);
        }
        int checkedIndex = checkedData.indexOf(mediaBean);
        if (checkedIndex >= 0) {
            checkedHolder.set(checkedIndex, holder);
        }
        // Binding restores the number from the file itself. ignoreCrop is true, so the crop mask
        // is restored below from the tapped position instead.
        changeItemState(holder, mediaBean.getCheckedPosition(), true);
        // The mask is shown only on the cell at maskPosition and hidden elsewhere, since this
        // holder may have carried the mask for another position.
        if (type == MULTI_CHECK_CROP_TYPE) {
            boolean masked = position == maskPosition;
            holder.checkedFilter.setVisibility(masked ? View.VISIBLE : View.GONE);
            if (masked) {
                maskHolder = holder;
            }
        }
        holder.checkBox.setOnClickListener(v -> {
            // Both branches need a listener that approves the change; with no listener set, a tap
            // leaves the selection as it is.
            if (mediaBean.isChecked()) {
                // 点击前的状态为选中，则进行取消操作
                OnItemClickListener onItemClickListener = MultiCheckGridAdapter.this.onItemClickListener;
                // 接口对象不为空且 onAttemptToUnCheck 允许取消选择此元素时, 才更改选择状态
                if (onItemClickListener != null && onItemClickListener.onAttemptToUnCheck(checkedData, mediaBean, position)) {
                    changeCheckListState(mediaBean, holder);
                }
            } else {
                // 点击前的状态为未选中，则进行添加操作
                OnItemClickListener onItemClickListener = MultiCheckGridAdapter.this.onItemClickListener;
                // 接口对象不为空且 onAttemptToCheck 允许选择此元素时, 才更改选择状态等
                if (onItemClickListener != null && onItemClickListener.onAttemptToCheck(checkedData, mediaBean, position)) {
                    // The new file takes the next number, e.g. the fourth file checked gets 4, and
                    // its holder is appended at the matching index; in crop mode changeItemState
                    // also moves the mask here.
                    checkedData.add(mediaBean);
                    checkedHolder.add(holder);
                    mediaBean.setCheckedPosition(checkedData.size());
                    changeItemState(holder, mediaBean.getCheckedPosition(), false);
                }
            }
            // 如果接口对象不为空，则返回当前的选择结果列表给调用者
            OnItemClickListener onItemClickListener = MultiCheckGridAdapter.this.onItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.checkedListResult(checkedData);
            }


        });

    }

    /**
     * 根据被改变对象的新的选中状态, 与选中元素的大小, 设置选中状态.
     *
     * @param holder        checkBox 所在的 ViewHolder
     * @param checkPosition 图片文件被选中的位置
     * @param ignoreCrop    是否忽略剪切框
     */
    private void changeItemState(ViewHolder holder, int checkPosition, boolean ignoreCrop) {
        changeCheckState(holder.checkBox, checkPosition);
        // 根据选择时的样式, 更改选择框状态
        if (type == MULTI_CHECK_TYPE) {
            holder.checkedFilter.setVisibility((checkPosition == 0) ? View.GONE : View.VISIBLE);
        } else if (type == MULTI_CHECK_CROP_TYPE) {
            // In crop mode the check number does not affect the mask; ignoreCrop alone decides
            // whether the mask moves here.
            changeCropMaskState(holder, ignoreCrop);
        }
    }

    /**
     * 修改 holder 所属的 checkedBox 的状态
     *
     * @param textView      被修改对象
     * @param checkPosition 图片文件被选中的位置
     */
    @SuppressLint("SetTextI18n")
    private void changeCheckState(TextView textView, int checkPosition) {
        // A nonzero value shows the number, e.g. 3, on the selected background; 0 clears the text
        // and shows the unchecked box.
        if (checkPosition != 0) {
            textView.setText(checkPosition + "");
            textView.setBackgroundResource(R.drawable.image_select_bg);
        } else {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.album_checkbox_unchecked);
        }
    }

    /**
     * 改变剪切框状态
     *
     * @param holder     需要被改变遮罩的 ViewHolder
     * @param ignoreCrop 是否忽略剪切框
     */
    private void changeCropMaskState(ViewHolder holder, boolean ignoreCrop) {
        // 如果 ignoreCrop 为true, 则忽略原剪切框, 即不改变原剪切框的状态
        if (!ignoreCrop) {
            // 获取原剪切框, 如果不为空, 则设置为 GONE
            if (maskHolder != null) {
                maskHolder.checkedFilter.setVisibility(View.GONE);
            }
            // 新的遮罩复位为新点击项的
            holder.checkedFilter.setVisibility(View.VISIBLE);
            maskHolder = holder;
            // Stored so onBindViewHolder can restore the mask on whichever holder later shows this
            // position.
            maskPosition = holder.getAdapterPosition();
        }
    }

    /**
     * Removes a file from the selection and renumbers every later file down by one: unchecking B
     * from A=1, B=2, C=3, D=4 sets C to 2 and D to 3, then B to 0.
     */
    private void changeCheckListState(AlbumFile albumFile, ViewHolder holder) {
        int position = albumFile.getCheckedPosition();
        int index = 0;
        while (index < checkedData.size()) {
            int number = index + 1;
            // Only files after the removed one change; the file at index i is renumbered i, one
            // less than before. Files without a bound holder get just the new number and show it
            // when bound.
            if (number > position) {
                checkedData.get(index).setCheckedPosition(index);
                // 选中状态改变, 则需要修改选中状态
                ViewHolder checkedItemHolder = checkedHolder.get(index);
                if (checkedItemHolder != null) {
                    changeItemState(checkedItemHolder, index, false);
                }
            }
            index = number;
        }
        // 当前选中项移除，修改当前选择状态
        albumFile.setCheckedPosition(0);
        // In crop mode each changeItemState call here moves the mask, so it ends on the cell just
        // unchecked.
        changeItemState(holder, 0, false);
        // 完成后的选择列表删除该项
        checkedData.remove(albumFile);
        checkedHolder.remove(holder);
    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }

    public void setCheckType(int type) {
        this.type = type;
    }

    public void setMaskBackgroundResId(int maskBackgroundResId) {
        this.maskBackgroundResId = maskBackgroundResId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * checkedFilter serves as the checked overlay or the crop mask depending on type, and checkBox
     * shows the check number.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View checkedFilter;
        TextView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            checkedFilter = itemView.findViewById(R.id.checked_filter);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * onItemClick fires on a tap anywhere in a cell, with the position captured at bind time;
     * checkedListResult fires after every checkbox tap, even when the change was refused.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        /**
         * 若返回值为 false, 则不改变选中状态
         *
         * @param checkedLists 选择列表
         * @param checkedItem  被改变对象
         * @param position     被改变对象在列表中的索引
         * @return 是否允许被选中
         */
        boolean onAttemptToCheck(ArrayList<AlbumFile> checkedLists, AlbumFile checkedItem, int position);

        /**
         * 若返回值为 false, 则不改变选中状态
         *
         * @param checkedLists 选择列表
         * @param checkedItem  被改变对象
         * @param position     被改变对象在列表中的索引
         * @return 是否允许被取消选中
         */
        boolean onAttemptToUnCheck(ArrayList<AlbumFile> checkedLists, AlbumFile checkedItem, int position);

        /**
         * 返回当前选中的列表
         *
         * @param checkedLists 当前被选中的列表
         */
        void checkedListResult(ArrayList<AlbumFile> checkedLists);
    }

}

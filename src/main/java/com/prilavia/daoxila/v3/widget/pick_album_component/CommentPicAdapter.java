/*
 * Shows up to nine picked images in a RecyclerView, in an edit mode or a view-only mode chosen by
 * editType. In edit mode, getItemCount adds one trailing add-picture cell while fewer than nine
 * images are held, and onBindViewHolder draws that cell with the add icon; every other cell shows
 * its image and a delete icon. Every click goes to the single OnItemClickListener, which makes all
 * list changes; the adapter itself only trims the list to nine entries.
 */
package com.prilavia.daoxila.v3.widget.pick_album_component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.SquareImageView;
import com.prilavia.daoxila.v3.album.media.AlbumFile;

import java.util.ArrayList;

public class CommentPicAdapter extends RecyclerView.Adapter<CommentPicAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * May be null; in edit mode a null list shows only the add cell. It is the caller's list
     * object until getItemCount has to trim it.
     */
    private ArrayList<AlbumFile> data;

    private Context context;

    // 0 代表正常编辑，1 代表浏览
    private int editType = 0;

    public CommentPicAdapter(Context context, ArrayList<AlbumFile> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_comment_pics, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {


        // Any editType other than 0 falls to the view-only branch below.
        if (editType == 0) {
            // The add cell is the slot just past the last image, and it exists only while fewer
            // than nine images are held; for example, 3 images put the add cell at position 3. A
            // null list makes the single cell the add cell.
            if (data == null || (position == data.size() && data.size() < 9)) {
                viewHolder.iv.setImageResource(R.drawable.add_pic);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                // Holders are recycled, so a long-click listener left over from an image cell must
                // be cleared here, or this add cell would still report long clicks.
                viewHolder.itemView.setOnLongClickListener(null);
                viewHolder.itemView.setOnClickListener(view -> {
                    if (null != onItemClickListener) {
                        onItemClickListener.onAddPicClick(view);
                    }
                });
            } else {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.iv.loadRoundImageView(data.get(position).getPath());
                // Returning false leaves the long press unconsumed; the listener decides what a
                // long press does.
                viewHolder.itemView.setOnLongClickListener(view -> {
                    if (null != onItemClickListener) {
                        onItemClickListener.onLongClick(view, viewHolder);
                    }
                    return false;
                });
                viewHolder.itemView.setOnClickListener(view -> {
                    if (null != onItemClickListener) {
                        // Passes the position captured when this cell was bound.
                        onItemClickListener.onPicClick(view, position);
                    }
                });
                viewHolder.deleteIcon.setOnClickListener(view -> {
                    if (null != onItemClickListener) {
                        onItemClickListener.onDeleteClick(view, position);
                    }
                });
            }
        } else {
            // View-only cells have no add cell and no delete icon, and data is read directly, so
            // it must be non-null in this mode.
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.iv.loadRoundImageView(data.get(position).getPath());
            viewHolder.itemView.setOnClickListener(view -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onPicClick(view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Edit-mode count is the image count plus one add cell, capped at nine: 0 images give 1, 4
        // give 5 and 9 give 9.
        if (editType == 0) {
            if (data == null) {
                return 1;
            }

            if (data.size() > 9) {
                // Keeps only the first nine images; data then refers to a new list, not the
                // caller's.
                data = new ArrayList<>(data.subList(0, 9));
            }

            if (data.size() != 0 && data.size() != 9) {
                return data.size() + 1;
            } else if (data.size() == 9) {
                return 9;
            } else {
                return 1;
            }
        } else {
            // View-only count is just the image count, with no add cell; this requires a non-null
            // list.
            return data.size();
        }
    }

    /**
     * Takes effect on the next bind, so cells already shown keep their old look until the adapter
     * is refreshed.
     */
    public void setEditType(int editType) {
        this.editType = editType;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SquareImageView iv;
        ImageView deleteIcon;


        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.image);
            deleteIcon = view.findViewById(R.id.delete_icon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Cell events: pos is the position bound to the cell, and onLongClick passes the holder itself
     * rather than a position.
     */
    interface OnItemClickListener {
        void onPicClick(View view, int pos);

        void onDeleteClick(View view, int pos);

        void onAddPicClick(View view);

        void onLongClick(View view, RecyclerView.ViewHolder viewHolder);
    }
}

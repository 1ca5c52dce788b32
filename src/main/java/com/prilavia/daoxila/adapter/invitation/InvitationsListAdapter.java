/*
 * Shows invitation templates as a two-column grid of fixed-ratio cards, each with a cover and, if
 * the template is not yet on disk for its tid, a download control. Tapping the control starts a
 * DownLoadTemplateTask that drives the row's progress bar and, on finish, hands the zip name and
 * tid to ZipUtil. downloadingMap keeps the positions with a download in flight, so a recycled
 * holder bound to such a row shows progress rather than the button. Tapping the cover passes the
 * position to the OnItemClickListener.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.invitation.TemplateEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.invitation.DownLoadTemplateTask;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.utils.invitation.ZipUtil;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class InvitationsListAdapter extends RecyclerView.Adapter<InvitationsListAdapter.PrilaviaViewHolder> {
    private Activity context;
    private ArrayList<TemplateEntity> templateList;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private OnItemClickListener listener;
    /**
     * Keys are positions whose download has started and not yet finished or been cancelled; the
     * stored value is always 0, and only the presence of a key is read.
     */
    private HashMap<Integer, Integer> downloadingMap;

    public InvitationsListAdapter(Activity context, ArrayList<TemplateEntity> templateList) {
        this.context = context;
        this.templateList = templateList;
        this.screenWidth = AppInfo.getInstace().getScreenWidth();
        this.downloadingMap = new HashMap<Integer, Integer>();
    }

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrilaviaViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_of_invitations_list,parent,false));
    }

    @Override
    public int getItemCount() {
        return this.templateList.size();
    }

    @Override
    public void onBindViewHolder(final PrilaviaViewHolder holder, final int position) {
        // Screen width minus 37dp of margins, split into two columns; e.g. a 1080px screen at
        // density 3 (37dp = 111px) gives (1080 - 111) / 2 = 484 wide and (int) (484 * 1.5) = 726
        // high.
        itemWidth = (screenWidth - CommonUtils.dp2px(context,37)) / 2;
        itemHeight = (int) (itemWidth * 1.5);
        // Skips a zero or negative height, as when screenWidth is 0 and the width comes out at
        // -55.
        if (itemHeight > 0) {
            holder.itemView.getLayoutParams().height = itemHeight;
        }
        // Only the first row uses the bundled raw cover when its coverUrl is empty; other rows
        // always go through loadRoundImageView.
        if (position == 0 && TextUtils.isEmpty(this.templateList.get(0).coverUrl)) {
            // The decoded drawable is kept in defaultLocalDrawable and decoded again only when it
            // is missing or its bitmap has been recycled.
            if (this.defaultLocalDrawable == null || this.defaultLocalDrawable.getBitmap() == null ||
                    (this.defaultLocalDrawable.getBitmap() != null
                            && this.defaultLocalDrawable.getBitmap().isRecycled())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                InputStream is = context.getResources().openRawResource(R.raw.default_template_cover);
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                this.defaultLocalDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                        bitmap);
                // The 10dp corner radius is converted to pixels for the current density.
                this.defaultLocalDrawable.setCornerRadius(CommonUtils.dp2px(context,10));
                this.defaultLocalDrawable.setAntiAlias(true);
            }
            holder.invitation_template_img.setImageDrawable(this.defaultLocalDrawable);
        } else {
            holder.invitation_template_img.loadRoundImageView(this.templateList.get(position).coverUrl);
        }
        // The download state is the same for the bundled cover and a loaded one.
        if (hasDownloadedCurrentTemplate(this.templateList.get(position).tid)) {
            holder.downloadBtnsContainer.setVisibility(View.GONE);
        } else {
            if (this.downloadingMap.containsKey(position)) {  //正在下载
                holder.download_invitation_template_btn.setVisibility(View.GONE);
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.download_invitation_template_btn.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // Resets progress so a recycled holder does not keep the fill of the row it showed
                // before.
                holder.progressBar.setProgress(0);
            }
            holder.downloadBtnsContainer.setVisibility(View.VISIBLE);
        }
        // Marks the position this holder shows, so that a download callback can tell whether the
        // holder has since been recycled for another template.
        holder.progressBar.setTag(position);
        // One listener serves the cover, the container and the button, choosing its action by the
        // clicked view's id.
        View.OnClickListener downloadBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.download_invitation_template_btn:
                    case R.id.download_btns_container:
                        // A visible progress bar means this holder already has a download running,
                        // so further taps are ignored.
                        if (holder.progressBar.getVisibility() == View.VISIBLE) {
                            break;
                        }
                        holder.download_invitation_template_btn.setVisibility(View.GONE);
                        holder.roundProgressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // The holder's own progress bar is passed so the task and its callbacks
                        // can reach this row's views.
                        downloadTempalteData(position, holder.progressBar);
                        downloadingMap.put(position, 0);  // 标记所有下载列表中正在下载的项的position
                        break;
                    case R.id.invitation_template_img:
                        if (null != listener) {
                            listener.onItemClick(position);
                        }
                        break;
                }
            }
        };
        holder.invitation_template_img.setOnClickListener(downloadBtnClickListener);
        holder.downloadBtnsContainer.setOnClickListener(downloadBtnClickListener);
        holder.download_invitation_template_btn.setOnClickListener(downloadBtnClickListener);
    }

    private RoundedBitmapDrawable defaultLocalDrawable;
    /**
     * Checks by tid, so two rows with the same tid share one downloaded state.
     */
    private boolean hasDownloadedCurrentTemplate(String tid) {
        return InvitationFilePathUtils.hasDownLoadedTemplateByTid(this.context,tid);
    }

    /**
     * The zip name is the last path segment of downloadUrl, e.g. ".../tpl/a12.zip" gives
     * "a12.zip"; with no slash lastIndexOf returns -1 and the whole URL is used.
     */
    private void downloadTempalteData(final int position, final ProgressBar progressBar) {
        String downloadUrl = templateList.get(position).downloadUrl;
        final String zipFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        DownLoadTemplateTask downLoadTemplateTask = new DownLoadTemplateTask(context, progressBar,
                new DownLoadTemplateTask.OnDownLoadListener() {
                    @Override
                    public void onDownLoadFinish() {
                        // These callbacks act on the views of the holder that started the
                        // download, found through the progress bar's parent, while it still shows
                        // this position; else the row of this position is bound again.
                        if (Integer.valueOf(position).equals(progressBar.getTag())) {
                            ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
                        } else {
                            notifyItemChanged(position);
                        }
                        downloadingMap.remove(position);  // 下载完成去除记录的标识
                        // Unzipping runs after the row has been updated and the position cleared
                        // from downloadingMap.
                        ZipUtil.unzipTemplateZipFile(context,templateList.get(position).tid,zipFileName);
                    }

                    @Override
                    public void onDownLoadCanceled() {
                        if (Integer.valueOf(position).equals(progressBar.getTag())) {
                            ((ViewGroup) progressBar.getParent()).findViewById(R.id.download_invitation_template_btn)
                                    .setVisibility(View.VISIBLE);
                            ((ViewGroup) progressBar.getParent()).findViewById(R.id.round_prgressbar)
                                    .setVisibility(View.GONE);
                            // The bar is hidden last, as its parent was still needed to find the
                            // button and round bar.
                            progressBar.setVisibility(View.GONE);
                        } else {
                            notifyItemChanged(position);
                        }
                        downloadingMap.remove(position);  // 下载失败去除队列中的item
                    }
                });
        // The task gets three arguments in order: the URL, the folder for this tid and the zip
        // file name.
        downLoadTemplateTask.execute(downloadUrl,InvitationFilePathUtils.generateTemplateFolderPathByTid
                (context,templateList.get(position).tid),zipFileName);
    }

    /**
     * Frees Glide's memory cache and requests a garbage collection; templateList and the cached
     * default drawable are left as they are.
     */
    public void clear() {
        Glide.get(context).clearMemory();
        System.gc();
    }

    class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        DefaultImageView invitation_template_img;
        RelativeLayout downloadBtnsContainer;
        ImageButton download_invitation_template_btn;
        ProgressBar roundProgressBar;
        ProgressBar progressBar;
        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            invitation_template_img = itemView.findViewById(R.id.invitation_template_img);
            downloadBtnsContainer = itemView.findViewById(R.id.download_btns_container);
            download_invitation_template_btn = itemView.findViewById(R.id.download_invitation_template_btn);
            roundProgressBar = itemView.findViewById(R.id.round_prgressbar);
            progressBar = itemView.findViewById(R.id.download_progressbar);
            // Before the first draw, sets the row height to the adapter's latest itemHeight, then
            // removes itself so it runs once; returning true lets that draw go ahead.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    itemView.getLayoutParams().height = itemHeight;
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the tapped cover.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

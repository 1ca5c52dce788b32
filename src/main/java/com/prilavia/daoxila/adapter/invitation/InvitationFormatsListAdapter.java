/*
 * Shows invitation template pages as thumbnails three per row, each with a page type tag and, for
 * pages not yet stored locally, a download button that starts a DownLoadTemplateTask for the
 * page's zip. Positions being downloaded are kept in downloadingMap so a rebind shows progress
 * instead of the button. A finished or cancelled download uses the progress bar's tag to decide
 * whether to update the holder directly or rebind the row. Item size is computed while binding and
 * reapplied once per holder by a pre-draw listener; image taps go to an optional click listener.
 */
package com.prilavia.daoxila.adapter.invitation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.invitation.InvitationSinglePageEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.invitation.DownLoadTemplateTask;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitationFormatsListAdapter extends RecyclerView.Adapter<InvitationFormatsListAdapter.PrilaviaViewHolder> {

	/**
	 * May be null; the item count is then 0.
	 */
	private ArrayList<InvitationSinglePageEntity> pagesList;
	private Activity context;
	/**
	 * Read once at construction.
	 */
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Keyed by position; the value put is always 0 and is never read, only presence matters.
	 */
	private HashMap<Integer, Integer> downloadingMap;
	private OnItemClickListener listener;

	public InvitationFormatsListAdapter(Activity context, ArrayList<InvitationSinglePageEntity> pagesList) {
		this.context = context;
		this.pagesList = pagesList;
		this.screenWidth = AppInfo.getInstace().getScreenWidth();
		this.downloadingMap = new HashMap<>();
	}

	@Override
	public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_of_template_format_list, parent, false);
		return new PrilaviaViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return pagesList == null ? 0 : pagesList.size();
	}

	@Override
	public void onBindViewHolder(final PrilaviaViewHolder holder, final int position) {
        // Example: a 1080 px screen at density 3 gives 46dp = 138 px, so width = (1080 - 138) / 3
        // = 314 and height = 471.
        itemWidth = (screenWidth - CommonUtils.dp2px(context, 46)) / 3;
        itemHeight = (int) (itemWidth * 1.5);
        // A non-positive height skips sizing, image loading and the download controls altogether.
        if(this.itemHeight > 0) {
            // The row is 8dp taller than the image container.
            holder.itemView.getLayoutParams().height = this.itemHeight + CommonUtils.dp2px(context, 8);
            holder.invitation_template_img_container.getLayoutParams().width = itemWidth;
            holder.invitation_template_img_container.getLayoutParams().height = itemHeight;
            // RESOURCE caches the decoded result on disk; thumbnail(0.3f) first shows a copy at 30
            // percent size.
            Glide.with(context).asBitmap().load(PicUrlFormater.fotmatPicUrl(pagesList.get(position).picUrl, "350"))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).thumbnail(0.3f)
                    .into(new BitmapImageViewTarget(holder.invitation_template_img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            holder.invitation_template_img.setImageBitmap(resource);
                            // Runs when the bitmap arrives, so it rechecks local storage; the page
                            // may have been downloaded meanwhile.
                            if (hasDownloadedCurrentPage(pagesList.get(position).pageID)) {
                                holder.downloadBtnsContainer.setVisibility(View.GONE);
                            } else {
                                holder.downloadBtnsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            //已经下载过当前页面便不显示下载布局
            if (hasDownloadedCurrentPage(pagesList.get(position).pageID)) {
                holder.downloadBtnsContainer.setVisibility(View.GONE);
            } else {
                // An active download shows both progress bars instead of the button.
                if (this.downloadingMap.containsKey(position)) {
                    holder.download_invitation_template_btn.setVisibility(View.GONE);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.download_invitation_template_btn.setVisibility(View.VISIBLE);
                    holder.roundProgressBar.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    // Reset because a recycled holder may still carry another row's progress.
                    holder.progressBar.setProgress(0);
                }
                holder.downloadBtnsContainer.setVisibility(View.VISIBLE);
            }
        }

		// pageType must not be null; "50" and "40" each get a label, any other value hides the
		// tag.
		if(pagesList.get(position).pageType.equals("50")){
			holder.page_type_tag.setText("邀请页");
			holder.page_type_tag.setVisibility(View.VISIBLE);
		}else if(pagesList.get(position).pageType.equals("40")){
			holder.page_type_tag.setText("婚礼流程");
			holder.page_type_tag.setVisibility(View.VISIBLE);
		}else{
			holder.page_type_tag.setVisibility(View.GONE);
		}
		
		
		// Marks the position this holder shows, so that a download callback can tell whether the
		// holder has since been recycled for another page.
		holder.progressBar.setTag(position);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.invitation_template_img:
					if (listener != null) {
						listener.onItemClick(position);
					}
					break;
				// Container and button start the same download. A visible progress bar marks one
				// already running for this holder, and that case returns without acting.
				case R.id.download_btns_container:
				case R.id.download_invitation_template_btn:
					//通过判断progressbar是否在显示来判断当前是否正在下载
					if (holder.progressBar.getVisibility() == View.VISIBLE) {
						return;
					}
					holder.download_invitation_template_btn.setVisibility(View.GONE);
					holder.roundProgressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					// The position is recorded after starting so that any later rebind of this row
					// shows progress.
					downloadTempalteData(position, holder.progressBar);
					downloadingMap.put(position, 0);
					break;
				}
			}
		};
		holder.invitation_template_img.setOnClickListener(clickListener);
		holder.downloadBtnsContainer.setOnClickListener(clickListener);
		holder.download_invitation_template_btn.setOnClickListener(clickListener);

	}

	private boolean hasDownloadedCurrentPage(String pageId) {
		// Whether the page is downloaded is decided only by local storage, looked up by page ID.
		return InvitationFilePathUtils.hasDownLoadedTemplatePageByPageId(context, pageId);
	}

	private void downloadTempalteData(final int position, final ProgressBar progressBar) {
		String url = pagesList.get(position).zipUrl;
		// 截取文件名
		String name;
		// Keeps the text between the last '/' and the first '?'; for example "x/page.zip?v=2"
		// gives "page.zip".
		if (url.contains("?")) {
			name = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
		} else {
			name = url.substring(url.lastIndexOf("/") + 1);
		}

		// The task drives this progress bar; the callbacks below restore the row's controls.
		DownLoadTemplateTask downLoadTemplateTask = new DownLoadTemplateTask(context, progressBar, new DownLoadTemplateTask.OnDownLoadListener() {
			@Override
			public void onDownLoadFinish() {
				// The holder's views are touched only while it still shows this position; else
				// the row of this position is bound again.
				if (Integer.valueOf(position).equals(progressBar.getTag())) {
					((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
				} else {
					notifyItemChanged(position);
				}
				// Removed on both paths so the next bind shows the row's settled state.
				downloadingMap.remove(position);
			}

			@Override
			public void onDownLoadCanceled() {
				if (Integer.valueOf(position).equals(progressBar.getTag())) {
					((ViewGroup) progressBar.getParent()).findViewById(R.id.download_invitation_template_btn).setVisibility(View.VISIBLE);
					((ViewGroup) progressBar.getParent()).findViewById(R.id.round_prgressbar).setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				} else {
					notifyItemChanged(position);
				}
				downloadingMap.remove(position);
			}
		});
		// The task receives the URL, the templates folder and the file name in that order.
		String parentPath = InvitationFilePathUtils.generateTemplatesFolder(context);
		downLoadTemplateTask.execute(url, parentPath, name);
	}

	class PrilaviaViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout invitation_template_img_container;
		ImageView invitation_template_img;
		TextView page_type_tag;
		RelativeLayout downloadBtnsContainer;
		ImageButton download_invitation_template_btn;
		ProgressBar roundProgressBar;
		ProgressBar progressBar;

		public PrilaviaViewHolder(View itemView) {
			super(itemView);
			invitation_template_img_container = itemView.findViewById(R.id.invitation_template_img_container);
			invitation_template_img = itemView.findViewById(R.id.invitation_template_img);
			page_type_tag = itemView.findViewById(R.id.page_type_tag);
			downloadBtnsContainer = itemView.findViewById(R.id.download_btns_container);
			download_invitation_template_btn = itemView.findViewById(R.id.download_invitation_template_btn);
			roundProgressBar = itemView.findViewById(R.id.round_prgressbar);
			progressBar = itemView.findViewById(R.id.download_progressbar);
			// Reapplies the adapter's current item size at the first draw, then removes itself, so
			// it runs once per holder.
			itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					itemView.getLayoutParams().height = itemHeight + CommonUtils.dp2px(context, 8);
					invitation_template_img_container.getLayoutParams().height = itemHeight;
					invitation_template_img_container.getLayoutParams().width = itemWidth;
					itemView.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}


	public void clear() {
		// Drops Glide's in-memory image cache and requests garbage collection.
		Glide.get(context).clearMemory();
		System.gc();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}

/*
 * Shows an upgrade prompt built from the shared PrilaviaApplication.baihecheckversion record. Its
 * message fills the dialog, and its forced value "1" shows a single must-upgrade button instead of
 * the upgrade/cancel pair. The normal path dismisses the dialog, shows a toast and downloads in
 * the background. The forced path keeps the dialog open and swaps the prompt for an in-dialog
 * progress view. DownloadFileUtil saves the file in the external storage root, named after the
 * last URL segment. On success the file goes to the listener from setDownLoadSuccessListener,
 * which must be set before then because success calls it without a null check.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.interfaces.OnDownLoadSuccessListener;
import com.prilavia.daoxila.utils.DownloadFileUtil;

import java.io.File;

/**
 * 更新提醒的dialog
 */
public class AppUpgradeDialog extends Dialog {

	private Context context;
	private Button btn_cancel;
	private Button btn_must_upgrade;
	private Button btn_normal_upgrade;
	private LinearLayout ll_upgrade_view;
	private LinearLayout ll_download_view;
	private LinearLayout ll_normal_upgrade;
	protected ProgressBar pb_loading;
	private TextView progressBar_text_one;
	private TextView progressBar_text_two;
	/**
	 * dirPath, fileName and mFile are set on every downloadFile call; the download callbacks read
	 * mFile to hand the file on or delete it.
	 */
	private String dirPath;
	private String fileName;
	private File mFile;
	private OnDownLoadSuccessListener downLoadSuccessListener;

	public void setDownLoadSuccessListener(OnDownLoadSuccessListener downLoadSuccessListener) {
		this.downLoadSuccessListener = downLoadSuccessListener;
	}

	private TextView msg_tv;


	public AppUpgradeDialog(final Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor centres the window and clears its background; the single-argument
	 * constructor keeps the theme's default window styling.
	 */
	public AppUpgradeDialog(final Context context, final int theme) {
		super(context, theme);
		this.context = context;
		final Window window = getWindow();
		final WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		// 去除dialog的背景阴影
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(wl);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_upgrade);
		setCanceledOnTouchOutside(false);
		final Window window = getWindow();
		final WindowManager.LayoutParams wl = window.getAttributes();
		
		// The dialog width is three quarters of the screen width, truncated to int; for example, a
		// 1080 px wide screen gives 810 px.
		wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
		window.setAttributes(wl);
		ll_upgrade_view = findViewById(R.id.ll_upgrade_view);
		ll_download_view = findViewById(R.id.ll_download_view);
		pb_loading = findViewById(R.id.pb_loading);
		progressBar_text_one = findViewById(R.id.progressBar_text_one);
		progressBar_text_two = findViewById(R.id.progressBar_text_two);
		ll_normal_upgrade = findViewById(R.id.ll_normal_upgrade);
		btn_must_upgrade = findViewById(R.id.btn_must_upgrade);
		btn_normal_upgrade = findViewById(R.id.btn_normal_upgrade);
		btn_cancel = findViewById(R.id.btn_cancel);
		msg_tv = findViewById(R.id.common_dialog_msg);
		// With no version record, the message and button visibility stay as the layout defines
		// them.
		if (PrilaviaApplication.baihecheckversion != null) {
			msg_tv.setText(PrilaviaApplication.baihecheckversion.msgContent);
			// A forced value of exactly "1" hides the normal upgrade/cancel row, so the
			// must-upgrade button is the only way to go on; any other value, including null, shows
			// the normal row.
			if ("1".equals(PrilaviaApplication.baihecheckversion.forced)) {
				ll_normal_upgrade.setVisibility(View.GONE);
				btn_must_upgrade.setVisibility(View.VISIBLE);
			} else {
				ll_normal_upgrade.setVisibility(View.VISIBLE);
				btn_must_upgrade.setVisibility(View.GONE);
			}
		}
		
		btn_normal_upgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the download starts, so on this path the user
				// sees only the toast and never the progress view.
				AppUpgradeDialog.this.dismiss();
				CommonToast.showToast(context, R.string.start_download);
				if (!TextUtils.isEmpty(PrilaviaApplication.baihecheckversion.url)) {
					downloadFile(PrilaviaApplication.baihecheckversion.url);
				}
			}
		});
		
		
		btn_must_upgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a forced upgrade the dialog stays up and switches from the prompt to the
				// progress view while the file downloads.
				ll_upgrade_view.setVisibility(View.GONE);
				ll_download_view.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(PrilaviaApplication.baihecheckversion.url)) {
					downloadFile(PrilaviaApplication.baihecheckversion.url);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AppUpgradeDialog.this.dismiss();
			}
		});
	}

	@Override
	public void cancel() {
		// super.cancel() is not called, so no cancel listener is notified; a forced dialog is only
		// made non-cancelable and stays on screen, while any other dialog is dismissed.
		if ("1".equals(PrilaviaApplication.baihecheckversion.forced)) {
			setCancelable(false);
		} else {
			setCancelable(true);
			dismiss();
		}
	}

	private void downloadFile(String url) {
		
		dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		// Takes the text after the last '/', so "x/y/app.apk" gives "app.apk"; a URL with no '/'
		// gives lastIndexOf -1 + 1 = 0 and keeps the whole string.
		fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		mFile = new File(dirPath, fileName);
		new DownloadFileUtil().download(url, dirPath, fileName, new DownloadFileUtil.OnDownloadingListener() {
			
			@Override
			public void updateProgress(final int count, int total) {
				// count is treated as a percentage out of 100 and total is not used; for example,
				// count 42 shows "42%" and "42/100".
				pb_loading.setProgress(count);
				progressBar_text_one.setText(count+"%");
		        progressBar_text_two.setText(count+"/100");

			}
			
			@Override
			public void success(Object object) {
				// Success restores the prompt view that the forced path had hidden.
				ll_upgrade_view.setVisibility(View.VISIBLE);
				ll_download_view.setVisibility(View.GONE);
				
				// The file is handed on only if it is present on disk after the download reports
				// success.
				if (mFile.exists()) {
					downLoadSuccessListener.success(mFile);
				}
			}
			
			@Override
			public void failed() {
				// On failure any partly written file is removed so it can't be handed on later.
				dismiss();
				if (mFile.exists()) {
					mFile.delete();
				}
			}

			@Override
			public void cancelled() {
				// Cancellation also deletes the file, but it deletes first and dismisses
				// afterwards, the reverse of failed().
				if (mFile.exists()) {
					mFile.delete();
				}
				dismiss();
			}

			@Override
			public void prepare() {
				// Resets the bar to zero before a new download starts reporting progress.
				pb_loading.setProgress(0);
				
			}
		});
	}
	
}

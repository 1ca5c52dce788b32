/*
 * Shows a modal message dialog with a title, a message and one or two buttons, attached to the
 * Activity passed in. The constructors only store the texts, listeners and the isCancel flag. The
 * views are looked up and wired in onCreate, so the methods below act on views that exist only
 * once the dialog has been shown. Each button click closes the dialog first and then calls the
 * caller's listener with the clicked view. A null left listener switches to single-button mode,
 * where the whole button row acts as the right button.
 */
package com.prilavia.daoxila.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.daoxila.R;

@SuppressLint("ResourceAsColor")
public class CommonDialog extends Dialog{
	private View.OnClickListener l_leftBtn,l_rightBtn;
	private Button letf_btn,right_btn;
	private String left_btn_text,right_btn_text,title,msg;
	private TextView title_tv,mTvMsg;
	private Activity mActivity;
	/**
	 * Theme resource handed to the Dialog super constructor; it is static, so every instance uses
	 * the same one.
	 */
	private static int style = R.style.dialog;
	private boolean isCancel = true;
	
	public CommonDialog(Activity context, View.OnClickListener l_leftBtn,
						View.OnClickListener l_rightBtn,  String title,
						String msg, String left_btn_text,  String right_btn_text) {
		super(context, style);
		mActivity = context;
		this.msg = msg;
		this.title = title;
		this.l_leftBtn = l_leftBtn;
		this.l_rightBtn = l_rightBtn;
		this.left_btn_text = left_btn_text;
		this.right_btn_text = right_btn_text;
		
	}
	/**
	 * Same as the constructor above, except that isCancel decides whether cancel() closes the
	 * dialog; passing false keeps it open on back press.
	 */
	public CommonDialog(Activity context, View.OnClickListener l_leftBtn,
						View.OnClickListener l_rightBtn,  String title,
						String msg, String left_btn_text,  String right_btn_text,
						boolean isCancel) {
		super(context, style);
		mActivity = context;
		this.msg = msg;
		this.title = title;
		this.l_leftBtn = l_leftBtn;
		this.l_rightBtn = l_rightBtn;
		this.left_btn_text = left_btn_text;
		this.right_btn_text = right_btn_text;
		this.isCancel = isCancel;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		setCanceledOnTouchOutside(false);
		
		letf_btn = findViewById(R.id.common_dialog_left);
		right_btn = findViewById(R.id.common_dialog_right);
		title_tv = findViewById(R.id.common_dialog_title);
		mTvMsg = findViewById(R.id.common_dialog_msg);
		
		letf_btn.setText(left_btn_text);
		right_btn.setText(right_btn_text);
		// A null or empty title removes the title view from the layout instead of leaving a blank
		// row.
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
			title_tv.setVisibility(View.VISIBLE);
		} else {
			title_tv.setVisibility(View.GONE);
		}
		mTvMsg.setText(msg);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window width is 75% of the screen width, truncated to an int: a screen 1080 px wide
		// gives 810 px.
		lp.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.75);
		dialogWindow.setAttributes(lp);
		
		if(l_leftBtn == null){
			letf_btn.setVisibility(View.GONE);
			findViewById(R.id.viewLine).setVisibility(View.GONE);
			// The right button is made transparent so that the row's own background, swapped by
			// the touch listener below, shows as its pressed state.
			right_btn.setBackgroundColor(Color.parseColor("#00000000"));
			final LinearLayout llBtn = findViewById(R.id.llBtn);
			llBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					right_btn.setEnabled(false);
					
					if(mActivity == null){
						return;
					}
					
					// The dialog is dismissed only while the activity is not finishing and the
					// dialog is showing; the listener still runs afterwards even when the activity
					// is finishing.
					if(!mActivity.isFinishing()){
						if(isShowing()){
							CommonDialog.this.dismiss();
						}
					}
					if(l_rightBtn != null){
						l_rightBtn.onClick(v);
					}
					
				}
			});
			// Only the row background changes, on down, up and cancel. Returning false lets the
			// touch still reach the button's own click handling.
			right_btn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						llBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ll_common_dlg_press));
						break;
					case MotionEvent.ACTION_UP:
						llBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ll_common_dlg_bg));
						break;
					case MotionEvent.ACTION_CANCEL:
						llBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ll_common_dlg_bg));
						break;
					default:
						break;
					}
					
					return false;
				}
			});
		
		}else{
			letf_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(mActivity == null){
						return;
					}
					
					if(!mActivity.isFinishing()){
						if(isShowing()){
							CommonDialog.this.dismiss();
						}
					}
					if(l_leftBtn != null){
						l_leftBtn.onClick(v);
					}
					
				}
			});
		}
		
		// This listener is attached in both modes. In single-button mode, a tap on the button
		// itself and a tap elsewhere on the row both reach l_rightBtn.
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(mActivity == null){
					return;
				}
				
				if(!mActivity.isFinishing()){
					if(isShowing()){
						CommonDialog.this.dismiss();
					}
				}
				if(l_rightBtn != null){
					l_rightBtn.onClick(v);
				}
				
			}
		});

	}
	
	/**
	 * 设置左视图文本VIEW的颜色
	 * @param color
	 */
	public void setLeftBtnTvColor(int color) {
		if (letf_btn != null) {
			letf_btn.setTextColor(color);
		}
	}
	
	/**
	 * 设置右视图文本VIEW的颜色
	 * @param color
	 */
	public void setRightBtnTvColor(int color) {
		if (right_btn != null) {
			right_btn.setTextColor(color);
		}
	}
	
	/**
	 * 设置文本视图的对齐方式
	 */
	public void setContentGravity(int gravity) {
		// mTvMsg is assigned in onCreate, so call this only after the dialog has been shown.
		mTvMsg.setGravity(gravity);
	}
	
	@Override
	public void cancel() {
		
		// A back press reaches here through Dialog's cancel handling. With isCancel false the
		// dialog stays open and is made non-cancelable, so later back presses no longer call
		// cancel().
		if(isCancel){
			setCancelable(true);
			this.dismiss();
		}else{
			setCancelable(false);
		}
		
	}
	
	
}

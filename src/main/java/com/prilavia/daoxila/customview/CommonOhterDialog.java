/*
 * Builds the same kind of title, message and button dialog as CommonDialog, but from the
 * common_dialog_other layout and without a message-gravity setter. Constructor arguments are kept
 * in fields until onCreate inflates the layout, fills in the texts, sets the width and attaches
 * the click handlers. Every handler dismisses the dialog first and then forwards the click to the
 * stored listener. With no left listener, the left button and its divider line are hidden and the
 * right action can be reached from the whole button row.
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
public class CommonOhterDialog extends Dialog{
	private View.OnClickListener l_leftBtn,l_rightBtn;
	private Button letf_btn,right_btn;
	private String left_btn_text,right_btn_text,title,msg;
	private TextView title_tv,mTvMsg;
	private Activity mActivity;
	/**
	 * Shared theme resource for all instances, passed to the Dialog constructor.
	 */
	private static int style = R.style.dialog;
	private boolean isCancel = true;
	
	public CommonOhterDialog(Activity context, View.OnClickListener l_leftBtn,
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
	 * Passing isCancel as false makes cancel() keep the dialog on screen instead of closing it.
	 */
	public CommonOhterDialog(Activity context, View.OnClickListener l_leftBtn,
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
		setContentView(R.layout.common_dialog_other);
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
		
		letf_btn = findViewById(R.id.common_dialog_left);
		right_btn = findViewById(R.id.common_dialog_right);
		title_tv = findViewById(R.id.common_dialog_title);
		mTvMsg = findViewById(R.id.common_dialog_msg);
		
		letf_btn.setText(left_btn_text);
		right_btn.setText(right_btn_text);
		// The title view is shown only for a non-empty title; TextUtils.isEmpty treats null as
		// empty.
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
			title_tv.setVisibility(View.VISIBLE);
		} else {
			title_tv.setVisibility(View.GONE);
		}
		mTvMsg.setText(msg);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 75% of the display width, cast down to an int: a display 720 px wide gives 540 px.
		lp.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 0.75);
		dialogWindow.setAttributes(lp);
		
		if(l_leftBtn == null){
			letf_btn.setVisibility(View.GONE);
			findViewById(R.id.viewLine).setVisibility(View.GONE);
			right_btn.setBackgroundColor(Color.parseColor("#00000000"));
			final LinearLayout llBtn = findViewById(R.id.llBtn);
			llBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					right_btn.setEnabled(false);
					
					// A null activity skips both the dismiss and the listener call.
					if(mActivity == null){
						return;
					}
					
					if(!mActivity.isFinishing()){
						if(isShowing()){
							CommonOhterDialog.this.dismiss();
						}
					}
					if(l_rightBtn != null){
						l_rightBtn.onClick(v);
					}
					
				}
			});
			// Gives the row a pressed look: the pressed drawable on ACTION_DOWN and the normal one
			// on ACTION_UP or ACTION_CANCEL. Other actions leave the background unchanged.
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
					
					// Returning false lets the button go on to process the touch and its click.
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
							CommonOhterDialog.this.dismiss();
						}
					}
					if(l_leftBtn != null){
						l_leftBtn.onClick(v);
					}
					
				}
			});
		}
		
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(mActivity == null){
					return;
				}
				
				// The dialog is dismissed only if the activity is not finishing and the dialog is
				// showing; the right listener is called in either case.
				if(!mActivity.isFinishing()){
					if(isShowing()){
						CommonOhterDialog.this.dismiss();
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
		// The button is null until onCreate runs, so a call made before show() does nothing.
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
	
	@Override
	public void cancel() {
		
		// Only when isCancel is true does cancel() close the dialog. Otherwise it turns off
		// cancelability and leaves the dialog on screen.
		if(isCancel){
			setCancelable(true);
			this.dismiss();
		}else{
			setCancelable(false);
		}
		
	}

	
}

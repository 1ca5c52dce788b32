/*
 * Static helpers that show short toasts with custom layouts. The string showToast keeps one toast
 * in a static field and cancels it before showing a new one, so rapid calls replace the message
 * instead of queueing. The other show methods create an independent toast on each call. Every
 * overload that takes a resource or an id ends up in the string showToast.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;

public class CommonToast {
	
	private static Toast normalToast;

    public static void showToast(Context context,String toastStr){
        // Null or empty text shows nothing and leaves any current toast in place.
        if(TextUtils.isEmpty(toastStr)){
            return;
        }
        if (normalToast != null) {
			normalToast.cancel();
		}
		
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutAlbumInfoList = inflater.inflate(R.layout.common_toast_v3,null);
        TextView tv_msg = ((TextView) layoutAlbumInfoList.findViewById(R.id.toast_text));
        tv_msg.setText(toastStr);

        normalToast = new Toast(context.getApplicationContext());
        // The toast is raised from the bottom by a quarter of the height that
        // CommonUtils.getScreenHeight returns; a height of 1920 gives 480.
        int height = CommonUtils.getScreenHeight(context) / 4;
        normalToast.setGravity(Gravity.BOTTOM, 0, height);
        normalToast.setDuration(Toast.LENGTH_SHORT);
        normalToast.setView(layoutAlbumInfoList);
        normalToast.show();
     
    }
    
    public static void showToast(Context context,int resource){
    	showToast(context, context.getString(resource));
    }
    
    /**
     * Unlike showToast, this does not skip empty text, does not cancel an earlier toast, and keeps
     * Toast's default position.
     */
    public static void showToastBottom(Context context,String toastStr){
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutAlbumInfoList = inflater.inflate(R.layout.common_toast_bottom,null);
        TextView tv_msg = ((TextView) layoutAlbumInfoList.findViewById(R.id.toast_text));
        tv_msg.setText(toastStr);

        Toast normalToast = new Toast(context);
        normalToast.setDuration(Toast.LENGTH_SHORT);
        normalToast.setView(layoutAlbumInfoList);
        normalToast.show();
     
    }

    /**
     * The resource argument is not used; Str is shown as it is.
     */
    public static void showToast(Context context, int resource, String Str){

    	showToast(context, Str);
    }

	/**
	 * The id argument is not used; only the string resource is shown.
	 */
	public static void showToast(Context context,int id, int resource){
		showToast(context, context.getString(resource));
	}

    public static void showGetGiftToast(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is shown as inflated, with no text set, centered on the screen.
        View layoutAlbumInfoList = inflater.inflate(R.layout.dialog_common_notify,null);

        Toast normalToast = new Toast(context);
        normalToast.setGravity(Gravity.CENTER, 0, 0);
        normalToast.setDuration(Toast.LENGTH_SHORT);
        normalToast.setView(layoutAlbumInfoList);
        normalToast.show();

    }
    
    
}

/*
 * Renders a page image off the UI thread by handing the image views, text views, ratio and poster
 * bitmap to InvitationPostRebuilder.rebuildPost, with no hotel address bitmap. The bitmap is then
 * delivered to the listener on the UI thread. The caller's execute arguments must be, in order:
 * the image-view list, the text-view list, a boxed Float ratio and the poster Bitmap.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.customview.invitation_card.CardItemTextView;
import com.prilavia.daoxila.entity.invitation.InvitationPageTemplateEntity;

import java.util.ArrayList;

public class InvitationInvitePageGenerator extends AsyncTask<Object, Object, Boolean> {

    public interface OnImageRebuildedListener{
        void onImageRebuilded(Bitmap resultBitmap);
    }

    private Context context;
    private InvitationPageTemplateEntity pageTemplateEntity;
    private OnImageRebuildedListener listener;

    private int width=0;
    private int height=0;
    private ArrayList<CardItemImageView> cardItemImageViews;
    private ArrayList<CardItemTextView> cardItemTextViews;
    private float ratio;
    private Bitmap resultBitmap;
    private Bitmap postBitmap;

    public InvitationInvitePageGenerator(Context context, InvitationPageTemplateEntity pageTemplateEntity, OnImageRebuildedListener listener,int width,int height) {
        this.context = context;
        this.pageTemplateEntity = pageTemplateEntity;
        this.listener = listener;
        this.width =  width;
        this.height = height;
    }

    @Override
	protected Boolean doInBackground(Object... params) {
    	// These casts fail with a ClassCastException in the background thread if the arguments are
    	// given in another order or type.
    	cardItemImageViews = (ArrayList<CardItemImageView>) params[0];
    	cardItemTextViews = (ArrayList<CardItemTextView>) params[1];
    	ratio =  (Float) params[2];
    	postBitmap =  (Bitmap) params[3];

        resultBitmap = InvitationPostRebuilder.rebuildPost(ratio, width, height, cardItemImageViews, cardItemTextViews, postBitmap, null);
		// Returns true whenever rebuildPost returns, so onPostExecute never sees false.
		return true;
	}

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener is optional, and the bitmap is passed on as rebuildPost produced it.
        if(listener != null){
            listener.onImageRebuilded(resultBitmap);
        }
    }
    
    
}

package com.prilavia.daoxila.utils.invitation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;

/**
 * 异步稀释图片: decodes a picture file at the smallest power-of-two sample size that still covers
 * twice the card item's area, so large photos don't fill memory, then shows it in the item.
 */
public class DiluteBitmapTask extends AsyncTask<String, Object, Bitmap> {

    public interface OnBitmapDilutedListener {
        void onBitmapDiluted(Bitmap bitmap);
    }

    private final CardItemImageView cardItemImageView;
    private final OnBitmapDilutedListener listener;
    private final int targetWidth;
    private final int targetHeight;

    public DiluteBitmapTask(CardItemImageView cardItemImageView, OnBitmapDilutedListener listener) {
        this.cardItemImageView = cardItemImageView;
        this.listener = listener;
        // Read on the calling thread, before the task runs.
        this.targetWidth = cardItemImageView.getMetaInfo() != null ? cardItemImageView.getMetaInfo().svgWidth * 2 : 1080;
        this.targetHeight = cardItemImageView.getMetaInfo() != null ? cardItemImageView.getMetaInfo().svgHeight * 2 : 1728;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params[0], options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(params[0], options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // An unreadable file leaves the item as it was.
        if (bitmap != null) {
            cardItemImageView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onBitmapDiluted(bitmap);
        }
    }
}

/*
 * Scales a bitmap so it covers the requested output size, crops it around the centre and clips it
 * to a rounded rectangle whose rounded corners are all four, only the top two or only the bottom
 * two. transform first paints an opaque mask on a new ARGB_8888 canvas and then draws the scaled
 * image through it with SRC_IN. The disk cache key, equals and hashCode are all built from the
 * class ID, the corner type code and the radius, so instances with the same settings count as the
 * same Glide transformation.
 */
package com.prilavia.daoxila.utils.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The numeric code of each corner type is what goes into the disk cache key and into hashCode.
     */
    public enum CornerType{
        ALL(0),
        TOP(1),
        BOTTOM(2);
        public int type;
        CornerType(int type){
            this.type=type;
        }
    }

    private static final String ID = "com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation";
    /**
     * Encoded once with CHARSET, which Glide's Key interface supplies, so every cache key update
     * reuses the same bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    //圆角弧度
    private float roundRadius;
    private CornerType cornerType;

    /**
     * Rounds all four corners.
     */
    public RoundedCornersTransformation(Context context, float roundRadius) {
        this.roundRadius = roundRadius;
        this.cornerType=CornerType.ALL;
    }

    public RoundedCornersTransformation(Context context, float roundRadius, CornerType cornerType) {
        this.roundRadius = roundRadius;
        this.cornerType=cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {

        int width=bitmap.getWidth();
        int height=bitmap.getHeight();

        //图片源高宽
        float sourceW=width;
        float sourceH=height;

        //预览框架的高宽
        float targetW=outWidth;
        float targetH=outHeight;

        Bitmap canvasBitmap=Bitmap.createBitmap(outWidth,outHeight, Bitmap.Config.ARGB_8888);

        float scale = 1.0f;

        // Scales by the side that must grow more so the image covers the target. A 400x200 source
        // (ratio 2) into 100x100 (ratio 1) is wider, so scale = 100/200 = 0.5, which gives
        // 200x100.
        if(sourceW/sourceH > targetW/targetH){
            scale = targetH/sourceH;
        }else{
            scale = targetW/sourceW;
        }

        //缩小或者放大到第一次预览图片大小
        Bitmap scaleBitmap;
        // At exactly 1.0 no intermediate bitmap is created, and the source is drawn directly.
        if (scale != 1.0f) {
            Matrix matrix=new Matrix();
            matrix.postScale(scale,scale);
            scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            scaleBitmap = bitmap;
        }

        Canvas canvas=new Canvas(canvasBitmap);
        RectF rectF=new RectF(0,0,canvasBitmap.getWidth(),canvasBitmap.getHeight());
        Paint paint=new Paint();
        paint.setAntiAlias(true);
        // The rounded rectangle over the whole canvas is the mask. Only pixels drawn here will
        // keep image content later.
        canvas.drawRoundRect(rectF,roundRadius,roundRadius,paint);

        // For TOP, filling a plain rectangle from y = roundRadius down squares off the bottom
        // corners. BOTTOM does the mirror image, filling up to height - roundRadius.
        if(cornerType==CornerType.TOP){
            rectF=new RectF(0,roundRadius,canvasBitmap.getWidth(),canvasBitmap.getHeight());
            canvas.drawRect(rectF,paint);
        }else if(cornerType==CornerType.BOTTOM){
            rectF=new RectF(0,0,canvasBitmap.getWidth(),canvasBitmap.getHeight()-roundRadius);
            canvas.drawRect(rectF,paint);
        }

        // SRC_IN keeps the bitmap only where the mask is already opaque, so the mask must be drawn
        // before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //图片已预先缩放至覆盖预览框，居中绘制
        canvas.drawBitmap(scaleBitmap, -(scaleBitmap.getWidth()-canvasBitmap.getWidth())/2, -(scaleBitmap.getHeight() - canvasBitmap.getHeight())/2, paint);

        // Only the intermediate scaled copy is recycled. The input bitmap is left as it is because
        // it does not belong to this method.
        if(scaleBitmap!=bitmap){
            scaleBitmap.recycle();
        }

        return canvasBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Four bytes for the corner type code, then four bytes for the float radius. A change to
        // either setting gives a different disk cache key.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(cornerType.type).array();
        messageDigest.update(radiusData);

        radiusData = ByteBuffer.allocate(4).putFloat(roundRadius).array();
        messageDigest.update(radiusData);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            // Compares with the same two fields as the cache key and hashCode, so equal objects
            // hash alike.
            return roundRadius == other.roundRadius && cornerType==other.cornerType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + cornerType.type + roundRadius).hashCode();
    }
}

/*
 * Composes a width×height RGB_565 page bitmap. It fills the canvas with white, then draws each
 * photo clipped to its slot's path and placed in its slot rectangle. The poster bitmap goes over
 * the whole canvas, then each text is laid out and trimmed to fit its box, and finally the hotel
 * address bitmap is drawn if one is given. Every stored coordinate and size is divided by ratio to
 * reach output pixels.
 */
package com.prilavia.daoxila.utils.invitation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.customview.invitation_card.CardItemTextView;
import com.prilavia.daoxila.entity.invitation.InvitationImageMetaActualInfo;
import com.prilavia.daoxila.entity.invitation.InvitationTextMetaActualInfo;

import java.util.ArrayList;

public class InvitationPostRebuilder {

    public static Bitmap rebuildPost(float ratio,int width,int height,ArrayList<CardItemImageView> cardItemImageViews,ArrayList<CardItemTextView> cardItemTextViews,Bitmap postBitmap,Bitmap hotelAddressBitmap){
        System.out.print("ratio = " +ratio);
        // For example, ratio 0.5 gives 2, so a slot 300 wide becomes 600 pixels.
        float reversRatio = 1/ratio;
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        // 绘制照片区
        for (int i = 0; i < cardItemImageViews.size(); i++) {
            CardItemImageView cardItemImageView = cardItemImageViews.get(i);
            InvitationImageMetaActualInfo metaInfo = cardItemImageView.getMetaInfo();
            int svgRectWidth = Math.round(metaInfo.svgWidth * reversRatio);
            int svgRectHeight = Math.round(metaInfo.svgHeight * reversRatio);
            int svgRectX = Math.round(metaInfo.svgX * reversRatio);
            int svgRectY = Math.round(metaInfo.svgY * reversRatio);
            matrix.set(cardItemImageView.getImageMatrix());
            Bitmap bitmap = cardItemImageView.getBitmap();
            // A null bitmap gives 1. Otherwise the width of bitmap is divided by the width from a
            // second getBitmap() call and rounded.
            float diff = bitmap == null ? 1.0f : Math.round(bitmap.getWidth() * 1.0f / cardItemImageView.getBitmap().getWidth());
            if (diff != 1.0) {
                // Scaling the whole matrix by 1/diff also shrinks the translation, and multiplying
                // the translation back by diff restores it. With diff 2, a scale of 1.0 becomes
                // 0.5 while tx 40 stays 40.
                float inverse = 1.0f / diff;
                matrix.postScale(inverse, inverse);

                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);

                matrixValues[Matrix.MTRANS_X] *= diff; 
                matrixValues[Matrix.MTRANS_Y] *= diff;
                matrix.setValues(matrixValues);
            }

            // Converts the view-space transform to output pixels.
            matrix.postScale(reversRatio, reversRatio);
           
            // A separate ARGB layer keeps everything outside the slot path transparent. The layer
            // is then drawn at the slot's position and recycled each pass.
            Bitmap transparentBitmap = Bitmap.createBitmap(svgRectWidth,svgRectHeight,Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(transparentBitmap);
            tempCanvas.clipPath(metaInfo.svgPath);
            if (bitmap != null) {
                tempCanvas.drawBitmap(bitmap,matrix,paint);
            }
            canvas.drawBitmap(transparentBitmap, svgRectX, svgRectY, null);
            transparentBitmap.recycle();
            System.gc();
        }
        //绘制背图片
        canvas.drawBitmap(postBitmap, 0, 0, null);
        //绘制文字
        TextPaint textPaint = new TextPaint();
        // One paint is shared by all texts. Color is set only when fontColor is non-empty, so a
        // text with no color keeps the previous text's color, or the paint's default black for the
        // first one.
        textPaint.setAntiAlias(true);
        for (int i = 0; i < cardItemTextViews.size(); i++) {
            CardItemTextView textView = cardItemTextViews.get(i);
            InvitationTextMetaActualInfo metaActualInfo = textView.getMetaActualInfo();
            int textWidth = Math.round(metaActualInfo.textWidth*reversRatio) ;
            int textHight = Math.round(metaActualInfo.textHeight * reversRatio);
            String textColor = "#"+metaActualInfo.fontColor;
            if(!TextUtils.isEmpty(metaActualInfo.fontColor)){
                textPaint.setColor(Color.parseColor(textColor));
            }
            float fontSize = metaActualInfo.fontSize * reversRatio;
            textPaint.setTextSize(fontSize);
            float fontSpace = metaActualInfo.fontSpacing *reversRatio;
            String contextText = textView.getText();
            StringBuffer stringBuffer = new StringBuffer(contextText);
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            // Value 1 centers the text and 3 aligns it to the opposite side; 2 and any other value
            // keep normal alignment.
            if (metaActualInfo.fontAlign == 1) {
                alignment = Layout.Alignment.ALIGN_CENTER;
            }else if(metaActualInfo.fontAlign==2){
                alignment = Layout.Alignment.ALIGN_NORMAL;
            }else if (metaActualInfo.fontAlign == 3) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            
            // With spacingmult 0, StaticLayout makes each line exactly spacingadd tall. For
            // fontSize 24 and fontSpace 6, each line is 29 pixels.
            float spacingadd = fontSize + fontSpace - 1;
            StaticLayout mLayout= new StaticLayout(stringBuffer, textPaint, textWidth, alignment, 0, spacingadd, false);
            int lineCount = mLayout.getLineCount();
            // Drops the last line by cutting at the visible end of the line before it, until the
            // layout fits the box plus fontSpace or one line remains. For a 60-high box with
            // 29-pixel lines, 3 lines (87) exceed 66, so the text is cut to 2 lines (58).
            while(mLayout.getHeight() > (textHight + fontSpace) && lineCount > 1){
                stringBuffer = stringBuffer.delete(mLayout.getLineVisibleEnd(lineCount - 2),stringBuffer.length());
                mLayout = new StaticLayout(stringBuffer, textPaint, textWidth, alignment, 0, spacingadd, false);
                lineCount = mLayout.getLineCount();
            }
            // Save and restore keep each translation local to one text.
            canvas.save();
            canvas.translate(metaActualInfo.textX * reversRatio, metaActualInfo.textY * reversRatio);
            mLayout.draw(canvas);
            canvas.restore();
        }
        
        if(hotelAddressBitmap != null){
        	// Drawn at a fixed pixel offset in the output bitmap that does not depend on ratio.
        	canvas.drawBitmap(hotelAddressBitmap, 996, 1109, null);
        }
        
        return resultBitmap;
    }
}

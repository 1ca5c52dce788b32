/*
 * Converts between an image item's on-screen Android Matrix and a ComplexInfo affine record (a, b,
 * c, d, tx, ty), the two methods undoing each other. Both take the view size from the measured
 * width and height, falling back to the meta info's svg size, and both use the cover scale
 * max(viewW/bitmapW, viewH/bitmapH), which makes the bitmap fill the view. In ComplexInfo the
 * translation is the offset of the bitmap centre from the view centre divided by the given width.
 * The Matrix instead holds the pixel translation of the bitmap's top-left corner.
 */
package com.prilavia.daoxila.utils.invitation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.entity.invitation.ComplexInfo;

public class MatrixConverter {

    /**
     * VListView转换成客户端
     *
     * @param info
     * @param itemImageView
     * @return
     */
    public static Matrix toMatrix(ComplexInfo info, CardItemImageView itemImageView, float VLVwidth) {
        Matrix matrix = new Matrix();
        Bitmap bitmap = itemImageView.getBitmap();

        // Before layout the measured size is 0, so the svg size from the meta info stands in; both
        // methods resolve the size the same way, so a round trip stays consistent.
        int w = itemImageView.getMeasuredWidth();
        int h = itemImageView.getMeasuredHeight();
        if (w <= 0) {
            w = itemImageView.getMetaInfo().svgWidth;
        }
        if (h <= 0) {
            h = itemImageView.getMetaInfo().svgHeight;
        }

        int originalW = bitmap.getWidth();
        int originalH = bitmap.getHeight();

        float zoomScaleW = w * 1.0f / originalW;  //可放大的宽度比例
        float zoomScaleH = h * 1.0f / originalH;  //可放大的高度比例
        // Example: a 200x100 view and a 100x100 bitmap give ratios 2 and 1, so zoomScale is 2 and
        // the bitmap covers the whole view.
        float zoomScale = Math.max(zoomScaleW, zoomScaleH);

        // Uniform scale and rotation are read from the first column (a, b); the translation
        // formulas below assume c = -b and d = a, a rotation with uniform scale.
        float scale = (float) Math.sqrt(Math.pow(info.a, 2) + Math.pow(info.b, 2));
        float angle = (float) Math.atan2(info.b, info.a);
        float cosScale = (float) Math.cos(angle);
        float sinScale = (float) Math.sin(angle);

        float transX = 0, transY = 0;
        float[] params = new float[]{
                info.a, info.c, 0,
                info.b, info.d, 0,
                0, 0, 1
        };

        // Aims the bitmap centre at the view centre plus tx*VLVwidth; subtracting the rotated,
        // scaled half-size of the zoomed bitmap turns that centre target into a top-left
        // translation. With a=1, b=0 and the 200x100 example, transX = tx*VLVwidth - 100 + 100.
        transX = info.tx * VLVwidth
                - cosScale * (originalW * zoomScale / 2) * scale
                + sinScale * (originalH * zoomScale / 2) * scale + w / 2f;
        // Divided here because the postScale below also multiplies the translation column by
        // zoomScale, which restores the pixel value computed above.
        transX = transX / zoomScale;

        transY = info.ty * VLVwidth
                - cosScale * (originalH * zoomScale / 2) * scale
                - sinScale * (originalW * zoomScale / 2) * scale + h / 2f;
        transY = transY / zoomScale;

        params[2] = transX;
        params[5] = transY;
        matrix.setValues(params);
        matrix.postScale(zoomScale, zoomScale);
        return matrix;
    }


    /**
     * 客户端转换成VListView
     *
     * @param matrix
     * @param itemImageView
     * @return
     */
    public static ComplexInfo toComplexInfo(Matrix matrix, CardItemImageView itemImageView, float vlvWidth) {
        int w = itemImageView.getMeasuredWidth();
        int h = itemImageView.getMeasuredHeight();
        if (w <= 0) {
            w = itemImageView.getMetaInfo().svgWidth;
        }
        if (h <= 0) {
            h = itemImageView.getMetaInfo().svgHeight;
        }

        ComplexInfo complexInfo = new ComplexInfo();
        // The array starts as zeros, so without a bitmap every field of the result is 0.
        float[] floats = new float[9];

        Bitmap bitmap = itemImageView.getBitmap();
        if (null != bitmap) {
            float cropWidth = bitmap.getWidth() / 2f;
            float cropHeight = bitmap.getHeight() / 2f;

            float halfWidth = w / 2f;
            float halfHeight = h / 2f;

            // Same cover scale as toMatrix's zoomScale, written with half sizes.
            float scale = Math.max(halfWidth / cropWidth, halfHeight / cropHeight);
            // Strips the cover scale so the linear part matches ComplexInfo's a, b, c, d;
            // postScale changes the caller's matrix in place.
            matrix.postScale(1f / scale, 1f / scale);

            matrix.getValues(floats);

            float[] m = floats;

            float scaleX = (float) Math.sqrt(Math.pow(m[0], 2) + Math.pow(m[3], 2));
            float angle = (float) Math.atan2(m[3], m[0]);
            float cosScale = (float) Math.cos(angle);
            float sinScale = (float) Math.sin(angle);

            float dx = 0, dy = 0;

            // The rotated, scaled half-size of the bitmap plus its translation gives the bitmap
            // centre in view pixels; subtracting halfWidth turns it into an offset from the view
            // centre, which inverts toMatrix.
            dx += cosScale * cropWidth * scale * scaleX
                    - sinScale * cropHeight * scale * scaleX
                    - halfWidth + (m[2]) * scale;

            dy += cosScale * cropHeight * scale * scaleX
                    + sinScale * cropWidth * scale * scaleX
                    - halfHeight + (m[5]) * scale;

            // Both offsets are divided by vlvWidth, matching toMatrix, which multiplies both tx
            // and ty by the width.
            float vlvTransX = dx / vlvWidth;
            float vlvTransY = dy / vlvWidth;

            floats[2] = vlvTransX;
            floats[5] = vlvTransY;

        }
        // Indices follow Matrix.getValues order: 0 scale x, 1 skew x, 2 translate x, 3 skew y, 4
        // scale y, 5 translate y.
        complexInfo.a = floats[0];
        complexInfo.c = floats[1];
        complexInfo.tx = floats[2];
        complexInfo.b = floats[3];
        complexInfo.d = floats[4];
        complexInfo.ty = floats[5];
        return complexInfo;
    }


}

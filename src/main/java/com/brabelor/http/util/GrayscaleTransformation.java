package com.brabelor.http.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Draws a thumbnail in shades of grey, for ads already completed.
 */
public class GrayscaleTransformation implements Transformation {

    public Picasso mPicasso;

    public GrayscaleTransformation(Picasso picasso) {
        mPicasso = picasso;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "grayscale";
    }
}

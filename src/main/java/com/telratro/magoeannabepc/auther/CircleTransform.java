/*
 * A Glide 3 transformation that keeps the centred square of a bitmap and paints it through a
 * circular mask. It reuses a bitmap from Glide's pool when one of that size and config is free,
 * and otherwise creates a new one.
 */
package com.telratro.magoeannabepc.auther;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Transformation Glide 3 : découpe l'image en cercle (le plus grand cercle centré).
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A 300x200 image gives size 200, x 50 and y 0, so the middle 200x200 square is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // A new bitmap is created when the pool has none of this size and config.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by (-x, -y) lines up the corner of the kept square with the canvas
        // origin.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        // A circle of radius size/2 centred at (r, r) touches all four edges of the square bitmap.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide 3 uses this id in its cache keys; every instance returns the same class name,
        // since the transform takes no parameters.
        return getClass().getName();
    }
}

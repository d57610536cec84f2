package com.renlaro.videodownloader.All_tabui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Screenshot_view {
    /**
     * Draws v into a new width-by-height bitmap, scaled so that v's width fills it. For example, a
     * 1080-pixel-wide view captured at width 270 uses scale 0.25. eraseColor sets every pixel
     * to opaque white first.
     */
    public static Bitmap capture(View v, float width, float height, Bitmap.Config bitmapConfig) {
        if (!v.isDrawingCacheEnabled()) {
            v.setDrawingCacheEnabled(true);
        }
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, bitmapConfig);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        int save = canvas.save();
        // v draws in its own coordinates, so scaling around the origin puts the view's top-left
        // corner at the bitmap origin.
        float scale = width / ((float) v.getWidth());
        canvas.scale(scale, scale);
        v.draw(canvas);
        // Restores the transform before the edge rectangles are drawn in bitmap coordinates.
        canvas.restoreToCount(save);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0.0f, 0.0f, 1.0f, height, paint);
        canvas.drawRect(width - 1.0f, 0.0f, width, height, paint);
        canvas.drawRect(0.0f, 0.0f, width, 1.0f, paint);
        canvas.drawRect(0.0f, height - 1.0f, width, height, paint);
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Does nothing when the input method service or the window token is null.
     */
    public static void hideSoftKeyboard(Activity activity, IBinder iBinder) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && iBinder != null) {
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }
}

package com.renlaro.videodownloader.comonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Converts images to and from the bytes stored in the database.
 */
public class Bitmap_util {

    /**
     * PNG bytes of the bitmap, or null for no bitmap.
     */
    public static byte[] getImageBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the bytes and scales them to width x height; null when they are no image.
     */
    public static Bitmap getImage(byte[] image, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Fetches an image on the calling thread; null on any failure.
     */
    public static Bitmap getImageFromURLNonTask(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}

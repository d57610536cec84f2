/*
 * Room type converters. They map a Date to epoch milliseconds and back, and map a Bitmap to a
 * Base64 string of its PNG bytes and back. Each returns null for null input.
 */
package com.renlaro.videodownloader.All_tabui.Daos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.room.TypeConverter;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class tab_converter {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Bitmap fromBase64ToBitmap(String base64) {
        // An empty or null string yields null. If the bytes are not a decodable image,
        // decodeByteArray also returns null.
        if(!TextUtils.isEmpty(base64)) {
            byte [] encodeByte = Base64.decode(base64,Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        return null;
    }

    @TypeConverter
    public static String fromBitmapToBase64(Bitmap bitmap) {
        if(bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 25 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 25, byteArrayOutputStream);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }

}

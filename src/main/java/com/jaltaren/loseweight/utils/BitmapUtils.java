/*
 * Converts, loads and resizes bitmaps for upload and display.
 */
package com.jaltaren.loseweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * The bitmap as a JPEG upload body.
     */
    public static RequestBody toRequestBody(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG is built at quality 90, fully in memory, before the body is made.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
    }

    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * An asset picture decoded at about the given size.
     */
    public static Bitmap loadAssetBitmap(Context context, String name, int width, int height) {
        // The stream is closed on every path. A missing asset or a picture that cannot be decoded
        // yields null.
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : scaleBitmap(bitmap, width, height);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Returns the input as it is for null, for a non-positive size, or when it already has
        // that size, so no copy is made in those cases.
        if (bitmap == null || width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Scales to exactly width by height with filtering and does not keep the aspect ratio, so
        // 100x50 to 80x80 stretches the picture.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

/*
 * handleMenuItem starts either the camera, which writes to a new cache file whose uri is kept in
 * cameraUri, or the gallery picker. handleActivityResult then chooses the uri by request code and
 * hands it to the activity's callback if the callback accepts it. getPath turns a uri into a file
 * path, copying the content into the cache when needed, and decodeBitmap decodes that file.
 * cameraUri lives only in this instance, so the same ImagePicker must receive the camera result.
 */
package com.jaltaren.loseweight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.jaltaren.loseweight.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, for the activity that implements
 * ImagePickerCallback.
 */
public class ImagePicker {

    /**
     * The activity's onActivityResult must pass these codes through to handleActivityResult.
     */
    public static final int REQUEST_CAMERA = 3001;
    public static final int REQUEST_GALLERY = 3002;

    public interface ImagePickerCallback {
        /**
         * Whether the picked uri is to be used.
         */
        boolean hasImageUri(Uri uri);

        void onImagePicked(Uri uri);
    }

    /**
     * Set when the camera starts and read when the REQUEST_CAMERA result arrives.
     */
    private Uri cameraUri;

    public ImagePicker(Activity activity) {
    }

    /**
     * Answers the photo menu (R.menu.select_photo): the camera or the gallery.
     */
    public void handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.menu_photo_camera) {
            // The timestamp in the name gives each photo its own file.
            File file = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            cameraUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (item.getItemId() == R.id.menu_photo_gallery) {
            activity.startActivityForResult(createPickIntent(), REQUEST_GALLERY);
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled results, and activities that don't implement the callback, are ignored.
        if (resultCode != Activity.RESULT_OK || !(activity instanceof ImagePickerCallback)) {
            return;
        }
        Uri uri;
        if (requestCode == REQUEST_CAMERA) {
            uri = cameraUri;
        } else if (requestCode == REQUEST_GALLERY) {
            // A gallery result with no data gives a null uri, which still goes to hasImageUri.
            uri = data == null ? null : data.getData();
        } else {
            return;
        }
        ImagePickerCallback callback = (ImagePickerCallback) activity;
        // The callback decides; onImagePicked runs only when hasImageUri returns true.
        if (callback.hasImageUri(uri)) {
            callback.onImagePicked(uri);
        }
    }

    public static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * A file path for the picture: its own for a file or a media row, else a copy in the cache.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds its path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks for the media DATA column. Try-with-resources closes the cursor, and a null column
        // value falls through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // not a media row: copied below
        }
        // The copy gets a timestamped name with no extension.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at end of stream (or 0), writing only the n bytes read
            // each time.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            // Any read or write failure gives null.
            return null;
        }
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        String path = getPath(context, uri);
        // BitmapFactory.decodeFile returns null when the file can't be decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}

/*
 * Stand-in for the Hyphenate chat SDK's PathUtil (the SDK is served by no registry): the folders
 * where chat pictures, voices and videos are kept, under the app's files on external storage (its
 * internal files without it). Set up when the chat client starts.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private File imagePath;
    private File voicePath;
    private File videoPath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        imagePath = dir(base, "image");
        voicePath = dir(base, "voice");
        videoPath = dir(base, "video");
    }

    private static File dir(File base, String name) {
        File dir = new File(base, "chat/" + name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return imagePath;
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getVideoPath() {
        return videoPath;
    }
}

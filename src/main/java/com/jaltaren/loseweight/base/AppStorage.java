package com.jaltaren.loseweight.base;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders: the cache, the downloaded training media and the saved pictures.
 */
public class AppStorage {

    public static File getCacheDir() {
        return AppContext.getInstance().getCacheDir();
    }

    /**
     * The training media that DownloadManager fetches, in the app's own storage.
     */
    public static File getDownloadDir() {
        File dir = new File(AppContext.getInstance().getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * The pictures the user saves, or null without external storage.
     */
    public static File getSaveDir() {
        File dir = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        dir.mkdirs();
        return dir;
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public static void clearCache() {
        deleteContents(getCacheDir());
    }

    public static void clearDownloads() {
        deleteContents(getDownloadDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteContents(f);
                f.delete();
            }
        }
    }
}

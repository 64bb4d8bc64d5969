package com.jaltaren.loseweight.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.train.model.TrainItem;
import com.jaltaren.loseweight.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The media of the actions (whole video, looping video, music, spoken name) in the app's storage:
 * which files of some actions are there, and the download of the others. The checks run off the
 * main thread; a download fetches one file after the other and tells its info's listener of each
 * one on the main thread.
 */
public class DownloadManager {

    /**
     * Files (and their bytes) done, failed and in all, and the files still to fetch.
     */
    public static class DownloadInfo {
        public int completed;
        public int failed;
        public int total;
        public long downloadedSize;
        public long failedSize;
        public long totalSize;
        public DownloadListener listener;
        final List<MediaFile> missing = new ArrayList<>();

        @Override
        public String toString() {
            return "DownloadInfo{completed=" + completed + ", failed=" + failed + ", total=" + total
                    + ", downloadedSize=" + downloadedSize + ", failedSize=" + failedSize
                    + ", totalSize=" + totalSize + "}";
        }
    }

    /**
     * Told of each file a download is done with.
     */
    public interface DownloadListener {
        void onProgress(DownloadInfo info);
    }

    static class MediaFile {
        final String url;
        final String md5;
        final long size;

        MediaFile(String url, String md5, long size) {
            this.url = url;
            this.md5 = md5;
            this.size = size;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context) {
    }

    /**
     * The files of the items' actions.
     */
    public Observable<DownloadInfo> checkActionFiles(final List<? extends TrainItem> items) {
        return check(new Callable<List<Action>>() {
            @Override
            public List<Action> call() {
                List<Action> actions = new ArrayList<>();
                for (TrainItem item : items) {
                    actions.add(item.getAction());
                }
                return actions;
            }
        });
    }

    /**
     * The files of the exam actions.
     */
    public Observable<DownloadInfo> checkExamFiles() {
        return check(new Callable<List<Action>>() {
            @Override
            public List<Action> call() {
                List<Action> actions = new ArrayList<>();
                for (Action action : Action.listAll(Action.class)) {
                    if (action.isExam()) {
                        actions.add(action);
                    }
                }
                return actions;
            }
        });
    }

    /**
     * The files of all actions.
     */
    public Observable<DownloadInfo> checkAllFiles() {
        return check(new Callable<List<Action>>() {
            @Override
            public List<Action> call() {
                return Action.listAll(Action.class);
            }
        });
    }

    private Observable<DownloadInfo> check(final Callable<List<Action>> actions) {
        return Observable.fromCallable(new Callable<DownloadInfo>() {
            @Override
            public DownloadInfo call() throws Exception {
                DownloadInfo info = new DownloadInfo();
                Set<String> urls = new HashSet<>();
                for (Action action : actions.call()) {
                    add(info, urls, action.getVideoUrl(), action.getVideoMd5(), action.getVideoSize());
                    add(info, urls, action.getLoopVideoUrl(), action.getLoopVideoMd5(), action.getLoopVideoSize());
                    add(info, urls, action.getBgmUrl(), action.getBgmMd5(), action.getBgmSize());
                    add(info, urls, action.getNameUrl(), action.getNameMd5(), action.getNameSize());
                }
                return info;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Counts a file once: done when it is there in full, else still to fetch.
     */
    private static void add(DownloadInfo info, Set<String> urls, String url, String md5, long size) {
        if (TextUtils.isEmpty(url) || !urls.add(url)) {
            return;
        }
        info.total++;
        info.totalSize += size;
        File file = getFile(url);
        if (file.exists() && file.length() == size) {
            info.completed++;
            info.downloadedSize += size;
        } else {
            info.missing.add(new MediaFile(url, md5, size));
        }
    }

    /**
     * Fetches the info's missing files; the counts change on the main thread, before the listener
     * hears of each file (at once when none is missing).
     */
    public void download(final DownloadInfo info) {
        if (info.missing.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.this.notify(info);
                }
            });
            return;
        }
        for (final MediaFile file : new ArrayList<>(info.missing)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean done = fetch(file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (done) {
                                info.missing.remove(file);
                                info.completed++;
                                info.downloadedSize += file.size;
                            } else {
                                info.failed++;
                                info.failedSize += file.size;
                            }
                            DownloadManager.this.notify(info);
                        }
                    });
                }
            });
        }
    }

    private void notify(DownloadInfo info) {
        if (info.listener != null) {
            info.listener.onProgress(info);
        }
    }

    /**
     * Downloads a file; it is kept only when it has its size and md5.
     */
    private static boolean fetch(MediaFile file) {
        File target = getFile(file.url);
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(file.url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (part.length() == file.size && (TextUtils.isEmpty(file.md5) || file.md5.equalsIgnoreCase(md5(part)))
                    && part.renameTo(target)) {
                return true;
            }
        } catch (IOException e) {
            LogUtils.log("DownloadManager", file.url + ": " + e);
        }
        part.delete();
        return false;
    }

    /**
     * Where the file of a media url is kept (named by the url's md5), or null without a url.
     */
    public static File getFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new File(AppStorage.getDownloadDir(), hex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    /**
     * Stops the downloads; the listeners hear no more.
     */
    public void release() {
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }
}

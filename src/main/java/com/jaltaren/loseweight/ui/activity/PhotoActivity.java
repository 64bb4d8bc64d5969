/*
 * Full-screen viewer for one picture with pinch zoom through PhotoViewAttacher. A tap closes it. A
 * long press opens a context menu whose save item writes the picture to storage. It decodes a
 * local file, named by the "uri" extra, in a LoadPhotoTask scaled to the screen size. Failing
 * that, it fetches the "remotePath" URL through Fresco's pipeline, holding the decoded image
 * reference until onDestroy. Saving is possible only for a remotely fetched image, since only that
 * path sets imageReference.
 */
package com.jaltaren.loseweight.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.util.ImageUtils;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览界面
 */
public class PhotoActivity extends BaseActivity {

    /**
     * Public key constants for callers; onCreate itself reads the literal keys "uri", "remotePath"
     * and "localUrl".
     */
    public static String remoteUriExtra = "extra_photo_REMOTE_uri";
    public static String localUrlExtra = "extra_photo_local_url";
    /**
     * Static single thread shared by all instances; Fresco delivers subscriber callbacks on it,
     * which is why view updates there go through runOnUiThread.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private PhotoViewAttacher attacher;
    private ImageView imageView;
    private ProgressBar loadingBar;
    /**
     * Owning reference to the fetched image. The bitmap shown in imageView lives inside it, so
     * onDestroy clears the view before closing it.
     */
    private CloseableReference<CloseableImage> imageReference;
    /**
     * Non-null once a save has started. It is never reset after finishing, so saveImage runs at
     * most once per activity instance.
     */
    private AsyncTask<CloseableReference<CloseableImage>, String, String> saveTask;
    /**
     * Destination path for saving; when empty, saving uses a timestamped file in the storage
     * directory.
     */
    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        imageView = (ImageView) findViewById(R.id.photo_sdv);
        loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
        attacher = new PhotoViewAttacher(imageView);
        // A single tap on the picture finishes the activity.
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        // Long press is routed to the context menu registered on imageView at the end of onCreate.
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return v.showContextMenu();
            }
        });
        Uri localUri = getIntent().getParcelableExtra("uri");
        String remoteUrl = getIntent().getExtras().getString("remotePath");
        localPath = getIntent().getExtras().getString("localUrl");
        getIntent().getExtras().getString("secret");
        // The local file wins only if the extra is present and the file exists on disk; otherwise
        // the remote URL is tried, and with neither the view stays empty.
        if (localUri != null && new File(localUri.getPath()).exists()) {
            //显示本地下载下来后的图片
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            LoadPhotoTask task = new LoadPhotoTask(this, localUri.getPath(), imageView, loadingBar, screenWidth, screenHeight);
            // From API 11 on, AsyncTask.execute() runs tasks one after another, so the thread pool
            // is chosen explicitly to decode in parallel with other tasks.
            if (Build.VERSION.SDK_INT > 10) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            //异步下载图片
            Dialog loadingDialog = showLoadingDialog("");
            // Cancelling the download dialog closes the whole viewer, since there is nothing to
            // show without the image.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            loadingDialog.setCancelable(true);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(remoteUrl)).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Fetches the decoded image, using the cache if it holds it. The subscriber runs on
            // the static executor, not the main thread.
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
            dataSource.subscribe(
                    new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

                        @Override
                        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            // Only the final result is used; intermediate results are ignored, so
                            // imageReference is assigned once.
                            if (dataSource.isFinished()) {
                                imageReference = dataSource.getResult();
                                CloseableImage image = imageReference.get();

                                // Animated images are not CloseableBitmap and are not displayed,
                                // but their reference is still stored and the dialog is dismissed.
                                if (image instanceof CloseableBitmap) {//只显示bitmap(单帧)图片
                                    final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                    // attacher.update() makes PhotoViewAttacher recompute its
                                    // matrix for the new drawable's size; without it zooming uses
                                    // the old bounds.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtils.log("photoActivity", "photo is load from net");
                                            imageView.setImageBitmap(bitmap);
                                            attacher.update();
                                        }
                                    });
                                }
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            dismissLoadingDialog();
                            // The toast needs the main thread because this callback runs on the
                            // static executor.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.str_loading_failure);
                                }
                            });
                        }
                    },
                    executor);
        }
        // Registers imageView so the long-press handler above can open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(imageView);
    }

    /**
     * create context menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.photo_sdv) {
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.photo_operation_menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_picture:
                // A local-file picture never sets imageReference, so the save item only shows a
                // message in that case.
                if (imageReference != null) {
                    saveImage();
                } else {
                    showToast("图片已存在");
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops a running save so it doesn't publish toasts to a
        // destroyed activity.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        // The drawable is removed before the reference is closed, so the view never draws a bitmap
        // whose memory has been released.
        if (imageReference != null) {
            imageView.setImageDrawable(null);
            imageView = null;

            imageReference.close();
            imageReference = null;
        }
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // The reference is passed as the task parameter and read from closeableReferences[0] in
        // the background.
        if (imageReference != null && saveTask == null) {

            saveTask = new AsyncTask<CloseableReference<CloseableImage>, String, String>() {

                @Override
                protected String doInBackground(CloseableReference<CloseableImage>... closeableReferences) {
                    try {
                        // A null directory means no storage is available; the user is told and
                        // nothing is written.
                        File appsDir = AppStorage.getSaveDir();
                        if (appsDir != null) {
                            File destFile = null;
                            // Example: with localPath empty, a save at time 1700000000000 ms
                            // writes "1700000000000.png" inside the save directory.
                            if (!TextUtils.isEmpty(localPath)) {
                                destFile = new File(localPath);
                            } else {
                                destFile = new File(appsDir, System.currentTimeMillis() + ".png");
                            }
                            // createNewFile returns false for an existing file without failing, so
                            // an existing localPath is overwritten by the stream below.
                            destFile.createNewFile();
                            CloseableImage image = closeableReferences[0].get();
                            if (image instanceof CloseableBitmap) {
                                try (FileOutputStream out = new FileOutputStream(destFile)) {
                                    ((CloseableBitmap) image).getUnderlyingBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                            }
                            // publishProgress carries the message to onProgressUpdate on the main
                            // thread, where the toast can be shown from the background work.
                            publishProgress(String.format(getString(R.string.str_already_save_picture), destFile.getAbsoluteFile()));
                        } else {
                            publishProgress(getString(R.string.str_not_found_storage));
                        }
                    } catch (IOException e) {
                        publishProgress(getString(R.string.save_failure));
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    showToast(values[0]);
                }
            };
            // Plain execute() runs the save on AsyncTask's serial executor.
            saveTask.execute(imageReference);
        }
    }

    /**
     * Inner class, so it can also reach the activity; it shows the local picture scaled to at most
     * maxWidth × maxHeight pixels.
     */
    class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        private Context context;
        private String path;
        private ImageView imageView;
        private ProgressBar progressBar;
        private int maxWidth;
        private int maxHeight;

        public LoadPhotoTask(Context context, String path, ImageView imageView, ProgressBar progressBar, int maxWidth, int maxHeight) {
            this.context = context;
            this.path = path;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A rotation read from the file's EXIF data means the picture must be decoded before
            // it can be shown correctly. The image is hidden and the spinner shown until then;
            // otherwise the image stays visible.
            int degree = ImageUtils.readPictureDegree(path);
            if (degree != 0) {
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeImage(params);
        }

        /**
         * Decodes a downsampled bitmap bounded by the screen size given to the constructor,
         * keeping memory use near one screen of pixels.
         */
        protected Bitmap decodeImage(Void... params) {
            return ImageUtils.decodeScaleImage(path, maxWidth, maxHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Always hides the spinner and reveals the image view. A null bitmap from a failed decode
         * leaves whatever drawable the view already had.
         */
        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}

/*
 * General settings screen that shows the cache size and the remaining and downloaded resource
 * sizes, and opens push, about, share and feedback. onCreate binds the views and fills the size
 * labels. settingClick dispatches taps by view id, asking for confirmation before clearing the
 * cache or downloads and before downloading off wifi. startDownload builds a DownloadManager
 * lazily, checks files on an IO thread and starts each reported download on the main thread. A
 * shared listener refreshes the labels when a download finishes or fails. onDestroy unbinds the
 * views and releases the manager.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.ui.activity.base.BaseTitleActivity;
import com.jaltaren.loseweight.ui.dialog.SharePopupWindow;
import com.jaltaren.loseweight.util.ConnectInternet;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GeneralSettingActivity extends BaseTitleActivity {

    @Bind(R.id.setting_clean_cache_num) TextView cacheNumView;
    @Bind(R.id.setting_download_source_num) TextView downloadNumView;
    @Bind(R.id.setting_delete_source_num) TextView deleteNumView;
    @Bind(R.id.setting_download_progress_bar) ProgressBar progressBar;
    /**
     * Created on the first download request and released in onDestroy; it stays null if no
     * download was ever started.
     */
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_general);
        ButterKnife.bind(this);
        updateCacheSize();
        updateDownloadSize();
    }

    private void updateCacheSize(){
        // Sums the cache folder and renders it as a short human-readable size through the platform
        // Formatter.
        long cacheSize = AppStorage.getFolderSize(AppStorage.getCacheDir());
        String size = Formatter.formatShortFileSize(this, cacheSize);
        cacheNumView.setText(size);
    }

    private void updateDownloadSize(){
        // The bytes already on disk in the download folder are compared against the size of all
        // resources that the stored actions reference.
        long downloadSize = AppStorage.getFolderSize(AppStorage.getDownloadDir());
        List<Action> actions = Action.listAll(Action.class);
        long totalDownloadSize = 0L;
        // Each distinct resource URL is counted once
        Set<String> countedUrls = new HashSet<>();
        // Example: actions A and B share a 2 MB bgm URL; A also has 1, 5 and 3 MB files and B has
        // 1, 4 and 3 MB files at other URLs, so the total is 1+2+5+3+1+4+3 = 19 MB. A null URL is
        // an ordinary set key, so only the first action's size for it is added.
        for(Action action : actions){
            if(countedUrls.add(action.getNameUrl()))
                totalDownloadSize += action.getNameSize();
            if(countedUrls.add(action.getBgmUrl()))
                totalDownloadSize += action.getBgmSize();
            if(countedUrls.add(action.getVideoUrl()))
                totalDownloadSize += action.getVideoSize();
            if(countedUrls.add(action.getLoopVideoUrl()))
                totalDownloadSize += action.getLoopVideoSize();
        }
        // With 7 MB on disk the remaining label shows 12 MB; if the folder holds more than the
        // total, the difference is clamped to 0.
        long downloadRemainSize = totalDownloadSize -  downloadSize;
        if( downloadRemainSize < 0 ) {
            downloadRemainSize = 0;
        }
        String downloadRemain = Formatter.formatShortFileSize(this, downloadRemainSize);
        String downloaded = Formatter.formatShortFileSize(this, (downloadSize > 0)?downloadSize:0L);
        downloadNumView.setText(downloadRemain);
        deleteNumView.setText(downloaded);
    }

    @Override
    protected void setTitleText(TextView titleView) {
        super.setTitleText(titleView);
        titleView.setText(R.string.str_setting_general);
    }

    /**
     * Single click handler for all setting rows; the row is chosen by the tapped view's id, and
     * unknown ids do nothing.
     */
    public void settingClick(View view){
        switch (view.getId()){
            case R.id.setting_clean_cache_layout:
                final AlertDialog.Builder cacheDialog = new AlertDialog.Builder(view.getContext());
                cacheDialog.setMessage("删删删");
                // Clearing happens only on confirm, after which the label is recomputed; cancel
                // just closes the dialog.
                cacheDialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppStorage.clearCache();
                        updateCacheSize();
                    }
                });
                cacheDialog.setNegativeButton(R.string.str_cancel, null);
                cacheDialog.show();
                break;
            case R.id.setting_delete_source_layout:
                final AlertDialog.Builder downloadDialog = new AlertDialog.Builder(view.getContext());
                downloadDialog.setMessage("删删删");
                downloadDialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refreshing after the clear updates both the remaining and the downloaded
                        // labels.
                        AppStorage.clearDownloads();
                        updateDownloadSize();
                    }
                });
                downloadDialog.setNegativeButton(R.string.str_cancel, null);
                downloadDialog.show();
                break;
            case R.id.setting_download_source_layout:
                // Off wifi the user must confirm the data cost before the download starts; on wifi
                // it starts at once.
                if(!ConnectInternet.isWifiConnected(this)){
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
                    dialog.setMessage("土豪无所谓");
                    dialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                        }
                    });
                    dialog.setNegativeButton(R.string.str_cancel, null);
                    dialog.show();
                }else{
                    startDownload();
                }
                break;
            case R.id.setting_push:
                startActivity(new Intent(this,PushSettingActivity.class));
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(this,AboutUsSettingActivity.class));
                break;
            case R.id.setting_share:
                SharePopupWindow popWindow = new SharePopupWindow(this);
                popWindow.setAnimationStyle(R.style.SharePopupWindowAnimation);
                // The window behind the popup is dimmed to 40% opacity before the share popup is
                // shown at the bottom of the decor view.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.4f;
                getWindow().setAttributes(params);
                popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
                break;
            case R.id.setting_general_feedback:
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new listener and starts a new check, so tapping again while downloads run
     * subscribes a second time.
     */
    private void startDownload() {
        if(downloadManager == null)
            downloadManager = new DownloadManager(this);
        // One listener instance is attached to every DownloadInfo the check emits. Example: total
        // 10, downloaded 7, failed 3 takes the failure branch; downloaded 10 takes the success
        // branch; downloaded 7 and failed 2 takes neither, so the progress bar stays.
        final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(DownloadManager.DownloadInfo downloadInfo) {
                if(downloadInfo.downloadedSize == downloadInfo.totalSize) {
                    showToast("下载完成");
                    // Progress can arrive after onDestroy has unbound the views, so they are
                    // touched only while the activity is alive; the toast is shown either way.
                    if(!ActivityUtils.isActivityDestroyed(GeneralSettingActivity.this)){
                        updateDownloadSize();
                        downloadNumView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    // Clearing the listener drops this download's reference to the activity's
                    // callback.
                    downloadInfo.listener = null;
                }else if(downloadInfo.downloadedSize + downloadInfo.failedSize  == downloadInfo.totalSize){
                    showToast("下载失败");
                    if(!ActivityUtils.isActivityDestroyed(GeneralSettingActivity.this)){
                        updateDownloadSize();
                        downloadNumView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    downloadInfo.listener = null;
                }
            }
        };
        // The file check runs on an IO thread, and each result is delivered on the main thread,
        // where the views may be changed.
        downloadManager.checkAllFiles().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DownloadManager.DownloadInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DownloadManager.DownloadInfo downloadInfo) {
                // Downloads start only while the activity is alive; for each one the remaining
                // label is swapped for the progress bar.
                if(!ActivityUtils.isActivityDestroyed(GeneralSettingActivity.this)) {
                    downloadNumView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadInfo.listener = listener;
                    downloadManager.download(downloadInfo);
                }
            }
        });
    }

    /**
     * Forwards every activity result to the Umeng share API so share flows started from the share
     * popup get their result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Views are unbound before the manager is released; the manager exists only if a download was
     * requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if(downloadManager != null)
            downloadManager.release();
    }
}

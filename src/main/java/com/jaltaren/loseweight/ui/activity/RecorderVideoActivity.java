/*
 * Records one clip from the camera and microphone into a new MP4 file and hands its path back to
 * the caller. The single button toggles on the recorder field: while it is null the next tap
 * starts recording, and otherwise the tap stops it, sets the result and closes the screen. A
 * recorder still held when the screen is destroyed is released there.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.hyphenate.util.PathUtil;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;

import java.io.File;

/**
 * Records a video with the camera; its file's path goes back to the chat as "uri".
 */
public class RecorderVideoActivity extends BaseActivity {

    private SurfaceView preview;
    private Button recordButton;
    /**
     * Null while idle; the click handler and onDestroy both test it, so every path that ends a
     * recording must release it and set it back to null.
     */
    private MediaRecorder recorder;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);
        preview = (SurfaceView) findViewById(R.id.recorder_preview);
        recordButton = (Button) findViewById(R.id.recorder_button);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
    }

    private void startRecording() {
        // The file is named after the current time in milliseconds inside the chat library's video
        // folder, so each recording gets a fresh file.
        videoPath = new File(PathUtil.getInstance().getVideoPath(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs the sources set before the output format, and the encoders and
        // output file after it and before prepare; calls out of this order throw.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.chat_video_stop);
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            showToast(R.string.chat_video_failure);
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
            // The result is set only when stop succeeds; after a failed stop the screen still
            // closes, but without RESULT_OK or a path.
            setResult(RESULT_OK, new Intent().putExtra("uri", videoPath));
        } catch (RuntimeException e) {
            e.printStackTrace();
            showToast(R.string.chat_video_failure);
        }
        recorder.release();
        recorder = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}

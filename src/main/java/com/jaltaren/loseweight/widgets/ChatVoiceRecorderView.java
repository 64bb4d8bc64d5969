/*
 * Hold-to-record voice overlay driven by touch events forwarded from another view. Pressing starts
 * the shared VoiceRecorder writing a file named from the current chat user and the time, and shows
 * this view. Dragging above the touched view's top shows a cancel hint. Releasing above the top
 * discards the recording, while releasing inside stops it and passes its path and whole-second
 * length to VoiceListener, or shows a toast when it is too short or no file exists. Every release
 * or cancel leaves the view hidden.
 */
package com.jaltaren.loseweight.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.utils.LogUtils;

import java.io.File;
import java.util.Date;

public class ChatVoiceRecorderView extends FrameLayout implements ChatInputBox.TouchListener {

    private VoiceRecorder recorder;

    private VoiceListener voiceListener;

    private ImageView volumeLevelView;
    private TextView hintView;
    private String voicePath;
    private long recordStartTime;



    /**
     * Swaps the level image. msg.what must be 0 through 13 to index volumeIcons.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            volumeLevelView.setImageResource(volumeIcons[msg.what]);
        }
    };

    public ChatVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatVoiceRecorderView(Context context) {
        this(context, null);
    }

    public ChatVoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_chat_voice_recorder, this);

        hintView = (TextView) findViewById(R.id.tv_op_hint);
        volumeLevelView = (ImageView) findViewById(R.id.im_volume_level);
        // A singleton shared with any other user of VoiceRecorder, so its state may reflect their
        // use.
        recorder = VoiceRecorder.getInstance();
    }

    public void showCancelHint() {
        hintView.setText(getContext().getString(R.string.release_to_cancel));
        volumeLevelView.setImageResource(R.mipmap.cancle_send_image);
    }

    public void showMoveUpHint() {
        hintView.setText(getContext().getString(R.string.move_up_to_cancel));
        volumeLevelView.setImageResource(R.mipmap.voice_record_mic_image);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public interface VoiceListener {
        void onVoiceRecorded(String voicePath, int duration);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                showMoveUpHint();
                return true;
            case MotionEvent.ACTION_UP:
                // Y is relative to the view receiving the touches, so a negative value means the
                // finger is above that view's top edge.
                if (event.getY() < 0) {
                    stopRecording();
                } else {
                    int seconds = finishRecording();
                    // 401 is finishRecording's marker for a missing output file.
                    if (seconds == 401) {
                        Toast.makeText(getContext(), R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                    } else if (seconds > 0 && voicePath != null) {
                        voiceListener.onVoiceRecorded(voicePath, seconds);
                    } else {
                        Toast.makeText(getContext(), R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                    }
                }
                // UP and CANCEL fall through to stopRecording below. It hides the view and
                // discards only if the recorder still reports RECORDING.
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                if (y < 0) {
                    showCancelHint();
                }
                return true;
            default:
                return true;
        }
        stopRecording();
        return true;
    }

    private void startRecording() {
        setVisibility(View.VISIBLE);
        // Only an INITIALIZING recorder starts. Otherwise voicePath and recordStartTime keep their
        // values from the previous press.
        if (VoiceRecorder.RecorderState.INITIALIZING == recorder.getState()) {
            String fileName = generateFileName(EMClient.getInstance().getCurrentUser());
            String fullPath = PathUtil.getInstance().getVoicePath() + "/" + fileName;
            File file = new File(fullPath);
            voicePath = file.getAbsolutePath();
            recorder.setOutputPath(voicePath);
            recorder.prepare();
            recorder.start();
            recordStartTime = new Date().getTime();
            LogUtils.log("voiceTime", "" + recordStartTime);
        }
    }

    private void stopRecording() {
        if (recorder.getState() == VoiceRecorder.RecorderState.RECORDING) {
            recorder.discard();
        }
        setVisibility(View.INVISIBLE);
    }

    // returns the recorded length in seconds, or 401 when no file was written
    private int finishRecording() {
        setVisibility(View.INVISIBLE);
        recorder.stop();
        recorder.release();
        LogUtils.log("voiceEndTime", "" + new Date().getTime());
        // The long millisecond difference is cast to int and then integer-divided; 2500 ms gives
        // 2.
        int seconds = (int) (new Date().getTime() - recordStartTime) / 1000;
        if (voicePath != null && new File(voicePath).exists()) {
            return seconds;

        }
        return 401;
    }

    private String generateFileName(String username) {
        Time time = new Time();
        time.setToNow();
        // Time.toString begins with a 15-character yyyyMMdd'T'HHmmss stamp, and the zone that
        // follows is cut off.
        return username + time.toString().substring(0, 15) + ".wav";
    }

    /**
     * Level images in the order volumeHandler indexes them, 0 through 13.
     */
    private final int[] volumeIcons = new int[]{
            R.mipmap.chat_record_animate_01,
            R.mipmap.chat_record_animate_02,
            R.mipmap.chat_record_animate_03,
            R.mipmap.chat_record_animate_04,
            R.mipmap.chat_record_animate_05,
            R.mipmap.chat_record_animate_06,
            R.mipmap.chat_record_animate_07,
            R.mipmap.chat_record_animate_08,
            R.mipmap.chat_record_animate_09,
            R.mipmap.chat_record_animate_10,
            R.mipmap.chat_record_animate_11,
            R.mipmap.chat_record_animate_12,
            R.mipmap.chat_record_animate_13,
            R.mipmap.chat_record_animate_14
    };
}

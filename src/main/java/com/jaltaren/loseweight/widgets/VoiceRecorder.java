/*
 * Captures 16-bit mono PCM at 8000 Hz from the microphone and stores it behind a 44-byte WAV
 * header, through one shared instance. Each method checks `state` first and switches to ERROR when
 * it is called out of order. start() runs a background thread that appends audio while the state
 * stays RECORDING. stop() flips the state so that loop ends, joins the thread, then rewrites the
 * header with the final byte count. release() returns the recorder to INITIALIZING from any state,
 * including ERROR.
 */
package com.jaltaren.loseweight.widgets;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file (8 kHz, 16-bit mono). One recorder serves the app:
 * setOutputPath, prepare, start, then stop and release (or discard), which make it ready again.
 */
public class VoiceRecorder {

    /**
     * ERROR is only left through release(), which sets INITIALIZING.
     */
    public enum RecorderState {INITIALIZING, READY, RECORDING, ERROR, STOPPED}

    /**
     * Two bytes per sample give 16000 bytes per second, which is also the byte rate written into
     * the header.
     */
    private static final int SAMPLE_RATE = 8000;
    private static VoiceRecorder instance;

    /**
     * Volatile because stop() changes it on the caller's thread while the recording thread polls
     * it to decide when to quit.
     */
    private volatile RecorderState state = RecorderState.INITIALIZING;
    private String outputPath;
    private AudioRecord audioRecord;
    private RandomAccessFile file;
    private Thread thread;
    /**
     * Audio bytes written after the header. The recording thread writes it, and stop() reads it
     * only after join(), which makes the final count visible.
     */
    private int payloadSize;

    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public RecorderState getState() {
        return state;
    }

    /**
     * In any other state the path is ignored without notice. After release() the old path is kept,
     * so prepare() can reuse it.
     */
    public void setOutputPath(String path) {
        if (state == RecorderState.INITIALIZING) {
            outputPath = path;
        }
    }

    /**
     * Opens the microphone and the file, with its WAV header; ERROR when either fails.
     */
    public void prepare() {
        // A second prepare() without release() also lands here.
        if (state != RecorderState.INITIALIZING || outputPath == null) {
            state = RecorderState.ERROR;
            return;
        }
        try {
            // Takes the platform minimum, raised to 4096 bytes when that minimum is smaller.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The constructor can return an unusable recorder instead of throwing; this check
            // turns that case into the catch below.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone unavailable");
            }
            new File(outputPath).getParentFile().mkdirs();
            file = new RandomAccessFile(outputPath, "rw");
            // Truncates what an earlier recording left at the same path.
            file.setLength(0);
            payloadSize = 0;
            // Written with a zero size first so that the file pointer sits at byte 44, where the
            // audio goes; stop() rewrites it.
            writeHeader();
            state = RecorderState.READY;
        } catch (Exception e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    public void start() {
        if (state != RecorderState.READY) {
            state = RecorderState.ERROR;
            return;
        }
        audioRecord.startRecording();
        // Set before the thread starts, or its loop would exit at once.
        state = RecorderState.RECORDING;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (state == RecorderState.RECORDING) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    try {
                        // A block read after stop() changed the state is dropped, so nothing is
                        // appended once the header is about to be rewritten.
                        if (read > 0 && state == RecorderState.RECORDING) {
                            file.write(buffer, 0, read);
                            // An int counts up to 2^31 bytes, about 37 hours at 16000 bytes per
                            // second.
                            payloadSize += read;
                        }
                    } catch (IOException e) {
                        // Ends the loop; a later stop() then finds ERROR and leaves the header
                        // with the size from prepare().
                        state = RecorderState.ERROR;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Ends the recording and completes the file's header.
     */
    public void stop() {
        if (state != RecorderState.RECORDING) {
            state = RecorderState.ERROR;
            return;
        }
        // The state must change before join(), or the thread never leaves its loop and join()
        // waits forever.
        state = RecorderState.STOPPED;
        try {
            thread.join();
            audioRecord.stop();
            writeHeader();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            state = RecorderState.ERROR;
        }
    }

    /**
     * Frees the microphone; the recorder is ready for the next recording.
     */
    public void release() {
        // Stopping first finalizes the header before the file is closed.
        if (state == RecorderState.RECORDING) {
            stop();
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        file = null;
        audioRecord = null;
        state = RecorderState.INITIALIZING;
    }

    /**
     * Drops the recording and its file.
     */
    public void discard() {
        // release() closes the file before it is deleted.
        release();
        if (outputPath != null) {
            new File(outputPath).delete();
        }
    }

    /**
     * Java writes big-endian, while WAV fields are little-endian, hence reverseBytes. Example:
     * 16000 bytes of audio give a RIFF size of 36 + 16000 = 16036. The fields that follow are
     * chunk length 16, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second, block align 2
     * and 16 bits.
     */
    private void writeHeader() throws IOException {
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes(36 + payloadSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(payloadSize));
        // Moves back to the end so later audio is appended after what is already there.
        file.seek(file.length());
    }
}

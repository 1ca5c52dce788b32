package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the MP3 recorder library (com.czt.mp3recorder), which records from the device's
 * microphone: there is no microphone here, so recording writes a silent MP3 (MPEG-1 layer III
 * frames of zeros) as long as the recording lasted, and the volume is always 0.
 */
public class MP3Recorder {

    /** Told when recording fails. */
    public interface OnErrorListener {
        void onError();
    }

    /** One silent frame: 128 kbit/s, 44.1 kHz, 417 bytes, about 26 ms of sound. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File file;
    private final OnErrorListener onErrorListener;
    private boolean recording;
    private long startMillis;

    public MP3Recorder(File file, OnErrorListener onErrorListener) {
        this.file = file;
        this.onErrorListener = onErrorListener;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        // The file is created at once, so a missing folder fails here as a real recorder would.
        new FileOutputStream(file).close();
        startMillis = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        int frames = Math.max(1, (int) ((System.currentTimeMillis() - startMillis) / FRAME_MILLIS));
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public int getVolume() {
        return 0;
    }
}

package com.rennedor.Audio;

/**
 * The microphone's capture; the app uses only the listener that its frames go to.
 */
public class AudioCapturer {
    public interface OnAudioFrameCapturedListener {
        void onAudioFrameCaptured(byte[] audioData);
    }
}

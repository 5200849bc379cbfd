/*
 * Loads the shutter-click sound once at construction so that each playShutter call plays it
 * straight away. The context is not used.
 */
package com.rennedor.config;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * The camera's sounds.
 */
public class Media {
    private final MediaActionSound mSound = new MediaActionSound();

    public Media(Context context) {
        mSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    public void playShutter() {
        mSound.play(MediaActionSound.SHUTTER_CLICK);
    }
}

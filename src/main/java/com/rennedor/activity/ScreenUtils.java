package com.rennedor.activity;

import android.content.Context;

/**
 * Screen sizes.
 */
public class ScreenUtils {
    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

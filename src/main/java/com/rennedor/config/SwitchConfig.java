/*
 * Saves small settings in SharedPreferences, each in its own private preferences file whose name
 * matches its key: the sdcardchoose and isTurnLeftRight flags and the kStreamPasswd, kResolution
 * and Name strings. The flag methods use the Context given to the constructor; the string methods
 * take a Context per call. Every write uses commit(), which writes synchronously and blocks the
 * calling thread until it finishes. With nothing stored, reads give false for the flags, an empty
 * string for the password and name, and "640*480" for the resolution.
 */
package com.rennedor.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchConfig {
    private Context context;

    public SwitchConfig(Context context) {
        this.context = context;
    }

    /**
     * choose is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public void writeSdcardChoose(Boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("sdcardchoose", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("sdcardchoose", choose);
        editor.commit();
    }

    public boolean readSdcardChoose() {
        SharedPreferences sp = context.getSharedPreferences("sdcardchoose", Context.MODE_PRIVATE);
        return sp.getBoolean("sdcardchoose", false);
    }

    /**
     * Same pattern as writeSdcardChoose, including the NullPointerException on a null argument,
     * but in the isTurnLeftRight file.
     */
    public void writeTurnLeftRight(Boolean turnLeftRight) {
        SharedPreferences sp = context.getSharedPreferences("isTurnLeftRight", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isTurnLeftRight", turnLeftRight);
        editor.commit();
    }

    public boolean readTurnLeftRight() {
        SharedPreferences sp = context.getSharedPreferences("isTurnLeftRight", Context.MODE_PRIVATE);
        return sp.getBoolean("isTurnLeftRight", false);
    }

    ///////////// 加码密码 ////////////////
    public static void writeStreamPasswd(Context context, String passwd) {
        SharedPreferences sp = context.getSharedPreferences("kStreamPasswd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("kStreamPasswd", passwd);
        editor.commit();
    }

    public static String readStreamPasswd(Context context) {
        SharedPreferences sp = context.getSharedPreferences("kStreamPasswd", Context.MODE_PRIVATE);
        return sp.getString("kStreamPasswd", "");
    }

    ///////////// 码流分辨率 ////////////////
    public static void writeResolution(Context context, String str) {
        // Stored without checking. readResolution later looks only at the trailing digits, so
        // "1920*1080" reads back as 1080 and "800*600" falls back to 480.
        SharedPreferences sp = context.getSharedPreferences("kResolution", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("kResolution", str);
        editor.commit();
    }

    /**
     * Maps the stored resolution string to a height by its suffix, e.g. "1280*720" gives 720. An
     * unrecognised suffix gives 480. When nothing is stored this returns 480, matching
     * readResolutionStr's "640*480".
     */
    public static int readResolution(Context context) {
        SharedPreferences sp = context.getSharedPreferences("kResolution", Context.MODE_PRIVATE);
        String resolution = sp.getString("kResolution", "640*480");
        // The checks are on the suffix only, so the width part is ignored: "640*480" and "854*480"
        // both give 480.
        if (resolution.endsWith("480")) {
            return 480;
        } else if (resolution.endsWith("720")) {
            return 720;
        } else if (resolution.endsWith("1080")) {
            return 1080;
        } else if (resolution.endsWith("1200")) {
            return 1200;
        }
        return 480;
    }

    public static String readResolutionStr(Context context) {
        SharedPreferences sp = context.getSharedPreferences("kResolution", Context.MODE_PRIVATE);
        // Returns the raw stored string, unlike readResolution, which reduces it to a height.
        return sp.getString("kResolution", "640*480");
    }

    ///////////// 机身顯示的名称 ////////////////
    public static void writeName(Context context, String str) {
        SharedPreferences sp = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Name", str);
        editor.commit();
    }

    public static String readName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
        return sp.getString("Name", "");
    }
}

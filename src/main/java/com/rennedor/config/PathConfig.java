package com.rennedor.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Where the photos and videos live, and the bitmap work done on them before they are saved.
 * Everything sits under the chosen storage's root, in DCIM/WXHTY/Photos and DCIM/WXHTY/Videos.
 */
public class PathConfig {
    public enum SdcardSelector {
        BUILT_IN, EXTERNAL
    }

    public static SdcardSelector sdcardItem = SdcardSelector.BUILT_IN;

    /**
     * The built-in storage's root, or the removable card's root for EXTERNAL; null when no card is
     * in.
     */
    public static String getRootPath() {
        if (sdcardItem == SdcardSelector.BUILT_IN) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        for (File dir : Apps.mAppsContext.getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                // the app's folder on the card is <card root>/Android/data/<package>/files
                return dir.getPath().substring(0, dir.getPath().indexOf("/Android/"));
            }
        }
        return null;
    }

    /** Free megabytes on the chosen storage, 0 when it is not there. */
    public static long getSdcardAvailableSize() {
        String root = getRootPath();
        return root == null ? 0 : new File(root).getUsableSpace() / (1024 * 1024);
    }

    /** The photos in the folder, newest first; empty when the folder does not exist. */
    public static List<String> getImagesList(File dir) {
        List<String> list = new ArrayList<String>();
        for (File file : listFiles(dir)) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")) {
                list.add(file.getPath());
            }
        }
        return list;
    }

    /**
     * The MP4 videos in the folder and, for each AVI recording's own folder, its first-frame
     * picture, newest first; empty when the folder does not exist.
     */
    public static List<String> getVideosList(File dir) {
        List<String> list = new ArrayList<String>();
        for (File file : listFiles(dir)) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                list.add(file.getPath());
            } else if (file.isDirectory()) {
                for (File picture : listFiles(file)) {
                    if (picture.getName().endsWith(".jpg")) {
                        list.add(picture.getPath());
                    }
                }
            }
        }
        return list;
    }

    private static List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        List<File> list = Arrays.asList(files);
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    /** Deletes the folder and all it holds. */
    public static void deleteFiles(File dir) {
        for (File file : listFiles(dir)) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                file.delete();
            }
        }
        dir.delete();
    }

    private static String timeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new path for an MP4 recording; its folder is made. */
    public static String getVideoPath() {
        File dir = new File(getRootPath() + "/DCIM/WXHTY/Videos");
        dir.mkdirs();
        return dir.getPath() + "/" + timeName() + ".mp4";
    }

    /** Saves the picture, turned by the view's angle in degrees, as a new JPEG photo. */
    public static void savePhoto(Context context, Bitmap bmp, int rotate) {
        Bitmap picture = bmp;
        if (rotate % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            picture = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        savePhotoBmp(context, getRootPath() + "/DCIM/WXHTY/Photos", timeName() + ".jpg", picture);
    }

    /** Saves the picture as a JPEG under that name in that folder, which is made if need be. */
    public static void savePhotoBmp(Context context, String dir, String name, Bitmap bmp) {
        File folder = new File(dir);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The centre square of the picture, scaled to edgeLength on each side. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
    }

    /** The largest circle of the square picture, turned by rotate degrees; clear outside it. */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int rotate) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.rotate(rotate, side / 2f, side / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return result;
    }

    /** The foreground laid centred, as a square of the background's height, on a copy of it. */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        int side = Math.min(result.getWidth(), result.getHeight());
        int left = (result.getWidth() - side) / 2;
        int top = (result.getHeight() - side) / 2;
        new Canvas(result).drawBitmap(foreground, null, new Rect(left, top, left + side, top + side), null);
        return result;
    }
}

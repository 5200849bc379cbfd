package com.rennedor.config;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Tells the system's media store of the videos the app records, so that the gallery shows them.
 */
public class AlbumNotifyHelper {
    public static final String TAG = "AlbumNotifyHelper";

    /**
     * createTime in milliseconds, 0 for now; duration in milliseconds, 0 when unknown. A null path
     * (no MP4 was recorded) registers nothing. From Android 10 the store takes no file paths: the
     * media scanner registers the file instead.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, long duration) {
        if (filePath == null) {
            return;
        }
        String mimeType = filePath.endsWith(".avi") ? "video/avi" : "video/mp4";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mimeType}, null);
            return;
        }
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime > 0 ? createTime : System.currentTimeMillis());
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}

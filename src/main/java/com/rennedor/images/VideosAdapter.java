package com.rennedor.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.GridView;

import java.util.List;

/**
 * The album's grid of videos: an AVI recording shows its first-frame picture, an MP4 the video
 * placeholder.
 */
public class VideosAdapter extends PhotosAdapter {
    public VideosAdapter(Context context, List<String> list, GridView gridView) {
        super(context, list, gridView);
    }

    @Override
    protected Bitmap loadPicture(String path, int width) {
        return path.endsWith(".jpg") ? super.loadPicture(path, width) : null;
    }
}

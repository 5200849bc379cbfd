/*
 * Backs a GridView with a list of file paths. getView reuses cells, keeping a ViewHolder in each
 * cell's tag, and decodes the picture again at column width every time a cell is bound, with no
 * cache. The check box follows two flags. Flags changed through the setters show only once the
 * grid redraws, because this class never calls notifyDataSetChanged. Subclasses can override
 * loadPicture to supply a cell's picture another way.
 */
package com.rennedor.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ahwl.ahscope.R;

import java.util.List;

/**
 * The album's grid of photos. In edit mode each cell shows a check box, checked while all are
 * selected; the album toggles a cell's box itself when the cell is tapped.
 */
public class PhotosAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;
    private final GridView mGridView;
    private boolean mEditStatus = false;
    private boolean mDeleteAll = false;

    public PhotosAdapter(Context context, List<String> list, GridView gridView) {
        mContext = context;
        mList = list;
        mGridView = gridView;
    }

    public static class ViewHolder {
        public ImageView mImageView;
        public CheckBox mCheckBox;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playback_grid, parent, false);
            holder = new ViewHolder();
            holder.mImageView = convertView.findViewById(R.id.iv_grid);
            holder.mCheckBox = convertView.findViewById(R.id.cb_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The column width can be 0 before layout. The floor of 1 keeps decodeFile from dividing
        // by zero.
        Bitmap picture = loadPicture(mList.get(position), Math.max(mGridView.getColumnWidth(), 1));
        if (picture != null) {
            holder.mImageView.setImageBitmap(picture);
        } else {
            // The placeholder also replaces the picture a reused cell was showing.
            holder.mImageView.setImageResource(R.drawable.video_placeholder);
        }
        holder.mCheckBox.setVisibility(mEditStatus ? View.VISIBLE : View.GONE);
        // Every bind sets the box to mDeleteAll, so a redraw resets boxes the album toggled one by
        // one.
        holder.mCheckBox.setChecked(mDeleteAll);
        return convertView;
    }

    /** The cell's picture; null when there is none. */
    protected Bitmap loadPicture(String path, int width) {
        return decodeFile(path, width);
    }

    /** The picture in the file, decoded about as wide as width pixels; null when there is none. */
    public static Bitmap decodeFile(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: only the size is read and no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For an unreadable file, outWidth is -1, the ratio floors to 1 and the second decode
        // returns null. Example: 4000 px wide at width 300 gives 13, which the decoder rounds down
        // to a power of two, 8, for about 500 px.
        options.inSampleSize = Math.max(1, options.outWidth / width);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public boolean getEditStatus() {
        return mEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        mEditStatus = editStatus;
    }

    /** Whether all are selected. */
    public boolean getEditStatusdeleteall() {
        return mDeleteAll;
    }

    public void setEditStatusdeleteall(boolean deleteAll) {
        mDeleteAll = deleteAll;
    }
}

/*
 * A ViewPager whose adapter builds one ImageView per page. Each view shows the photo at that
 * index, decoded at about the screen's width. The shared list is read on every call rather than
 * copied. Views that the pager discards are removed from the container.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ahwl.ahscope.R;
import com.rennedor.images.PhotosAdapter;

/**
 * Pages through the album's photos, PlaybackActivity.photoList, from the one at the "position"
 * extra. Back returns to the album.
 */
public class ImagePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PlaybackActivity.photoList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                // The file is subsampled to about screen width. If it cannot be decoded, a null
                // bitmap is set and the page stays blank.
                imageView.setImageBitmap(PhotosAdapter.decodeFile(PlaybackActivity.photoList.get(position),
                        ScreenUtils.getScreenWidth(ImagePagerActivity.this)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself.
                return view == object;
            }
        });
        // Without the extra, the pager opens on the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

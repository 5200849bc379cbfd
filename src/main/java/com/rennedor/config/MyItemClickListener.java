package com.rennedor.config;

import android.view.View;

/**
 * Told which row of a RecyclerAdapter list was tapped.
 */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}

package com.rennedor.config;

import android.view.View;

/**
 * Told which row of a RecyclerAdapter list was long-pressed.
 */
public interface MyItemLongClickListener {
    void onItemLongClick(View view, int position);
}

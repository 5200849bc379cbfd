/*
 * The constructor finds the row's views, keeps both listeners and registers itself on the whole
 * row for clicks and long clicks. Each tap is passed on with the row's adapter position, and
 * either listener may be null.
 */
package com.rennedor.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ahwl.ahscope.R;

/**
 * One row of RecyclerAdapter: its text and image, and the listeners that its taps go to.
 */
public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView tv;
    public ImageView iv;
    private MyItemClickListener mListener;
    private MyItemLongClickListener mLongClickListener;

    public MyViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
        super(itemView);
        tv = itemView.findViewById(R.id.tv);
        iv = itemView.findViewById(R.id.iv);
        mListener = listener;
        mLongClickListener = longClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed
            // or a layout is pending, and the listener receives that value unchanged.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onItemLongClick(v, getAdapterPosition());
        }
        // Returning true even without a listener consumes the long press, so no ordinary click
        // follows it.
        return true;
    }
}

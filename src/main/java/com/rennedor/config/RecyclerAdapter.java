/*
 * Adapter that shows a list of HelpData in a RecyclerView: each row is inflated from
 * recyclerview_item and bound to the entry's text and image. The click and long-click listeners
 * are held here and handed to every MyViewHolder as it is created.
 */
package com.rennedor.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ahwl.ahscope.R;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so a caller that changes the list must notify the adapter
     * before the RecyclerView shows the change.
     */
    private List<HelpData> mDatas;
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    private Context mContext;

    public RecyclerAdapter(Context context, List<HelpData> data) {
        super();
        mContext = context;
        mDatas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item, parent, false);
        // Holders get the listener references current at creation. A later setter call does not
        // change what existing holders were given, so set listeners before rows are first created.
        return new MyViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).tv.setText(mDatas.get(position).getText());
        ((MyViewHolder) holder).iv.setImageResource(mDatas.get(position).getImage());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** 设置监听 */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(MyItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }
}

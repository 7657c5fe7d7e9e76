/*
 * Feeds a list of stickers to a RecyclerView grid, one StickerViewHolder per cell. Data is bound
 * when a holder's view is attached to the window and cleared when it is detached, so a cell plays
 * its sticker only while it is on screen. On attach the holder gets the sticker at its adapter
 * position, starts its view and gets a click listener. On detach the view is stopped and the
 * listener and sticker are dropped.
 */
package com.evtetec.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.stickers.service.Sticker;
import com.pixar.stickers.onward_goo.R;

import java.util.List;

public class AssetViewRecyclerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    private final static String TAG = AssetViewRecyclerAdapter.class.getSimpleName();

    private final List<Sticker> stickers;
    private final Activity activity;

    public AssetViewRecyclerAdapter(List<Sticker> stickers, Activity activity) {
        this.stickers = stickers;
        this.activity = activity;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final Context context = viewGroup.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.asset_item_view, viewGroup, false);
        return StickerViewHolder.getInstance(view, context);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int index) {}

    @Override
    public void onViewAttachedToWindow(StickerViewHolder viewHolder) {
        Log.d(TAG, "onViewAttachedToWindow; pos:" + viewHolder.getAdapterPosition());

        Sticker item = stickers.get(viewHolder.getAdapterPosition());
        viewHolder.bindViewData(item);
        viewHolder.handleAssetData();
        viewHolder.startView();

        // The listener captures the position at attach time, so a click opens the sticker that was
        // bound here.
        View.OnClickListener listener = viewHolder.getOnClickListener(viewHolder.getAdapterPosition());
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(StickerViewHolder viewHolder) {
        Log.d(TAG, "onViewDetachedFromWindow; pos:" + viewHolder.getAdapterPosition());
        if (activity != null) {
            // runOnUiThread runs the stop at once when already on the UI thread; with no activity
            // the view is not stopped here.
            activity.runOnUiThread(() -> viewHolder.resetView());
        }
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.bindViewData(null);
        viewHolder.reset();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}

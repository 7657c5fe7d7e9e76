/*
 * Holds one grid cell: a frame, sized from a dimension resource, that wraps an AssetView playing a
 * sticker. The adapter drives it in a fixed order. On attach it calls bindViewData,
 * handleAssetData and startView, so the view is given a sticker only after one is bound. On detach
 * it calls resetView, bindViewData(null) and reset. Clicking a cell opens FocusedStickerActivity
 * for the sticker's content URI.
 */
package com.evtetec.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.activity.FocusedStickerActivity;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.AssetView;
import com.pixar.stickers.onward_goo.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = StickerViewHolder.class.getSimpleName();

    @Bind(R.id.asset_item_view)
    AssetView assetView;
    @Bind(R.id.asset_item_frame_layout)
    FrameLayout frameLayout;

    private final Context context;
    private Sticker sticker;

    private StickerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The fields must be bound before the frame layout is resized below.
        ButterKnife.bind(this, itemView);

        // getDimension returns pixels as a float, and the cast truncates it, so 120.7 px becomes
        // 120.
        int heightPx = (int) context.getResources().getDimension(R.dimen.grid_asset_view_height);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                heightPx
        ));
    }

    static StickerViewHolder getInstance(View view, Context context) {
        return new StickerViewHolder(view, context);
    }

    void handleAssetData() {
        if (sticker != null) {
            assetView.setSticker(sticker);
        }
    }

    void startView() {
        assetView.start();
    }

    void resetView() {
        assetView.stop();
    }

    void reset() {
        assetView.setSticker(null);
    }

    @Nullable
    View.OnClickListener getOnClickListener(final int position) {
        return v -> {
            // Uses the position captured when the listener was made, not the holder's current
            // position.
            Uri stickerUri = Sticker.UriForPosition(position);
            new StickerDataService(context).stickerAtIndex(position);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    stickerUri,
                    context,
                    FocusedStickerActivity.class);
            context.startActivity(intent);
        };
    }

    private String getViewHolderId() {
        return sticker != null ? sticker.getID() : String.valueOf(getAdapterPosition());
    }

    void bindViewData(@Nullable Sticker item) {
        // This is logged before the assignment, so it names the sticker being replaced, or the
        // adapter position when none was bound.
        Log.d(TAG, "bindViewData:" + getViewHolderId());
        sticker = item;
    }
}

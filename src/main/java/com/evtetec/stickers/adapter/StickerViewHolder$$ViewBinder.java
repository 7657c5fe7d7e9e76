package com.evtetec.stickers.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evtetec.stickers.view.AssetView;
import com.pixar.stickers.onward_goo.R;

public class StickerViewHolder$$ViewBinder<T extends StickerViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both ids are required in asset_item_view; a missing one makes findRequiredView throw
        // while the holder is built.
        view = (View)finder.findRequiredView(source, R.id.asset_item_frame_layout, "field 'frameLayout'");
        target.frameLayout = (FrameLayout)finder.castView(view, R.id.asset_item_frame_layout, "field 'frameLayout'");
        view = (View)finder.findRequiredView(source, R.id.asset_item_view, "field 'assetView'");
        target.assetView = (AssetView)finder.castView(view, R.id.asset_item_view, "field 'assetView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, any holder method touching these fields throws NullPointerException.
        target.frameLayout = null;
        target.assetView = null;
    }
}

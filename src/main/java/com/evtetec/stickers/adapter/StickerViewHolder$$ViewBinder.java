/*
 * Fills a StickerViewHolder's frame and asset view fields from its item view through ButterKnife's
 * Finder, and sets them back to null on unbind.
 */
package com.evtetec.stickers.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pixar.stickers.onward_goo.R;

public class StickerViewHolder$$ViewBinder<T extends StickerViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so both
        // views must exist in the asset item layout.
        view = finder.findRequiredView(source, R.id.asset_item_frame_layout, "field 'frameLayout'");
        target.frameLayout = finder.castView(view, R.id.asset_item_frame_layout, "field 'frameLayout'");
        view = finder.findRequiredView(source, R.id.asset_item_view, "field 'assetView'");
        target.assetView = finder.castView(view, R.id.asset_item_view, "field 'assetView'");
    }

    @Override
    public void unbind(T target) {
        target.frameLayout = null;
        target.assetView = null;
    }
}

/*
 * Looks up the share AssetView and the counter TextView in a SingleStickerFragment's view and
 * assigns them to its fields; unbind sets both back to null.
 */
package com.evtetec.stickers.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pixar.stickers.onward_goo.R;

public class SingleStickerFragment$$ViewBinder<T extends SingleStickerFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails, naming the field, if the id is not in the inflated layout.
        view = finder.findRequiredView(source, R.id.asset_item_share_view, "field 'assetView'");
        target.assetView = finder.castView(view, R.id.asset_item_share_view, "field 'assetView'");
        view = finder.findRequiredView(source, R.id.asset_item_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.asset_item_text, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.assetView = null;
        target.textView = null;
    }
}

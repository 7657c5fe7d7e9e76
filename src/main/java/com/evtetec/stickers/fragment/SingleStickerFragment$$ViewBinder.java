package com.evtetec.stickers.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtetec.stickers.view.AssetView;
import com.pixar.stickers.onward_goo.R;

public class SingleStickerFragment$$ViewBinder<T extends SingleStickerFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both ids are required in single_sticker_fragment; a missing one throws during
        // onCreateView.
        view = (View)finder.findRequiredView(source, R.id.asset_item_share_view, "field 'assetView'");
        target.assetView = (AssetView)finder.castView(view, R.id.asset_item_share_view, "field 'assetView'");
        view = (View)finder.findRequiredView(source, R.id.asset_item_text, "field 'textView'");
        target.textView = (TextView)finder.castView(view, R.id.asset_item_text, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        // Called through ButterKnife.unbind in onDestroyView, after which these fields are null.
        target.assetView = null;
        target.textView = null;
    }
}

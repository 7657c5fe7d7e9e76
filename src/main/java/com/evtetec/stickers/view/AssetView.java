/*
 * FrameLayout that creates one GifView filling its whole area and forwards sticker, start and stop
 * calls to it. Layouts place an AssetView, while all the drawing happens in the child.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtetec.stickers.service.Sticker;

/**
 * Shows one sticker through the GifView it holds.
 */
public class AssetView extends FrameLayout {
    private final GifView gifView;

    public AssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child is created in code, not inflated, and is this layout's only child, so it sits
        // at index 0.
        gifView = new GifView(context);
        addView(gifView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null sticker clears the view.
     */
    public void setSticker(@Nullable Sticker sticker) {
        if (sticker == null) {
            // A null sticker is cleared through setGifSrc with two nulls, because setSticker on
            // the GifView is only called with a real sticker.
            gifView.setGifSrc(null, null);
        } else {
            gifView.setSticker(sticker);
        }
    }

    public void start() {
        gifView.start();
    }

    /**
     * Hiding the GifView ends its frame loop; start() shows it again.
     */
    public void stop() {
        gifView.setVisibility(INVISIBLE);
    }
}

/*
 * RecyclerView subclass that adds nothing but the two-argument constructor, which is the one
 * inflation from XML calls.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The sticker grid; its layout manager and adapter are set by the activity.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

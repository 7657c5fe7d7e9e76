/*
 * TextView subclass that only passes its context and XML attributes to TextView, so it behaves as
 * a plain TextView.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The action bar's title text.
 */
public class FontView extends TextView {

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Holds the sticker list built by StickerManifestParser and answers lookups by index and by URI.
 * The list is parsed once, in the constructor. A manifest that cannot be read or parsed makes
 * construction fail with an IllegalStateException rather than leave an empty service.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The stickers of the bundled manifest, read once per instance.
 */
public class StickerDataService {
    private static StickerDataService instance;

    private final List<Sticker> stickers;

    public StickerDataService(Context context) {
        try {
            stickers = new StickerManifestParser().parse(context);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("Couldn't read sticker manifest file from assets", e);
        }
    }

    /**
     * One shared instance; it keeps no context.
     */
    public static synchronized StickerDataService getInstance(Context context) {
        // synchronized keeps two threads, such as a provider and an activity, from both parsing
        // the manifest. Once the instance exists, later calls ignore the context they pass.
        if (instance == null) {
            instance = new StickerDataService(context);
        }
        return instance;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker stickerAtIndex(int index) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
        return stickers.get(index);
    }

    public int getCount() {
        return stickers.size();
    }

    /**
     * The sticker with this content URI or view-intent link, or null.
     */
    @Nullable
    public Sticker stickerForUri(Uri uri) {
        // Scans the list linearly in manifest order, so if two stickers match the same URI the
        // earlier one wins.
        for (Sticker sticker : stickers) {
            if (sticker.matches(uri)) {
                return sticker;
            }
        }
        return null;
    }
}

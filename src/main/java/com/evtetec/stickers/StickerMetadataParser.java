/*
 * Declares one operation that reads sticker metadata through an Android Context and returns a
 * non-null list of sticker packs, failing with I/O, state or XML parsing errors.
 */
package com.evtetec.stickers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evtetec.stickers.whatsapp.StickerPack;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface StickerMetadataParser {

    @NonNull
    List<StickerPack> parseStickerPacks(Context context) throws IOException, IllegalStateException, XmlPullParserException;
}

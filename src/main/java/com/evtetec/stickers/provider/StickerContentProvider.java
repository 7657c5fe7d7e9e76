/*
 * Read-only content provider that lets other apps open sticker files. getType and openAssetFile
 * both look the URI up in the shared StickerDataService and answer from the matching Sticker. The
 * query and write methods do nothing. The service is fetched with the provider's context on each
 * call, so the first request builds it if no activity has done so yet.
 */
package com.evtetec.stickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves each sticker's file at CONTENT_URI/position, typed by its MIME type.
 */
public class StickerContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.pixar.stickers.onward_goo.stickers");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    private Sticker findSticker(Uri uri) {
        // Returns null when no sticker matches the URI. getType turns that into a null type, and
        // openAssetFile into a FileNotFoundException.
        return StickerDataService.getInstance(getContext()).stickerForUri(uri);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        Sticker sticker = findSticker(uri);
        return sticker == null ? null : sticker.getMimeType();
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Sticker sticker = findSticker(uri);
        if (sticker == null) {
            throw new FileNotFoundException("No sticker at " + uri);
        }
        try {
            // The IOException from opening the asset is rewrapped because openAssetFile may
            // declare only FileNotFoundException. Only its message is kept.
            return sticker.getAssetFileDescriptor(getContext());
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are ever served, so a client can reach a sticker only by opening its file.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

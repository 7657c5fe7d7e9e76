/*
 * Read-only content provider that answers the URI shapes a WhatsApp client uses to read
 * third-party sticker packs: metadata for all packs or for one, one pack's stickers, and the files
 * behind them. onCreate registers the patterns with the UriMatcher. query and openAssetFile
 * dispatch on the matched code, and both find packs by identifier in a list parsed once, lazily,
 * by StickerManifestParser. A URI of an unknown shape throws IllegalArgumentException. A known
 * shape naming an absent pack gives an empty cursor or a FileNotFoundException.
 */
package com.evtetec.stickers.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerManifestParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves the sticker packs to WhatsApp: their metadata, their stickers, and the tray icon and
 * sticker files (each sticker as its WebP twin).
 */
public class StickerPackContentProvider extends ContentProvider {
    /**
     * Has to equal the authority this provider is registered under. WhitelistCheck also sends this
     * string as its authority query parameter.
     */
    public static final String AUTHORITY = "com.pixar.stickers.onward_goo.whatsappContentProviderAuthority";

    /**
     * Codes returned by the matcher. UriMatcher.NO_MATCH is none of them, so an unmatched URI
     * falls to the default branch in query.
     */
    private static final int METADATA = 1;
    private static final int METADATA_FOR_PACK = 2;
    private static final int STICKERS_FOR_PACK = 3;
    private static final int STICKER_ASSET = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until the first lookup. Only getStickerPacks reads or assigns it, under that method's
     * lock.
     */
    private List<StickerPack> stickerPacks;

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        // A * matches exactly one path segment, so metadata/abc matches but metadata/abc/def does
        // not. stickers_asset therefore needs exactly two further segments.
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_FOR_PACK);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS_FOR_PACK);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_ASSET);
        return true;
    }

    /**
     * synchronized because provider calls can arrive on several threads at once. A parse failure
     * throws before the assignment, which leaves the field null, so the next call tries again.
     */
    private synchronized List<StickerPack> getStickerPacks() {
        if (stickerPacks == null) {
            try {
                stickerPacks = new StickerManifestParser().parseStickerPacks(getContext());
            } catch (IOException | XmlPullParserException e) {
                throw new IllegalStateException("Couldn't read sticker manifest file from assets", e);
            }
        }
        return stickerPacks;
    }

    @Nullable
    private StickerPack findStickerPack(String identifier) {
        for (StickerPack pack : getStickerPacks()) {
            // A null argument simply matches nothing, because equals is called on each pack's own
            // identifier.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA:
                return packCursor(getStickerPacks());
            case METADATA_FOR_PACK: {
                List<StickerPack> packs = new ArrayList<>();
                // The pack identifier is the last path segment. An unknown identifier yields a
                // cursor with all the columns but no rows, not an error.
                StickerPack pack = findStickerPack(uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                return packCursor(packs);
            }
            case STICKERS_FOR_PACK: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                StickerPack pack = findStickerPack(uri.getLastPathSegment());
                if (pack != null) {
                    for (Sticker sticker : pack.stickers) {
                        // The emoji are joined into a single cell, separated by commas, so a list
                        // of two emoji becomes one string with one comma between them. The file
                        // name is the value openAssetFile later compares against.
                        cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmoji())});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static Cursor packCursor(List<StickerPack> packs) {
        // The ten column names here and the ten values added per row are matched by position.
        // Reordering one list without the other puts values under the wrong column names.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerPack pack : packs) {
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher,
                    pack.trayImageFile, pack.androidPlayStoreLink, pack.iosAppStoreLink,
                    pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
        }
        return cursor;
    }

    /**
     * stickers_asset/identifier/fileName: the pack's tray icon as it is, or a sticker's WebP twin.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Only stickers_asset/identifier/fileName is accepted. Any other shape throws
        // IllegalArgumentException rather than FileNotFoundException.
        if (matcher.match(uri) != STICKER_ASSET) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Segment 1 holds the pack identifier because segment 0 is the literal stickers_asset.
        StickerPack pack = findStickerPack(uri.getPathSegments().get(1));
        String fileName = uri.getLastPathSegment();
        if (pack != null) {
            try {
                // The tray icon is checked first and is opened by its plain file name through the
                // static lookup. A sticker whose file name matches is served through
                // getWebpAssetFileDescriptor instead.
                if (pack.trayImageFile.equals(fileName)) {
                    return Sticker.getAssetFileDescriptor(fileName, getContext());
                }
                for (Sticker sticker : pack.stickers) {
                    if (sticker.getImageFileName().equals(fileName)) {
                        return sticker.getWebpAssetFileDescriptor(getContext());
                    }
                }
            } catch (IOException e) {
                // Only the IOException's message is kept, because openAssetFile may throw only
                // FileNotFoundException.
                throw new FileNotFoundException(e.getMessage());
            }
        }
        // Reached when the pack is unknown, or when the file name is neither the pack's tray icon
        // nor any of its stickers.
        throw new FileNotFoundException("No sticker file at " + uri);
    }

    /**
     * WhatsApp reads by query and openAssetFile and asks for no type.
     */
    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored: insert, delete and update never change the packs.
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

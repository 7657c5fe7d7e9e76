/*
 * Decides whether a sticker pack has been added by querying a whitelist-check provider in each
 * installed WhatsApp package. isWhitelisted walks the known package names, skips those that are
 * not installed, and asks each installed one through isWhitelistedIn. A single negative answer
 * ends the walk with false.
 */
package com.evtetec.stickers.whatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks the installed WhatsApp apps whether they have added a sticker pack.
 */
public class WhitelistCheck {
    /**
     * The packages are checked in this order. When both are installed, both have to report the
     * pack as added.
     */
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    /**
     * True when a WhatsApp app is installed and every installed one has added the pack.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        boolean installed = false;
        for (String packageName : WHATSAPP_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException means the package is not installed, and that package
                // neither passes nor fails the check.
                continue;
            }
            installed = true;
            if (!isWhitelistedIn(context, packageName, identifier)) {
                return false;
            }
        }
        // With no package installed, installed is never set and the result is false. With only
        // com.whatsapp installed and answering 1, the result is true.
        return installed;
    }

    private static boolean isWhitelistedIn(Context context, String packageName, String identifier) {
        // The authority is the package name plus a fixed suffix, so com.whatsapp becomes
        // com.whatsapp.provider.sticker_whitelist_check. This app's provider authority and the
        // pack identifier go along as query parameters.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerPackContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor, which the resolver returns when no provider has that authority, counts as
        // not added.
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor, or a result other than 1, counts as not added. A missing result
            // column throws IllegalArgumentException. The finally block closes the cursor on every
            // path, including that throw.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}

package com.evtetec.stickers.provider;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pixar.stickers.onward_goo.R;

import java.io.File;
import java.io.IOException;

/**
 * Supplies the file in the app's private "sticker_share" directory that a sticker is copied to for sharing.
 */
public class ShareFileProvider {
    private final static String TAG = ShareFileProvider.class.getSimpleName();
    @Nullable
    private static File outputDirectory;

    /**
     * Synchronized so concurrent callers create or check the directory only once; a failed check
     * runs again on the next call.
     */
    @Nullable
    public synchronized static File getShareFile(Context context, String fileExtension) {
        if (outputDirectory == null)
            try {
                outputDirectory = new File(context.getFilesDir(), "sticker_share");
                if (outputDirectory.exists()) {
                    if (outputDirectory.isDirectory()) {
                        // good, this is just exactly what we're expecting
                    } else {
                        // A plain file named sticker_share is left in place, not deleted.
                        throw new IOException("Existing file exists in place of target shares directory");
                    }
                } else {
                    if (!outputDirectory.mkdir()) {
                        throw new IOException("Error creating shares directory");
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot access shares directory", e);
                outputDirectory = null;
            }
        if (outputDirectory == null) {
            return null;
        } else {
            // The name depends only on the extension, so each share with the same extension
            // overwrites the previous file, e.g. ".gif" always maps to one path.
            return new File(outputDirectory,
                    context.getResources().getString(R.string.generic_share_attachment_filename)
                        + fileExtension);
        }
    }
}

/*
 * Describes one sticker from the manifest and gives access to its image asset in the stickers
 * asset folder. Its position in the list forms both its content provider URI and its view link,
 * and matches compares a URI against both. The file name drives the asset paths, the MIME type,
 * GIF detection and the extension of the shareable copy. copyToAccessibleDirectory copies the
 * asset into the share file from ShareFileProvider and returns a FileProvider URI for it, or null.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.evtetec.stickers.provider.ShareFileProvider;
import com.evtetec.stickers.provider.StickerContentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class Sticker {
	private final static String TAG = Sticker.class.getSimpleName();

	@NonNull
	private final String id;

	@NonNull
	private final String name;

	@Nullable
    private final String description;

	@NonNull
	private final List<String> keywords;

	@NonNull
	private final String fileName;

	@NonNull
    private final List<String> emoji;

    /**
     * Zero-based index in the sticker list; it is the last segment of both URIs, so position 4
     * gives a URI ending in /4.
     */
    private final int position;

    public Sticker(@NonNull String id,
                   @NonNull String name,
                   @Nullable String description,
                   @NonNull String fileName,
                   @NonNull List<String> keywords,
                   @NonNull List<String> emoji,
                   int position) {

		this.id = id;
		this.name = name;
        this.description = description;
		this.keywords = keywords;
		this.fileName = fileName;
        this.emoji = emoji;
        this.position = position;
	}

    public Uri getContentProviderUri() {
        return Uri.withAppendedPath(
                StickerContentProvider.CONTENT_URI,
                Integer.toString(position)
        );
    }

    String getViewIntentUriString() {
        return "com.pixar.stickers.onward_goo://sticker/" + position;
    }

    /**
     * Both the content provider URI and the view-intent link match.
     */
    boolean matches(Uri uri) {
        return getContentProviderUri().equals(uri)
                || Uri.parse(getViewIntentUriString()).equals(uri);
    }

    @NonNull
    String getContentProviderUriString() {
        return getContentProviderUri().toString();
    }

    public boolean isGif() {
        return fileName.toLowerCase().endsWith(".gif");
    }

    /**
     * <pre>
     * image/gif
     * image/jpeg
     * </pre>
     */
    public String getMimeType() {
        String lowerCaseName = fileName.toLowerCase();
        String postfix;
        // A .jpg name maps to jpeg; otherwise the text after the last dot is used, so cat.PNG
        // gives image/png. A name with no dot, or whose only dot is its first character, falls
        // back to gif.
        if (lowerCaseName.endsWith(".jpg")) {
            postfix = "jpeg";
        } else {
            int lastDot = lowerCaseName.lastIndexOf(".");
            if (lastDot > 0) {
                postfix = lowerCaseName.substring(lastDot + 1);
            } else {
                postfix = "gif";
            }
        }
        return "image/" + postfix;
    }

    @Nullable
    public byte[] getBytes(Context context) {
        byte[] assetBytes = null;
        // The asset is opened inside the try, so a missing asset and a failed read both end in a
        // logged error and a null result.
        try (BufferedSource source = Okio.buffer(Okio.source(getInputStream(context)))) {
            assetBytes = source.readByteArray();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return assetBytes;
    }

    public InputStream getInputStream(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        return assetManager.open(getAssetPath());
    }

	public static AssetFileDescriptor getAssetFileDescriptor(String fileName, Context context) throws IOException {
		// A placeholder sticker with empty fields is made only to reuse the stickers/ path rule
		// for the given file name.
		Sticker holdingSticker = new Sticker("", "","", fileName, new ArrayList<>(), new ArrayList<>(), 0);
		return holdingSticker.getAssetFileDescriptor(context);
	}
    
    @NonNull
    private String getAssetPath() {
        return "stickers" + "/" + fileName;
    }

    @NonNull
    private String getWebpAssetPath() {
        // Cuts at the first dot, so cat.v2.gif maps to stickers/cat.webp; with no dot, indexOf
        // returns -1 and substring throws.
        return "stickers" + "/" + fileName.substring(0, fileName.indexOf(".")) + ".webp";
    }

    public boolean supportsVideoTranslation() {
        // Needs API 18 or later and a .gif file name, with case ignored.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isGif();
    }

    @Nullable
    public Movie getMovie(Context context) {
        byte[] bytes = getBytes(context);
        Movie movie = null;
        if (bytes != null) {
            // Movie.decodeByteArray can itself return null for data it cannot decode.
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        }
        return movie;
    }

    public AssetFileDescriptor getAssetFileDescriptor(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        // openFd works only for assets stored uncompressed in the package; otherwise it throws an
        // IOException.
        return assetManager.openFd(getAssetPath());
    }

    public AssetFileDescriptor getWebpAssetFileDescriptor(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        return assetManager.openFd(getWebpAssetPath());
    }

    public static Uri UriForPosition(int position) {
        return Uri.withAppendedPath(
                StickerContentProvider.CONTENT_URI,
                Integer.toString(position)
        );
    }

    @NonNull
    public String getID() {
        return id;
    }

    @NonNull
	public String getName() {
		return name;
	}

    @Nullable
    public String getDescription() {
        return description;
    }

    @NonNull
	List<String> getKeywords() {
		return keywords;
	}

    public int getPosition() {
        return position;
    }

    public Uri copyToAccessibleDirectory(Context context) {
        Uri returnUri = null;
        // The extension runs from the last dot and includes it, so Goo.GIF gives .gif; the name
        // must contain a dot.
        int extensionStart = fileName.lastIndexOf(".");
        final String fileExt = fileName.substring(extensionStart).toLowerCase();
        // The share file name is fixed apart from the extension, so a later copy with the same
        // extension overwrites the earlier one.
        File sharableFile = ShareFileProvider.getShareFile(context, fileExt);
        if (sharableFile != null) {
            try (AssetFileDescriptor fd = getAssetFileDescriptor(context);
                 FileInputStream sourceIs = fd.createInputStream();
                 FileOutputStream sinkOs = new FileOutputStream(sharableFile)) {
                // Copies in 1 KB chunks, writing only the len bytes each read filled.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = sourceIs.read(buffer)) != -1) { // read() returns -1 when at end of stream
                    sinkOs.write(buffer, 0, len);
                }
                sinkOs.flush();
            } catch (Exception ex) {
                Log.e(TAG, "Cannot copy file:" + getName(), ex);
                // On any copy failure the method returns null, and no URI is made for a partly
                // written file.
                return returnUri;
            }
            // Maps the written file to a content URI under this FileProvider authority so it can
            // be handed to other apps.
            returnUri = FileProvider.getUriForFile(context, "com.pixar.stickers.onward_goo.fileprovider", sharableFile);
        }
        return returnUri;
    }

    public String getImageFileName() {
        return fileName;
    }

    public Iterable getEmoji() {
        return emoji;
    }
}

/*
 * Tests, under Robolectric and through the application's ContentResolver, two content providers:
 * the single-sticker URIs that Sticker.UriForPosition builds, and the sticker-pack provider under
 * the PACK authority. The pack provider answers metadata, sticker-list and asset requests.
 * Wherever file bytes are compared, asset() reads the expected file from the bundled assets and
 * read() drains the provider's stream, so both sides go through the same buffering.
 */
package com.evtetec.stickers.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evtetec.stickers.service.Sticker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerProvidersTest {
    private static final String PACK = "content://com.pixar.stickers.onward_goo.whatsappContentProviderAuthority/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes ownership of the stream and closes it in try-with-resources even if reading fails;
     * Okio loads the whole stream into one array, so it only suits small files.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return Okio.buffer(Okio.source(stream)).readByteArray();
        }
    }

    /**
     * Paths are relative to the app's assets folder; AssetManager.open throws IOException for a
     * missing file, so a missing fixture fails the test instead of comparing against nothing.
     */
    private static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void stickerUriGivesItsTypeAndFile() throws Exception {
        // Positions count from 0, so position 1 is the second sticker in the manifest, whose .gif
        // name yields image/gif.
        Uri uri = Sticker.UriForPosition(1);
        assertEquals("image/gif", resolver.getType(uri));
        assertArrayEquals(asset("stickers/blue_square.gif"), read(resolver.openInputStream(uri)));
        try {
            // Only four stickers exist, so position 9 has no file and the provider must throw
            // FileNotFoundException; fail runs only if a stream came back.
            resolver.openInputStream(Sticker.UriForPosition(9));
            fail("no sticker at 9");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void packProviderAnswersWithTheManifest() throws Exception {
        // The metadata path lists every pack, and exactly one row is expected because the app
        // ships a single pack.
        try (Cursor packs = resolver.query(Uri.parse(PACK + "metadata"), null, null, null, null)) {
            assertEquals(1, packs.getCount());
            packs.moveToFirst();
            assertEquals("com.pixar.stickers.onward_goo", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("trayicon.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("https://play.google.com/store/apps/details?id=com.pixar.stickers.onward_goo",
                    packs.getString(packs.getColumnIndexOrThrow("android_play_store_link")));
        }
        // Asking metadata for an id that is not a pack gives an empty cursor, not an error; only
        // an unmatched path (below) throws.
        try (Cursor unknown = resolver.query(Uri.parse(PACK + "metadata/other"), null, null, null, null)) {
            assertFalse(unknown.moveToFirst());
        }
        try (Cursor stickers = resolver.query(Uri.parse(PACK + "stickers/com.pixar.stickers.onward_goo"), null, null, null, null)) {
            assertEquals(4, stickers.getCount());
            // Row 2 is the third sticker; the emoji column joins a sticker's emoji with commas, so
            // two emoji read back as "🟢,🔺".
            stickers.moveToPosition(2);
            assertEquals("green_triangle.gif", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("🟢,🔺", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        String assets = PACK + "stickers_asset/com.pixar.stickers.onward_goo/";
        assertArrayEquals(asset("stickers/trayicon.png"), read(resolver.openInputStream(Uri.parse(assets + "trayicon.png"))));
        // Asking for the listed green_triangle.gif name returns the bytes of green_triangle.webp,
        // so the asset route serves the webp file under the gif name the list gives.
        assertArrayEquals(asset("stickers/green_triangle.webp"), read(resolver.openInputStream(Uri.parse(assets + "green_triangle.gif"))));
        try {
            // A path the provider does not match makes query throw IllegalArgumentException, and
            // the message must mention "unknown".
            resolver.query(Uri.parse(PACK + "unknown"), null, null, null, null);
            fail("unknown URI answered");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("unknown"));
        }
    }
}

/*
 * Fixes three rules the app depends on: what StickerManifestParser accepts and rejects, how
 * Sticker picks a MIME type from a file name, and how GifView sizes and centres a sticker. parse()
 * hands an XML string to the parser as UTF-8 bytes. The GifView test draws into a bitmap with
 * native graphics and inspects pixels.
 */
package com.evtetec.stickers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.evtetec.stickers.view.GifView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    /**
     * UTF-8 matters because the XML carries emoji, which must survive the trip through bytes.
     */
    private static List<Sticker> parse(String xml) throws Exception {
        return new StickerManifestParser().getStickers(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parserSkipsOtherTagsAndRefusesStickersWithoutNameOrPath() throws Exception {
        // The meta element and its nested child are skipped whole, as is the note inside a
        // sticker; only keyword and emoji children are collected.
        List<Sticker> stickers = parse("<stickers><meta><deep/></meta>"
                + "<sticker id=\"a\" name=\"A\" path=\"a.gif\"><keyword/><note>x</note><emoji>😀</emoji></sticker>"
                + "<sticker id=\"b\" name=\"B\" description=\"Bee\" path=\"b.png\"><keyword>bee</keyword></sticker></stickers>");
        assertEquals(2, stickers.size());
        // An empty keyword element still adds one keyword, which is empty; the first sticker has
        // no description attribute, so getDescription gives null.
        assertEquals(Collections.singletonList(""), stickers.get(0).getKeywords());
        assertEquals(Collections.singletonList("😀"), stickers.get(0).getEmoji());
        assertNull(stickers.get(0).getDescription());
        // Positions follow document order from 0, so the second sticker gets 1.
        assertEquals(1, stickers.get(1).getPosition());
        assertEquals(Arrays.asList("bee"), stickers.get(1).getKeywords());

        // A sticker missing either name or path makes the parser throw XmlPullParserException; an
        // id alone is not enough.
        for (String bad : new String[]{"<sticker id=\"c\" path=\"c.gif\"/>", "<sticker id=\"c\" name=\"C\"/>"}) {
            try {
                parse("<stickers>" + bad + "</stickers>");
                fail("accepted " + bad);
            } catch (XmlPullParserException expected) {
            }
        }
    }

    @Test
    public void mimeTypeFollowsTheExtension() {
        // The extension is matched without regard to case, so "a.JPG" gives image/jpeg; a name
        // without an extension, or one that is only an extension such as ".webp", falls back to
        // image/gif.
        String[][] cases = {{"a.JPG", "image/jpeg"}, {"a.png", "image/png"}, {"a", "image/gif"}, {".webp", "image/gif"}};
        for (String[] c : cases) {
            Sticker sticker = new Sticker("id", "name", null, c[0], new ArrayList<>(), new ArrayList<>(), 0);
            // Using the file name as the message shows which case failed.
            assertEquals(c[0], c[1], sticker.getMimeType());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifViewFitsTheMovieAndCentresIt() {
        Context context = RuntimeEnvironment.getApplication();
        // An exact 200x100 spec, then a scrolling parent's unspecified height, which takes the
        // movie's own 512px. Each case gives the height spec, the view height and a point left
        // transparent beside the centred circle.
        int[][] cases = {{View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 100, 45, 50},
                {View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 512, 100, 100}};
        for (int[] c : cases) {
            // Each case uses a new view, so nothing from one measure pass carries into the next.
            GifView gifView = new GifView(context);
            gifView.setSticker(new StickerDataService(context).stickerAtIndex(0));
            gifView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), c[0]);
            assertEquals(200, gifView.getMeasuredWidth());
            assertEquals(c[1], gifView.getMeasuredHeight());
            // layout fixes the bounds that draw works within; without it the view would draw into
            // a zero-sized area.
            gifView.layout(0, 0, 200, c[1]);
            Bitmap bitmap = Bitmap.createBitmap(200, c[1], Bitmap.Config.ARGB_8888);
            gifView.draw(new Canvas(bitmap));
            // Red at the centre and at x=60 on the middle row, with the given point still
            // transparent, shows the circle was scaled down to fit and centred rather than drawn
            // full-size from the corner.
            assertEquals(Color.parseColor("#E53935"), bitmap.getPixel(100, c[1] / 2));
            assertEquals(Color.parseColor("#E53935"), bitmap.getPixel(60, c[1] / 2));
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(c[2], c[3]));
        }
    }
}

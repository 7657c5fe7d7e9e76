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

    private static List<Sticker> parse(String xml) throws Exception {
        return new StickerManifestParser().getStickers(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parserSkipsOtherTagsAndRefusesStickersWithoutNameOrPath() throws Exception {
        List<Sticker> stickers = parse("<stickers><meta><deep/></meta>"
                + "<sticker id=\"a\" name=\"A\" path=\"a.gif\"><keyword/><note>x</note><emoji>😀</emoji></sticker>"
                + "<sticker id=\"b\" name=\"B\" description=\"Bee\" path=\"b.png\"><keyword>bee</keyword></sticker></stickers>");
        assertEquals(2, stickers.size());
        assertEquals(Collections.singletonList(""), stickers.get(0).getKeywords());
        assertEquals(Collections.singletonList("😀"), stickers.get(0).getEmoji());
        assertNull(stickers.get(0).getDescription());
        assertEquals(1, stickers.get(1).getPosition());
        assertEquals(Arrays.asList("bee"), stickers.get(1).getKeywords());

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
        String[][] cases = {{"a.JPG", "image/jpeg"}, {"a.png", "image/png"}, {"a", "image/gif"}, {".webp", "image/gif"}};
        for (String[] c : cases) {
            Sticker sticker = new Sticker("id", "name", null, c[0], new ArrayList<>(), new ArrayList<>(), 0);
            assertEquals(c[0], c[1], sticker.getMimeType());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifViewFitsTheMovieAndCentresIt() {
        Context context = RuntimeEnvironment.getApplication();
        GifView gifView = new GifView(context);
        gifView.setSticker(new StickerDataService(context).stickerAtIndex(0));
        gifView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(200, gifView.getMeasuredWidth());
        gifView.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        gifView.draw(new Canvas(bitmap));
        // The 512px circle is drawn 100px high in the middle of the 200px width.
        assertEquals(Color.parseColor("#E53935"), bitmap.getPixel(100, 50));
        assertEquals(Color.parseColor("#E53935"), bitmap.getPixel(60, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(45, 50));
    }
}

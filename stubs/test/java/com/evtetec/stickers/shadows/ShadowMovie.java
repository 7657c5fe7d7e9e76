package com.evtetec.stickers.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-in: Robolectric has no android.graphics.Movie (its decodeByteArray gives null). This
 * shadow decodes a movie's first frame with BitmapFactory, and the movie draws that frame.
 */
@Implements(Movie.class)
public class ShadowMovie {
    private Bitmap frame;

    @Implementation
    protected static Movie decodeByteArray(byte[] data, int offset, int length) {
        Bitmap frame = BitmapFactory.decodeByteArray(data, offset, length);
        if (frame == null) {
            return null;
        }
        // Movie refuses a zero native handle.
        Movie movie = Shadow.newInstance(Movie.class, new Class<?>[] {long.class}, new Object[] {1L});
        ((ShadowMovie) Shadow.extract(movie)).frame = frame;
        return movie;
    }

    @Implementation
    protected int width() {
        return frame.getWidth();
    }

    @Implementation
    protected int height() {
        return frame.getHeight();
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        // Always draws the first frame; the real Movie draws the frame for the time last given to
        // setTime.
        canvas.drawBitmap(frame, x, y, null);
    }
}

/*
 * Shows an animated GIF as a view, decoding the bytes into a Movie and caching decoded movies by
 * id through ContextCacheService. Measurement scales the movie to fit the view while keeping its
 * aspect ratio and centers it. Each draw picks a frame from elapsed uptime modulo the movie's
 * duration and schedules another draw, so the animation loops while the view counts as visible.
 * Visibility, screen and window callbacks update that flag and restart the loop.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.evtetec.diteccommon.cache.ContextCacheService;
import com.evtetec.stickers.service.Sticker;

public class GifView extends View
{
    private static final String TAG = GifView.class.getSimpleName();
    /**
     * Gates invalidateView; while false, onDraw schedules no next frame and the animation pauses.
     */
    private boolean visible = true;
    private Movie movie;
    private int movieWidth, movieHeight, measuredMovieWidth, measuredMovieHeight;
    /**
     * Zero means no frame drawn yet; setGifSrc does not reset it, so a new GIF continues on the
     * same clock.
     */
    private long movieStart;
    private int currentAnimationTime = 0;
    private String gifId;
    private float scale, left, top;
    private int movieDuration;

    public GifView(Context context) {
        super(context);
        disableHardwareAcceleration();
    }

    /**
     * Draws the GIF in a software layer.
     */
    private void disableHardwareAcceleration() {
        // Set in the constructor, before any draw, so every frame goes through a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setSticker(final Sticker sticker) {
        String id = sticker.getID();
        setGifSrc(id, sticker.getBytes(getContext()));
    }

    /**
     * @param id         to uniquely identify gif for caching. If null, nothing is loaded.
     * @param fileBytes  GIF data to decode
     */
    public void setGifSrc(@Nullable String id, final byte[] fileBytes)   {
        // State is cleared first, so a null id or a failed decode leaves the view with no movie to
        // measure or draw.
        gifId = null;
        movie = null;
        movieWidth = movieHeight = movieDuration = 0;
        if (null != id) {
            gifId = id;
            ContextCacheService contextCacheService = ContextCacheService.getInstance( getContext(), GifView.class, 40, 16, 8);
            // On a cache hit the decoded Movie is reused and fileBytes is not read; a failed
            // decode is not cached, so it is tried again next time.
            movie = (Movie) contextCacheService.get(gifId);
            if (movie == null) {
                movie = Movie.decodeByteArray(fileBytes, 0, fileBytes.length);
                if (movie != null) {
                    contextCacheService.put(gifId, movie);
                }
            }

            if (null != movie) {
                movieWidth = movie.width();
                movieHeight = movie.height();
                movieDuration = movie.duration();
                // A decoded movie with zero width or height gets fixed fallback size and duration,
                // so onMeasure can still scale it.
                if (movieWidth == 0 || movieHeight == 0)  {
                    Log.e(TAG, "setGifSrc; Zero Movie w|h:" + movieWidth + "x" + movieHeight + " id:" + gifId);
                    movieWidth = movieHeight = 50;
                    movieDuration = 4;
                }
            } else  {
                Log.e(TAG, "setGifSrc; Null Movie:" + gifId);
            }
        }
    }

    public void start() {
        setVisibility(VISIBLE);
        // Forces onMeasure to recompute scale and offsets for the current movie.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != movie && movieWidth != 0 && movieHeight != 0) {
            int minWidth = movieWidth;
            int minHeight = movieHeight;

            // An unspecified mode takes the movie's own size on that side.
            int measureWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? minWidth : MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 100x50 movie in an exact 200x200 spec gives scaleW 0.5 and scaleH 0.25,
            // so scale is 2, the movie draws at 200x100, left is 0 and top is 50.
            float scaleW = ((float) minWidth) / ((float) measureWidth);

            int measureHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? minHeight : MeasureSpec.getSize(heightMeasureSpec);
            float scaleH = ((float) minHeight) / ((float) measureHeight);

            scale = 1 / Math.max(scaleW, scaleH);

            measuredMovieWidth = (int) (movieWidth * scale);
            measuredMovieHeight = (int) (movieHeight * scale);
            // Center the scaled movie inside the view
            left = (measureWidth - measuredMovieWidth) / 2.0f;
            top = (measureHeight - measuredMovieHeight) / 2.0f;
            // A zero spec size makes its ratio infinite and scale 0; this branch then defers to
            // the default measurement.
            if (measureHeight != 0 && measureWidth != 0) {
                setMeasuredDimension(measureWidth, measureHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            if (null != gifId) Log.e(TAG, "Null movie for gif id:" + gifId);
            if (null != movie && (movieWidth == 0 || movieHeight == 0)) Log.e(TAG, "Zero Movie w|h:" + movieWidth + "x" + movieHeight);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            updateAnimationTime();
            movie.setTime(currentAnimationTime);

            try {
                canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                canvas.scale(scale, scale);
                // Offsets were computed in view pixels, so they are divided by scale to land in
                // the scaled canvas coordinates.
                float dx = left / scale;
                float dy = top / scale;
                movie.draw(canvas, dx, dy);
                canvas.restore();
                // Requesting the next frame from inside onDraw drives the animation; an exception
                // above skips it, so the loop stops until something else invalidates.
                invalidateView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void invalidateView() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (movieStart == 0) { // first time
            movieStart = now;
        }
        if (movieDuration == 0) { // Unknown duration
            // A duration still zero here would make the modulo below divide by zero.
            movieDuration = 1000; // Fall back to one second
        }
        // Example: started at 10000 ms, now 12500 ms, duration 1000 gives frame time 500.
        currentAnimationTime = (int) ((now - movieStart) % movieDuration);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen back on calls invalidateView with visible true, which restarts the
        // draw loop.
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }
}

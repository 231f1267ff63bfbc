/*
 * Lets tests run a WallpaperService.Engine without the system. The shadow answers isPreview and
 * getSurfaceHolder from fields that attach fills in, and Surface hands out canvases over one
 * display-sized ARGB bitmap. attach must come before any other engine callback, because it puts
 * the flag and surface into the shadow. Afterward, tests read the bitmap's pixels and the frames
 * count.
 */
package jp.jalmenia.atgc_lw_019;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The part of Android's wallpaper host that Robolectric lacks: it attaches an engine (its preview
 * flag and a surface that draws into a Bitmap) and calls its callbacks as the system does.
 */
public class WallpaperHost {
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * Set only by attach; before that, isPreview gives false and getSurfaceHolder gives null.
         */
        boolean preview;
        Surface surface;

        @Implementation
        protected boolean isPreview() {
            return preview;
        }

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            return surface;
        }
    }

    /**
     * A surface whose canvas draws into a Bitmap and that counts the frames posted. As on Android,
     * it gives no canvas while the last one is not posted.
     */
    public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        public final Bitmap bitmap;
        public int frames;
        /**
         * True from lockCanvas until unlockCanvasAndPost. While true, lockCanvas returns null, so
         * an engine that locks and never posts draws no more frames.
         */
        private boolean locked;

        Surface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            if (locked) {
                return null;
            }
            locked = true;
            // Every lock wraps the same bitmap, so each frame draws over the last one and pixels
            // stay until overdrawn.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            locked = false;
            // Counts every post, even of a canvas that did not come from lockCanvas.
            frames++;
        }

        @Override
        public Rect getSurfaceFrame() {
            // Always the bitmap's size; a later onSurfaceChanged with another width and height
            // does not resize the bitmap.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Attaches the engine as Android does: create, surface created and changed at the display's
     * size, then, as the engine is not shown yet, a show and hide so that it notices it is hidden.
     */
    public static Surface attach(WallpaperService.Engine engine, boolean preview) {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The size comes from Robolectric's display metrics, so pixel positions in the tests
        // depend on the default screen qualifiers.
        Surface surface = new Surface(metrics.widthPixels, metrics.heightPixels);
        ShadowEngine shadow = Shadow.extract(engine);
        // Both fields are set before onCreate, so the engine's first callbacks already see the
        // preview flag and the surface.
        shadow.preview = preview;
        shadow.surface = surface;
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
        // Showing and then hiding leaves the engine aware that it is hidden, so no frames run
        // until a test shows it.
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        return surface;
    }
}

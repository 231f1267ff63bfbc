/*
 * Drives the wallpaper engine through its lifecycle and reads what it drew into WallpaperHost's
 * bitmap, using Rendering's colors and STEP_PX to locate the scene, the step bar and the touch and
 * tap marks. The surface counts the frames. Frame timing is read from the next task queued on the
 * main looper, so tests move time forward only with runOneTask or idleFor. Every test starts from
 * a home-screen engine that has been attached and is hidden.
 */
package jp.jalmenia.atgc_lw_019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import powerbrain.config.ExValue;
import powerbrain.studiomake.Rendering;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperSkinTest {
    /**
     * Tasks the engine posts run only when a test runs or idles this looper, which lets each test
     * see one frame at a time.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private LiveWallpaperSkin service;
    private WallpaperService.Engine engine;
    private WallpaperHost.Surface surface;

    @Before
    public void attachHomeScreenEngine() {
        service = Robolectric.setupService(LiveWallpaperSkin.class);
        engine = service.onCreateEngine();
        // attach leaves the engine created, sized to the display and hidden, so each test must
        // first show it.
        surface = WallpaperHost.attach(engine, false);
    }

    @Test
    public void drawsFlashOffOnResumeThenFramesAtTheXmlDelayNudgedTowardTheBaseFps() {
        engine.onVisibilityChanged(true);
        // Before any looper task runs, only the black flash-off fill is expected, drawn during
        // onVisibilityChanged itself.
        assertEquals(Color.BLACK, pixel(10, 10));
        looper.runOneTask();
        assertEquals(Rendering.BACKGROUND, pixel(10, 10));
        // 40 ms between frames is 25 fps.
        assertEquals(40, nextFrameDelay());

        // 25 fps is above the base 15 fps, so every 10 frames the delay grows by 1 ms
        run(1000);
        // One more frame after a second of frames schedules the adjusted delay; the test requires
        // only that it has grown, not by how much.
        looper.runOneTask();
        assertTrue(nextFrameDelay() > 40);
    }

    @Test
    public void touchIsMarkedWhereItWasAndUpMarksTheFingerUp() {
        show();
        touch(MotionEvent.ACTION_DOWN, 60, 300);
        looper.runOneTask();
        // While the finger is down, the mark sits at the down point in TOUCH; after ACTION_UP the
        // same point keeps a mark in the darker TOUCH_UP.
        assertEquals(Rendering.TOUCH, pixel(60, 300));
        touch(MotionEvent.ACTION_UP, 60, 300);
        looper.runOneTask();
        assertEquals(Rendering.TOUCH_UP, pixel(60, 300));
    }

    @Test
    public void tapCommandClicksAtTheLastDownPointUnlessWithinTouchDelay() {
        show();
        touch(MotionEvent.ACTION_DOWN, 60, 300);
        touch(MotionEvent.ACTION_UP, 60, 300);
        // The command's own coordinates are 0,0, yet the tap mark is expected at 60,300, the last
        // down point.
        engine.onCommand("android.wallpaper.tap", 0, 0, 0, null, false);
        looper.runOneTask();
        assertEquals(Rendering.TAP, pixel(60, 300));

        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_UP, 200, 300);
        // This command follows the previous one at once, within TOUCH_DELAY, so no tap is expected
        // and the point keeps its up mark.
        engine.onCommand("android.wallpaper.tap", 200, 300, 0, null, false);
        looper.runOneTask();
        assertEquals(Rendering.TOUCH_UP, pixel(200, 300));

        // Waiting 500 + 100 ms puts the next command outside TOUCH_DELAY, so it taps again.
        run(ExValue.TOUCH_DELAY + 100);
        engine.onCommand("android.wallpaper.tap", 200, 300, 0, null, false);
        looper.runOneTask();
        assertEquals(Rendering.TAP, pixel(200, 300));
    }

    @Test
    public void scrollMovesTheScene() {
        show();
        int left = sceneLeft();
        // The offset is 0.5 with a step of 0.25 and a pixel offset of -60; the left edge must move
        // exactly 60 px, so the pixel offset drives the shift.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -60, 0);
        looper.runOneTask();
        assertEquals(left - 60, sceneLeft());
    }

    @Test
    public void framesRunWhileShownAndStopWhenHidden() {
        show();
        int frames = surface.frames;
        run(1000);
        // At 40 ms a frame, a second gives about 25 frames; requiring more than 20 leaves room for
        // the delay drifting upward.
        assertTrue(surface.frames - frames > 20);

        engine.onVisibilityChanged(false);
        frames = surface.frames;
        // Duration.ZERO means nothing is queued, so hiding removed the pending frame instead of
        // letting it run.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        run(1000);
        assertEquals(frames, surface.frames);
    }

    @Test
    public void aFrameThatThrowsWhileDrawingIsPostedSoLaterFramesDraw() throws Exception {
        show();
        // The renderer is replaced through the private field mRender, so renaming that field
        // breaks this test. The replacement throws on its first Run only.
        Field render = LiveWallpaperSkin.class.getDeclaredField("mRender");
        render.setAccessible(true);
        render.set(service, new Rendering(surface, service, false, ExValue.DEAULT_XML) {
            private boolean thrown;

            @Override
            public void Run(Context context, Canvas canvas, long time, boolean isPreview) {
                if (!thrown) {
                    thrown = true;
                    throw new IllegalStateException("frame failed");
                }
                super.Run(context, canvas, time, isPreview);
            }
        });
        int frames = surface.frames;
        run(1000);
        // More than 20 frames after the throw shows two things: the frame loop kept going, and the
        // canvas locked for the failed frame was posted, because WallpaperHost hands out no canvas
        // while one is still locked.
        assertTrue(surface.frames - frames > 20);
    }

    @Test
    public void resumeUnderTheKeyguardDrawsTheSceneAtOnce() {
        show();
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // In restricted input mode the keyguard counts as showing; the scene, not black, is
        // expected right after resuming, with no looper task run.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(Rendering.BACKGROUND, pixel(10, 10));
    }

    @Test
    public void previewShownASecondTimeStartsAgainFromTheFirstStep() {
        // This is a second engine from the same service, attached as a preview. surface is
        // reassigned so that pixel and stepX read the preview's bitmap.
        WallpaperService.Engine preview = service.onCreateEngine();
        surface = WallpaperHost.attach(preview, true);
        preview.onVisibilityChanged(true);
        run(1000);
        preview.onVisibilityChanged(false);
        preview.onVisibilityChanged(true);
        looper.runOneTask();
        // After a second of steps, hiding and showing again must reset the step, so the first
        // frame puts the bar at one step, STEP_PX, rather than further on.
        assertEquals(Rendering.STEP_PX, stepX());
    }

    @Test
    public void surfaceChangeResizesAndDrawsAndDestroyStopsFrames() {
        show();
        int frames = surface.frames;
        // Exactly one more frame is expected with no looper task run, so onSurfaceChanged draws at
        // once.
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 200, 400);
        assertEquals(frames + 1, surface.frames);
        // At width 200 with no offset, the scene starts at 200 / 4 = 50; the bitmap keeps the
        // display size, so this shows the renderer took the new width.
        assertEquals(50, sceneLeft());

        engine.onSurfaceDestroyed(surface);
        engine.onDestroy();
        service.onDestroy();
        frames = surface.frames;
        run(1000);
        // After the surface, engine and service are destroyed, a second of idling must post no
        // frame.
        assertEquals(frames, surface.frames);
    }

    private void show() {
        engine.onVisibilityChanged(true);
        looper.runOneTask();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state.
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void run(long millis) {
        looper.idleFor(Duration.ofMillis(millis));
    }

    private long nextFrameDelay() {
        // Both times are on Robolectric's clock, which stands still between tasks, so the
        // difference is the exact delay.
        return looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private int pixel(int x, int y) {
        return surface.bitmap.getPixel(x, y);
    }

    /** The left edge of the scene, in its band across the top half. */
    private int sceneLeft() {
        // A quarter of the height falls inside the scene's band, which runs from 1/8 to 3/8 of the
        // height. The first SCENE pixel from the left is the edge, and -1 means the scene is off
        // this row.
        int y = surface.bitmap.getHeight() / 4;
        for (int x = 0; x < surface.bitmap.getWidth(); x++) {
            if (pixel(x, y) == Rendering.SCENE) {
                return x;
            }
        }
        return -1;
    }

    /** Where the bar of the animation step stands, in the bottom half. */
    private int stepX() {
        // Three quarters of the height falls within the bar's band, 5/8 to 7/8.
        int y = surface.bitmap.getHeight() * 3 / 4;
        for (int x = 0; x < surface.bitmap.getWidth(); x++) {
            if (pixel(x, y) == Rendering.STEP) {
                return x;
            }
        }
        return -1;
    }
}

/*
 * Runs the wallpaper and its settings end to end as a demonstration, asserting nothing. It prints
 * each step to standard output and saves PNG pictures of the surfaces and the settings window
 * under target/example. The wallpaper test takes a home-screen engine through show, touch, tap,
 * scroll, hide and destroy. It then takes a preview engine from the same service through show,
 * touch, hide and show again. The settings test prints the preference tree and clicks Preference3
 * through LiveWallpaperSkinSettingsTest's helper.
 */
package jp.jalmenia.atgc_lw_019;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the wallpaper and its settings screen in Robolectric, as the README says:
 * mvn -B test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.ShadowEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperExample {
    @Test
    public void wallpaper() throws Exception {
        LiveWallpaperSkin service = Robolectric.setupService(LiveWallpaperSkin.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // attach relies on the ShadowEngine named in @Config to give the engine its preview flag
        // and bitmap surface.
        WallpaperHost.Surface surface = WallpaperHost.attach(engine, false);
        engine.onVisibilityChanged(true);
        run(1000);
        System.out.println("home screen: shown, " + surface.frames + " frames drawn");
        save(surface.bitmap, "wallpaper-shown.png");

        // All synthetic events share this timestamp, the preview's touch too, so the down and up
        // are zero ms apart.
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        // This is the engine's first tap command, so no earlier command falls within TOUCH_DELAY.
        engine.onCommand("android.wallpaper.tap", 100, 300, 0, null, false);
        System.out.println("home screen: touched and tapped at 100,300");
        // A pixel offset of -80 shifts the scene 80 px left in the following frames.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -80, 0);
        System.out.println("home screen: scrolled to offset 0.5 (-80 px)");
        run(1000);
        System.out.println("home screen: " + surface.frames + " frames drawn");
        save(surface.bitmap, "wallpaper-touched-scrolled.png");

        engine.onVisibilityChanged(false);
        int frames = surface.frames;
        run(1000);
        // LiveWallpaperSkinTest expects this count to be 0.
        System.out.println("home screen: hidden, " + (surface.frames - frames) + " frames drawn while hidden");
        engine.onSurfaceDestroyed(surface);
        engine.onDestroy();

        WallpaperService.Engine preview = service.onCreateEngine();
        // The preview draws on its own new bitmap, so its pictures never show home-screen frames.
        WallpaperHost.Surface previewSurface = WallpaperHost.attach(preview, true);
        preview.onVisibilityChanged(true);
        run(1000);
        // Only a down is sent to the preview, with no up and no tap command.
        preview.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        run(200);
        save(previewSurface.bitmap, "preview-touched.png");
        preview.onVisibilityChanged(false);
        preview.onVisibilityChanged(true);
        run(200);
        // Taken after hiding and showing again, this picture shows the preview started over from
        // its first animation step.
        save(previewSurface.bitmap, "preview-shown-again.png");
        System.out.println("preview: shown, touched, hidden and shown again, " + previewSurface.frames + " frames drawn");
        preview.onVisibilityChanged(false);
        preview.onSurfaceDestroyed(previewSurface);
        preview.onDestroy();
        // The service is destroyed only after both engines are.
        service.onDestroy();
        System.out.println("wallpaper destroyed; pictures in target/example/");
    }

    @Test
    public void settings() throws Exception {
        LiveWallpaperSkinSettings activity = Robolectric.buildActivity(LiveWallpaperSkinSettings.class).setup().get();
        print(activity.getPreferenceScreen(), "");
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of 0, so this relies on setup having
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, "settings.png");
        System.out.println("settings: click on Preference3");
        LiveWallpaperSkinSettingsTest.click(activity, activity.findPreference("Preference3"));
        // Null when the click started nothing; the string concatenation then prints "null".
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("settings: started " + started);
    }

    /**
     * Walks the tree depth-first, adding two spaces of indent per level. Newlines in a summary
     * become " | ", so each preference stays on one output line.
     */
    private static void print(Preference preference, String indent) {
        System.out.println("settings: " + indent + preference.getTitle()
                + (preference.getSummary() == null ? "" : " / " + preference.getSummary().toString().replace("\n", " | ")));
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                print(group.getPreference(i), indent + "  ");
            }
        }
    }

    private static void run(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due in that time,
        // including frames the engine reposts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/example");
        // mkdirs returns false when the folder already exists; the result is ignored, and the
        // stream fails only if the folder could not be made.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Checks one life cycle of the wallpaper engine under Robolectric. The test stores position 5,
 * creates the engine, gives it a 480 x 800 surface and makes it visible, then expects a redraw
 * queued on the main looper. While the engine lives, battery broadcasts are read through
 * Telephonist's static getBattery(0). The engine's private drawer is reached by reflection to see
 * where it draws. Hiding the engine must clear the queued redraw, and after onDestroy a further
 * broadcast must leave the reading unchanged.
 */
package internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shared.Telephonist;
import shared.WallpaperDrawer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
    /**
     * Scale 100 makes the level a plain percentage, and idling the main looper lets the registered
     * receivers run before the caller reads the result.
     */
    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
    }

    @Test public void engineRedrawsWhileVisible() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("positions", "5").commit();
        WallpaperService.Engine engine = Robolectric.setupService(WallpaperEngine.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper();
        // The next frame must be queued exactly 990 ms after the current uptime; the looper's
        // clock stands still between these calls, so the sum is exact.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 990), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        battery(45);
        assertEquals(45, Telephonist.getBattery(0));

        // The engine's drawer has the screen's size and the status bar: position 5 is top centre
        Field drawer = engine.getClass().getDeclaredField("drawer");
        // The drawer is a private field, so reflection is needed to draw one frame outside the
        // engine's own schedule.
        drawer.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        ((WallpaperDrawer) drawer.get(engine)).draw(canvas);
        // Translate 110, 27 is the layer's top left: 240 - 130 for a 260 px body centred in 480
        // px, and the 25 px status bar plus a 2 px margin. The whole canvas description is the
        // failure message.
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription()
                .matches("(?s).*drawable/i\\d+ transformed by .*translate 110\\.0 27\\.0.*"));

        engine.onVisibilityChanged(false);
        // Duration.ZERO means nothing is queued, so hiding the engine removed the pending redraw.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onDestroy();
        // Once the engine is destroyed, the 80 % broadcast must not reach Telephonist, so the
        // reading stays 45.
        battery(80);
        assertEquals(45, Telephonist.getBattery(0));
    }
}

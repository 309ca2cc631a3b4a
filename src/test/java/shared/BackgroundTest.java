/*
 * Draws one real frame with WallpaperDrawer under Robolectric's native graphics mode, which allows
 * pixels to be read back. It then checks the colour in the screen's corner for two background
 * choices. The picture file is written into a temporary folder before the frames are drawn, and
 * each test runs between Telephonist.start and Telephonist.stop.
 */
package shared;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The screen around the watch, read from real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    /**
     * The folder and its files are deleted after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Before public void start() { Telephonist.start(context); }
    @After public void stop() { Telephonist.stop(); }

    // The colour of the top left corner, clear of the centred watch
    private int corner(String background, String image) {
        // commit writes synchronously, so the drawer built next reads these values.
        preferences.edit().putString("backgrounds", background).putString("image", image).commit();
        // The drawer is set up in the same order as in the engine test: screen size and status bar
        // first, then the settings, then a frame.
        WallpaperDrawer drawer = new WallpaperDrawer(context.getResources());
        drawer.setScreen(480, 800, 25);
        drawer.getPreferences(preferences);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        drawer.draw(new Canvas(screen));
        return screen.getPixel(2, 2);
    }

    @Test public void backgroundIsAColourOrThePickedPicture() throws Exception {
        File picture = folder.newFile("picture.png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // The new file is empty, so it cannot be decoded as a picture; background 5 must then fall
        // back to black.
        File broken = folder.newFile("broken.png");

        // Background 2 gives grey 100, 100, 100 even though an image path is stored, so the
        // picture shows only with background 5.
        assertEquals(Color.rgb(100, 100, 100), corner("2", picture.getPath()));
        assertEquals(Color.RED, corner("5", picture.getPath()));
        assertEquals(Color.BLACK, corner("5", broken.getPath()));
    }
}

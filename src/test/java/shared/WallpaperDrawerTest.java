/*
 * Tests WallpaperDrawer without the engine by drawing frames onto a Robolectric canvas. The
 * canvas's text record of each drawable draw is parsed into a name, rotation angle, scale and the
 * screen point of the rotation pivot. frame() builds a fresh drawer per frame from the current
 * preferences and returns the first fifteen layers. It draws again until the draw ends in the same
 * clock second it started, so the clock field matches what the hands show. The tests change
 * preferences and compare positions, names and angles with values worked out from that clock, the
 * 480 x 800 screen and the gauge readings.
 */
package shared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The watch face as WallpaperEngine draws it, read from the canvas's record of draws. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDrawerTest {
    /**
     * Groups: 1 the drawable name, 2 the rotation angle, 3 and 4 the rotation pivot, 5 the x
     * scale, 6 and 7 the translation; the y scale is matched but not captured.
     */
    private static final Pattern LAYER = Pattern.compile("drawable/(\\w+) transformed by Matrix\\[pre=\\[\\], "
            + "set=\\{rotate=(\\S+) (\\S+) (\\S+)\\}, post=\\[scale (\\S+) \\S+, translate (\\S+) (\\S+)\\]\\]");
    // Each layer's offset from the watch's centre at scale 1, in drawing order
    private static final float[][] OFFSETS = { {0, 0}, {50.25f, 93}, {-50.25f, 93}, {0, -27.75f}, {0, -27.75f},
            {-69, 0}, {69, 0}, {0, 0}, {-69, 0}, {69, 0}, {0, -78}, {0, 0}, {0, 0}, {0, 0}, {0, 0} };

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Set by frame() on each attempt and read by the tests afterwards, so it always belongs to the
     * frame returned last.
     */
    private Calendar clock;

    /**
     * x and y are where the rotation pivot lands on screen, since rotating about the pivot leaves
     * it fixed and scale then translate move it.
     */
    private static class Layer { String name; float angle, x, y, scale; }

    @Before public void start() { Telephonist.start(context); }
    @After public void stop() { Telephonist.stop(); }

    // One frame of a new drawer on a 480 x 800 screen under a 25 px status bar; drawn again until
    // it falls within one clock second, so that clock holds the time the frame shows.
    private Layer[] frame() {
        while (true) {
            clock = Calendar.getInstance();
            WallpaperDrawer drawer = new WallpaperDrawer(context.getResources());
            drawer.setScreen(480, 800, 25);
            drawer.getPreferences(preferences);
            Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
            drawer.draw(canvas);
            // If the second turned during the draw, the frame may show a later time than clock, so
            // it is drawn again.
            if (clock.getTimeInMillis() / 1000 != System.currentTimeMillis() / 1000) continue;
            Matcher m = LAYER.matcher(shadowOf(canvas).getDescription());
            Layer[] layers = new Layer[15];
            // Stops at fifteen layers or when the description runs out; with fewer matches the
            // trailing entries stay null.
            for (int i = 0; i < layers.length && m.find(); i++) {
                Layer layer = layers[i] = new Layer();
                layer.name = m.group(1);
                layer.angle = Float.parseFloat(m.group(2));
                layer.scale = Float.parseFloat(m.group(5));
                // Example: a translation of 100 and a pivot of 130 at scale 0.5 put the pivot at
                // 100 + 65 = 165.
                layer.x = Float.parseFloat(m.group(6)) + Float.parseFloat(m.group(3)) * layer.scale;
                layer.y = Float.parseFloat(m.group(7)) + Float.parseFloat(m.group(4)) * layer.scale;
            }
            return layers;
        }
    }

    /**
     * Names joined by single spaces, with the trailing space trimmed.
     */
    private static String names(Layer[] layers) {
        StringBuilder names = new StringBuilder();
        for (Layer layer : layers) names.append(layer.name).append(' ');
        return names.toString().trim();
    }

    private void set(String key, boolean value) { preferences.edit().putBoolean(key, value).commit(); }

    @Test public void layersSitAtTheirDialsAndTurnWithTheClock() {
        preferences.edit().putString("scales", "0.5").putString("positions", "2").commit();
        Layer[] layers = frame();
        // Top right: the 260 px body at half size keeps 2 px from the edge and the status bar
        for (int i = 0; i < layers.length; i++) {
            assertEquals(0.5f, layers[i].scale, 0);
            // The centre is at x 480 - 65 - 2 = 413 and y 25 + 65 + 2 = 92, 65 being half of 260
            // at scale 0.5; the layer with offset 50.25, 93 lands at 438.125, 138.5.
            assertEquals("x of " + layers[i].name, 480 - 65 - 2 + OFFSETS[i][0] * 0.5f, layers[i].x, 0.01);
            assertEquals("y of " + layers[i].name, 25 + 65 + 2 + OFFSETS[i][1] * 0.5f, layers[i].y, 0.01);
        }
        // Digits are dropped, so only the order of layer kinds is checked and not which variant
        // was picked.
        assertEquals("a e d f g c b h j j j i m l k", names(layers).replaceAll("\\d+", ""));
        int day = clock.get(Calendar.DAY_OF_MONTH), hour = clock.get(Calendar.HOUR_OF_DAY);
        int minute = clock.get(Calendar.MINUTE), second = clock.get(Calendar.SECOND);
        // Whole hours elapsed since a fixed reference instant, by integer division.
        long moon = (clock.getTimeInMillis() - new GregorianCalendar(2013, 1, 27, 4, 38).getTimeInMillis()) / 3600000;
        // On day 27 the units dial turns -(7 * 36) = -252 degrees and the tens dial 2 * 36 = 72.
        assertEquals(-(day % 10) * 36, layers[1].angle, 0);
        assertEquals(day / 10 * 36, layers[2].angle, 0);
        assertEquals(clock.get(Calendar.MONTH) * 30, layers[3].angle, 0);
        assertEquals((clock.get(Calendar.DAY_OF_WEEK) - 1) * 360 / 7, layers[4].angle, 0);
        assertEquals(180 * moon / 708 % 360, layers[5].angle, 0);
        // Noon gives 0 and midnight (0 - 12) * 15 = -180, a full turn each day.
        assertEquals((hour - 12) * 15, layers[6].angle, 0);
        // Half a degree per minute over twelve hours, in integer division: both 15:30 and 15:31
        // give 105.
        assertEquals(((hour % 12) * 60 + minute) / 2, layers[12].angle, 0);
        // One degree per ten seconds, again truncated, so a full turn takes an hour.
        assertEquals((minute * 60 + second) / 10, layers[13].angle, 0);
        assertEquals(second * 6, layers[14].angle, 0);
    }

    @Test public void positionsPlaceTheWatchOnTheScreen() {
        // 1 centre, 2-4 right, 5 top, 6 bottom, 7-9 left; an unknown one centres it
        int[][] centres = { {240, 400}, {240, 400}, {348, 157}, {348, 400}, {348, 668}, {240, 157},
                {240, 668}, {132, 157}, {132, 400}, {132, 668} };
        // With the 260 px body at scale 1 and a 2 px margin: 348 = 480 - 130 - 2, 132 = 130 + 2,
        // 157 = 25 + 130 + 2, 668 = 800 - 130 - 2; position 0 falls back to the centre.
        for (int position = 0; position <= 9; position++) {
            preferences.edit().putString("positions", "" + position).commit();
            // Layer 11's offset is 0, 0, so its pivot is the watch's centre.
            Layer body = frame()[11];
            assertEquals("position " + position, centres[position][0], body.x, 0.01);
            assertEquals("position " + position, centres[position][1], body.y, 0.01);
        }
    }

    @Test public void checkBoxesAndMixesLimitThePictures() {
        // Allowing one box per group leaves a single choice each: body 3, decor 2, arrow 4 and
        // moon 1.
        for (int i = 1; i <= 15; i++) set("body" + i, i == 3);
        for (int i = 1; i <= 6; i++) set("decor" + i, i == 2);
        for (int i = 1; i <= 4; i++) { set("arrow" + i, i == 4); set("moon" + i, i == 1); }
        Layer[] layers = frame();
        // All three hand layers draw from the one allowed arrow set, and both moon layers from the
        // one allowed moon set.
        assertEquals("i3 h2 m4 l4 k4 c1 b1", layers[11].name + " " + layers[7].name + " " + layers[12].name + " "
                + layers[13].name + " " + layers[14].name + " " + layers[5].name + " " + layers[6].name);

        // With every set allowed and mixing off, all hands must come from one shared set and both
        // moon layers from one set, whichever are picked.
        for (int i = 1; i <= 4; i++) { set("arrow" + i, true); set("moon" + i, true); }
        set("arrowMix", false);
        set("moonMix", false);
        layers = frame();
        // substring(1) drops the one-letter prefix and leaves the set number.
        String hour = layers[12].name.substring(1), moon = layers[5].name.substring(1);
        assertEquals("l" + hour + " k" + hour + " b" + moon, layers[13].name + " " + layers[14].name + " " + layers[6].name);
    }

    @Test public void picturesStayWithinOneChangePeriod() {
        preferences.edit().putString("changeModes", "1").commit();
        String first, again;
        long minute;
        // The pair is redrawn until both frames fall within one clock minute, so that a picture
        // change at the turn of a minute cannot come between them.
        do {
            first = names(frame());
            minute = clock.getTimeInMillis() / 60000;
            again = names(frame());
        } while (clock.getTimeInMillis() / 60000 != minute);
        assertEquals(first, again);
    }

    @Test public void gaugesShowBatteryMemoryAndStorage() throws Exception {
        // Telephonist keeps memory and storage readings for 3 s, across tests too
        Thread.sleep(3100);
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        // The first line of /proc/meminfo is the total in kB, read from the machine the test runs
        // on; the second field is the number.
        long totalKB = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
        meminfo.close();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of the total is free, so the expected memory angle is 105 + 150 * 25 / 100 =
        // 142, since 3750 / 100 truncates to 37.
        memory.availMem = totalKB * 1024 / 4;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Sixty of 100 blocks are free and available, giving 105 + 150 * 60 / 100 = 195 degrees
        // for storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 60, 60);
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
        Layer[] layers = frame();
        assertEquals(105 + 150 * 25 / 100, layers[8].angle, 0);
        assertEquals(105 + 150 * 60 / 100, layers[9].angle, 0);
        assertEquals(-15, layers[10].angle, 0);

        // With a scale of 0 the battery gauge is expected at -150 instead of an exception.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 0));
        ShadowLooper.idleMainLooper();
        // A fresh frame picks up the new battery reading, while memory and storage come from
        // Telephonist's stored readings.
        assertEquals(-150, frame()[10].angle, 0);
    }
}

/*
 * Starts the real WallpaperSettings activity for each test, finds the PreferenceFragment it places
 * in android.R.id.content, and reads the default SharedPreferences that the fragment writes. One
 * test checks that every setting is on screen and already stored with its default as soon as the
 * activity is set up. The other registers its own provider under MediaStore's authority. It checks
 * that the image setting starts a gallery pick for a result, and that the picked file's path is
 * stored only when the pick succeeds.
 */
package internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    /** Plays the gallery: each picked picture's file is /sdcard/ and its last path segment. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * MatrixCursor keeps the requested columns as given, and addRow needs one value per
         * column, so this works only for the one-column query the screen makes; a picked Uri
         * ending in 7 yields /sdcard/7.jpg.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] { "/sdcard/" + uri.getLastPathSegment() + ".jpg" });
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Insert, delete and update do nothing, because the pick only ever queries.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity;
     * setup() runs it through create, start and resume, which attaches the fragment before the
     * next field looks it up.
     */
    private final WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    private final PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

    @Test public void screenHoldsEverySettingWithItsDefault() {
        // Each pair is a list setting's key and the value it must already hold in the preferences
        // right after start, before the user touches anything.
        String[][] lists = { {"scales", "1"}, {"positions", "1"}, {"changeModes", "0"}, {"backgrounds", "1"} };
        for (String[] list : lists) {
            ListPreference preference = (ListPreference) screen.findPreference(list[0]);
            assertEquals(list[1], preferences.getString(list[0], null));
            // Each entry value must parse, scales as a float and the rest as ints; a bad value
            // throws and fails the test.
            for (CharSequence value : preference.getEntryValues())
                if (list[0].equals("scales")) Float.parseFloat(value.toString()); else Integer.parseInt(value.toString());
            // Every label shown must have a value to store, and the reverse.
            assertEquals(preference.getEntries().length, preference.getEntryValues().length);
        }
        assertNotNull(screen.findPreference("image"));
        // Using false as the default makes a missing key fail, so all of these boxes must be
        // stored as checked at start.
        for (int i = 1; i <= 15; i++) assertTrue(preferences.getBoolean("body" + i, false));
        for (int i = 1; i <= 6; i++) assertTrue(preferences.getBoolean("decor" + i, false));
        for (int i = 1; i <= 4; i++) assertTrue(preferences.getBoolean("arrow" + i, false) && preferences.getBoolean("moon" + i, false));
        assertTrue(preferences.getBoolean("arrowMix", false) && preferences.getBoolean("moonMix", false));
    }

    @Test public void imageIsPickedFromTheGallery() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Preference image = screen.findPreference("image");
        // The listener is called directly instead of clicking, which runs the same pick code
        // without a view.
        image.getOnPreferenceClickListener().onPreferenceClick(image);
        // The picker must be started for a result so that the chosen Uri comes back to this
        // activity.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The last path segment 7 is what Gallery turns into /sdcard/7.jpg.
        Uri picked = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/sdcard/7.jpg", preferences.getString("image", null));
        // A cancelled pick carries no data and must leave the stored path as it was.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("/sdcard/7.jpg", preferences.getString("image", null));
    }
}

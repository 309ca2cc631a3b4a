package shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String settings over SharedPreferences: the ones given, or a Context's default ones.
 */
public class Prefer
{
	private SharedPreferences preferences = null;

	public Prefer( SharedPreferences sharedPreferences ) { preferences = sharedPreferences; }
	public Prefer( Context context ) { this( PreferenceManager.getDefaultSharedPreferences( context ) ); }

	// The stored string, or the default when there is none
	public String get( String key, String defaultValue ) { return preferences.getString( key, defaultValue ); }

	// Stored at once, so the wallpaper reads it the next time it becomes visible
	public void set( String key, String value ) { preferences.edit().putString( key, value ).commit(); }
}

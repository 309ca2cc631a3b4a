package internal;

import shared.ThePreferenceActivity;

/**
 * The settings screen that the manifest and res/xml/wallpaper.xml name.
 */
public class WallpaperSettings extends ThePreferenceActivity
{
}

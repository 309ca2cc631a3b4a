/*
 * Shows the app's preference screen and lets the "image" preference pick a picture from the device
 * gallery. onCreate checks by reflection whether the fragment API exists. If it does, it hosts
 * ThePreferenceFragment; otherwise it loads the preferences into the activity directly. Both paths
 * attach the same click listener, which launches a pick intent. onActivityResult resolves the
 * chosen image's file path and saves it under the key "image" through Prefer.
 */
package shared;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;

import cyroza.steampunkwatch1.R;

abstract public class ThePreferenceActivity extends PreferenceActivity
{
  /**
   * Request code sent with the pick intent and checked in onActivityResult to recognise its
   * result.
   */
  private static int             PICK_IMAGE = 1;
  public  ImageClickListener     listener   = new ImageClickListener(); 
  private class ImageClickListener implements Preference.OnPreferenceClickListener {
  	/**
  	 * Returning true marks the click as handled.
  	 */
  	public boolean onPreferenceClick(Preference p) { Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                     startActivityForResult(i, PICK_IMAGE); return true; }
  }
	
  @Override
  protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); 
      // fragments are available only from API 11 on
      try { getClass().getMethod("getFragmentManager");
            onCreate_API11(); 
          }
      catch(NoSuchMethodException e) { onCreate_API8(); }
  }
  
  protected void onCreate_API8() {
	  try { addPreferencesFromResource(R.xml.preferences); 
	        Preference p = findPreference("image"); p.setOnPreferenceClickListener(listener); 
	      }
      catch(Exception e) {}
  }
  
  @TargetApi(11)
  protected void onCreate_API11() {
	  try { ThePreferenceFragment pf = new ThePreferenceFragment();
	        // Replacing the content view with the fragment makes the fragment, not the activity,
	        // own the preference hierarchy.
	        FragmentManager fm = getFragmentManager(); fm.beginTransaction().replace(android.R.id.content, pf).commit();  }
      catch(Exception e) {}
  }

  @TargetApi(11)
  public static class ThePreferenceFragment extends PreferenceFragment {	    
      @Override
      public void onCreate(Bundle b) { super.onCreate(b); addPreferencesFromResource(R.xml.preferences); 
                                       Preference p = findPreference("image"); 
                                       // The cast requires the hosting activity to be a
                                       // ThePreferenceActivity, whose shared listener is reused
                                       // here.
                                       p.setOnPreferenceClickListener(((ThePreferenceActivity) getActivity()).listener); }
  }

  @Override
  protected void onActivityResult(int request, int result, Intent args) { 
    super.onActivityResult(request, result, args); 
    if(result == RESULT_OK) {
      try { 
        // Asks the content resolver only for the DATA column, which holds the image's file path.
        if(request == PICK_IMAGE) { Uri pickedImage = args.getData(); String[] filePath = { MediaStore.Images.Media.DATA };
                                    Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                                    try { cursor.moveToFirst(); String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                          // Stores the path under the same "image" key as the
                                          // preference that launched the picker. Any failure, such
                                          // as a null cursor or missing column, is swallowed and
                                          // nothing is saved.
                                          new Prefer(this).set("image", imagePath); }
                                    finally { cursor.close(); } }          
      } catch(Exception e) {}
    }
  }  
}

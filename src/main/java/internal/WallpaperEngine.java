/*
 * Runs a live wallpaper whose engine redraws the watch face through a WallpaperDrawer about once a
 * second while it is visible. Becoming visible reloads the drawer's settings from the default
 * shared preferences and starts a self-rescheduling draw loop. Hiding or destroying the surface
 * cancels the loop, and Telephonist is started on each frame and stopped when drawing is no longer
 * wanted.
 */
package internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import shared.Telephonist;
import shared.WallpaperDrawer;

public class WallpaperEngine extends WallpaperService
{
	@Override
	public Engine onCreateEngine() {
		return new PrivateEngine(getResources(), this);
	}

	private class PrivateEngine extends Engine {
		/**
		 * Delay in milliseconds between frames, so the face refreshes just under once per second.
		 */
		private final int DRAWDELAY = 990;		
		private Context context = null;
		private boolean visible = true;
		private WallpaperDrawer drawer = null;
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
            @Override
            public void run () {
                draw();
            }
        };

		public PrivateEngine(Resources res, Context context) {
			this.context = context;
			drawer = new WallpaperDrawer(res); 
		}

		@Override
		public void onDestroy() {
			Telephonist.stop();
			super.onDestroy();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,int width, int height) {
			drawer.setScreen(width, height, getStatusBarHeight(context));
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			if (visible) {
				drawer.getPreferences(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
				// Posts the first frame at once; each later frame is scheduled from inside draw().
				handler.post(drawRunner);
			} else
				handler.removeCallbacks(drawRunner);
		}

		private void draw() {
			if (visible) {
				// Called on every frame, but start() does nothing once it has succeeded, so this
				// only sets things up after a stop or a failed attempt.
				Telephonist.start(context);
				
				final SurfaceHolder holder = getSurfaceHolder();

				Canvas c = null;
				try {
					// lockCanvas may return null, for example while the surface is not ready, so
					// drawing and unlocking are both guarded on c.
					c = holder.lockCanvas();
					if(c != null)
						drawer.draw(c);					
				} catch (Exception ex) {}
				if (c != null)
					holder.unlockCanvasAndPost(c);


				// Removing before posting keeps at most one pending frame, even if draw() was also
				// triggered by a visibility change.
				handler.removeCallbacks(drawRunner);
				handler.postDelayed(drawRunner, DRAWDELAY);
			} else
				Telephonist.stop();
		}
	}

	/**
	 * Maps screen density to a pixel height: low 19, medium 25, high 38. Any other density, such
	 * as xhdpi, falls back to 25.
	 */
	public int getStatusBarHeight(Context context) {
		int result = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:     result = 19; break; // LDPI
		case DisplayMetrics.DENSITY_MEDIUM:  result = 25; break; // MDPI
		case DisplayMetrics.DENSITY_HIGH:    result = 38; break; // HDPI
		default: result = 25; break;
		}
		return result;
	}
}

/*
 * Wraps a decoded bitmap so it can be drawn rotated about its own center, scaled, and placed with
 * that center at a chosen canvas point. Callers create it from a resource id, then set the angle,
 * scale and center position before each draw(canvas).
 */
package shared;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class CenteredBitmap
{
    private Matrix matrix = new Matrix();
    /**
     * Shared by every instance; the filter flag smooths the bitmap when it is rotated or scaled.
     */
    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    
    private Bitmap      bitmap = null; 
    private int         angle  = 0; 
    private float       scale  = 1.0f;
    private int         width  = 0; 
    private int         height = 0; 
    private float       x      = 0.0f;
    private float       y      = 0.0f;

    public CenteredBitmap() {};
    public CenteredBitmap(Resources r, int id) { create(r, id); }
    
    public int getWidth()    { return width; }
    public int getHeight()   { return height; }
    public Bitmap getBitmap(){ return bitmap; }
    public static Paint getPaint() { return paint; }
    
    public boolean create(Resources r, int id) { 
    	boolean result = true;
    	// If decoding fails and bitmap ends up null, getWidth throws; the catch turns that into a
    	// false result and leaves width and height unchanged.
    	try { bitmap = BitmapFactory.decodeResource(r, id);
              width = bitmap.getWidth(); height = bitmap.getHeight(); 
              // The default center is the bitmap's own midpoint, so an unpositioned bitmap draws
              // at its natural place from the canvas origin.
              setCenterPosition(width/2, height/2);
        	} catch(Exception e) { Log.d(getClass().getName(), "create Exception!"); result = false; }
    	return result;
    }

    public void setScale(float scale) { this.scale = scale; }
    public void setCenterPosition(float x, float y) { this.x = x; this.y = y; }
    /**
     * The remainder keeps the angle within -359..359; for example 725 becomes 5, while -30 stays
     * -30.
     */
    public void setRotationAngle(int angle) { this.angle = (angle % 360); }
    public int  getRotationAngle() { return angle; }
    public void setRotationAngle(long angle) { this.angle = (int)(angle % 360); }

    public void draw(Canvas canvas) { 
    	try { matrix.reset();
              // Rotation pivots on the unscaled bitmap's center, then scaling applies from the
              // origin.
              matrix.setRotate(angle, width / 2, height / 2);
              matrix.postScale(scale, scale);
              // Shifts the scaled image so its center lands on (x, y); with width 100, scale 0.5
              // and x 200, the left edge falls at 200 - 25 = 175.
              matrix.postTranslate(x - width*scale/2.0f, y - height*scale/2.0f);
              canvas.drawBitmap(bitmap, matrix, paint);
            } catch(Exception e) {}
    }
}

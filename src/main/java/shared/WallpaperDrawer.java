/*
 * Draws one frame of a watch-face wallpaper: a background fill or image, then fifteen layered
 * bitmaps whose rotation angles come from the current date, time, moon phase and values read from
 * Telephonist. getPreferences and setScreen record settings and screen size, and each sets the
 * update flag. draw reads the clock on every frame, and when update is set or the hour or minute
 * has changed it rebuilds the paint and calls createBitmaps. createBitmaps picks the artwork with
 * a Random seeded from the time and positions every layer around one anchor point. The layers are
 * drawn in array order, so higher indexes paint over lower ones.
 */
package shared;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import internal.Resourcer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Vector;

public class WallpaperDrawer
{
	/**
	 * Static, so every WallpaperDrawer shares it; null means draw uses the solid backPaint colour
	 * instead.
	 */
	public static Bitmap backBitmap = null; 
	private static Rect backBitmapRect = new Rect();
	
	/**
	 * Divisor for the moon angle: each multiple of this many elapsed hours turns layer 5 by 180
	 * degrees.
	 */
	private final static  int   MOONPERIOD   = 708;
	private final static float SCALE_FACTOR = 1.5F;

	private final static float BATTERY_OFFSET = SCALE_FACTOR * 52.0F; 
	
	private final static float SMALL_DIAL_OFFSET = SCALE_FACTOR * 18.5F; 
	private final static float SIDE_DIAL_OFFSET = SCALE_FACTOR * 46.0F; 
	
	private final static float DIAGONAL_DIAL_OFFSET = SCALE_FACTOR * 33.5F; 
	private final static float TOP_DIAL_OFFSET = SCALE_FACTOR * 62.0F; 
	
	/**
	 * Reference instant for the moon dial; draw turns the time elapsed since it into whole hours.
	 */
	private final static long FULLMOON =
		new GregorianCalendar( 2013, 1, 27, 4, 38 ).getTimeInMillis();			
	
	/**
	 * Unscaled offset of each layer's centre from the watch anchor, indexed the same way as bmps.
	 * createBitmaps multiplies each offset by prefs.scale before adding it to the anchor, so the
	 * layout keeps its proportions at any scale.
	 */
	private final BitmapCoords[] bmpCoords =
	{
		// центр
		new BitmapCoords( 0.0F, 0.0F ),

		new BitmapCoords(  DIAGONAL_DIAL_OFFSET,  TOP_DIAL_OFFSET ),
		new BitmapCoords( -DIAGONAL_DIAL_OFFSET,  TOP_DIAL_OFFSET ),
		new BitmapCoords( 0, -SMALL_DIAL_OFFSET ),
		new BitmapCoords( 0, -SMALL_DIAL_OFFSET ),
		new BitmapCoords( -SIDE_DIAL_OFFSET, 0 ),
		new BitmapCoords(  SIDE_DIAL_OFFSET, 0 ),

		new BitmapCoords( 0, 0 ),
		new BitmapCoords( -SIDE_DIAL_OFFSET, 0 ),
		new BitmapCoords(  SIDE_DIAL_OFFSET, 0 ),
		new BitmapCoords( 0, -BATTERY_OFFSET ),

		// корпус и стрелки
		new BitmapCoords( 0, 0 ),
		new BitmapCoords( 0, 0 ),
		new BitmapCoords( 0, 0 ),
		new BitmapCoords( 0, 0 ),
	};
	
	/**
	 * Fifteen here; it also sizes bmps and is the multiplier in the random seed.
	 */
	private final int BITMAPS = bmpCoords.length;
	
    // Размеры экрана
    private Rect screenRect = new Rect();
    private int statusBarHeight = 0;
    
	// Фон
	private Paint backPaint = new Paint();
	
	// Набор масок
    private CenteredBitmap[] bmps = new CenteredBitmap[ BITMAPS ];
	private Resources resources = null;

	/**
	 * Last hour and minute seen by draw; a change in either forces a full regeneration.
	 */
	private int updateHour = 0; 
	private int updateMinute = 0; 
	/**
	 * Starts true so the first draw builds the bitmaps; cleared at the end of every draw.
	 */
	private boolean update = true;

	private Random rand = new Random();

	// Счётчик кадров
	private int drawing = 0;
	
	/*********************************************/
	/* 	Инициализация							 */   
	/*********************************************/
	// Конструктор
	public WallpaperDrawer( Resources res )
	{
		// Slots 8 to 10 are loaded once here and never reloaded by createBitmaps, which only
		// rotates and repositions them.
		resources = res;
		for ( int i = 0; i < BITMAPS; i++ )
			bmps[ i ] = new CenteredBitmap();
		bmps[8].create(resources, Resourcer.BITMAPRIDS_DEVICE[0] );
		bmps[9].create(resources, Resourcer.BITMAPRIDS_DEVICE[0] );
		bmps[10].create(resources, Resourcer.BITMAPRIDS_DEVICE[0] );
		update = true;
	}

	// Получает настройки
	public void getPreferences( SharedPreferences sharedPreferences )
	{
		Prefer pref = new Prefer( sharedPreferences );
		// Integer.valueOf and Float.valueOf throw NumberFormatException if a stored string is not
		// numeric.
		prefs.scale = Float.valueOf( pref.get( "scales", "1" ) );
		prefs.position = Integer.valueOf( pref.get( "positions","1") );
		prefs.changeMode = Integer.valueOf( pref.get( "changeModes" ,"0") );
		prefs.background = Integer.valueOf( pref.get( "backgrounds" ,"1") );

		prefs.image = pref.get( "image", "" );
		// Only background 5 uses an image file; any other choice clears backBitmap so draw fills
		// with a colour.
		if ( prefs.background == 5 )
			backBitmap = BitmapFactory.decodeFile( prefs.image );
		else
			backBitmap = null;

		for (int i = 0; i < prefs.bodies.length; i++)
			prefs.bodies[ i ] = sharedPreferences.getBoolean( "body" + ( i + 1 ), true );
		for (int i = 0; i < prefs.decors.length; i++)
			prefs.decors[ i ] = sharedPreferences.getBoolean( "decor" + ( i + 1 ), true );
		// The last slot of arrows and of moons is not a picture flag but the mix switch, read from
		// arrowMix and moonMix.
		for (int i = 0; i < prefs.arrows.length - 1; i++)
			prefs.arrows[ i ] = sharedPreferences.getBoolean( "arrow" + ( i + 1 ), true );
		prefs.arrows[ prefs.arrows.length - 1  ] =  sharedPreferences.getBoolean( "arrowMix", true );
		for (int i = 0; i < prefs.moons.length - 1; i++)
			prefs.moons[ i ] = sharedPreferences.getBoolean( "moon" + (i + 1), true );
		prefs.moons[ prefs.moons.length - 1 ] =  sharedPreferences.getBoolean( "moonMix", true );
		update = true;
	}
	
	// Выставляет новые размеры экрана и отступов
	public void setScreen( int width, int height, int statusBarHeight )
	{
    	screenRect.set( 0, 0, width, height );
        this.statusBarHeight = statusBarHeight;
        update = true;
	}
	
	/***************************************************/
	/*	Методы генерации по текущему времени bitmaps   */   
	/***************************************************/

	// Выбирает и создает bitmap по вектору разрещений
	private int createBitmap( int n, int[] testBitmapRids, boolean[] testIndexes )
	{
		// Stays 0 when no entry is enabled, so the first resource is used as a fallback.
		int index = 0;

		if ( testIndexes != null )
		{
			// Список включенных элементов
			Vector<Integer> indexes = new Vector<Integer>();
			// The loop runs over testBitmapRids.length, so testIndexes must be at least that long.
			// For flags {true,false,true} the candidates are {0,2}, and a random value r picks
			// candidate r % 2.
			for ( int i = 0; i < testBitmapRids.length; i++ )
				if ( testIndexes[ i ] )
					indexes.add( i );
		
			// Выбирает элемент с сохранением последовательности 
			if ( indexes.size() > 0 )
				index = indexes.elementAt( rand.nextInt( Integer.MAX_VALUE ) % indexes.size() );
		} 
		else
			index = rand.nextInt( Integer.MAX_VALUE ) % testBitmapRids.length;

		// Загружает картинку
		bmps[ n ].create( resources, testBitmapRids[ index ] );
		
		// Returned so a caller can reuse the same index for a matching set of artwork.
		return index;
	}
	
	// Создает ключевые bitmaps
	private void createBitmaps(long now)
	{
		// Предварительная настройка
		long seed = 0;
		// changeMode is in minutes. With 5 minutes, millis is 300000, and now = 900000 gives seed
		// = 3 * 15 = 45. Every regeneration inside the same window reuses the seed and so repeats
		// the same picks, while changeMode 0 gives seed 0 every time.
		long millis = prefs.changeMode * 60000L; 
		if ( millis != 0 )
			seed = ( now / millis ) * BITMAPS;
		// The calls after this consume the random sequence in a fixed order, so reordering them
		// changes which pictures a given seed selects.
		rand = new Random( seed );
		rand.nextInt();

		// Фон создает всегда
		createBitmap( 0, Resourcer.BITMAPRIDS_BACK, null );
		
		// Числа создает всегда
		createBitmap( 1, Resourcer.BITMAPRIDS_NUM1, null );
		createBitmap( 2, Resourcer.BITMAPRIDS_NUM10, null );
		createBitmap( 3, Resourcer.BITMAPRIDS_MONTH, null );
		createBitmap( 4, Resourcer.BITMAPRIDS_DAY, null );	
		
		// Украшения создает всегда
		createBitmap( 7, Resourcer.BITMAPRIDS_DECOR, prefs.decors );
		
		// Телефон создает всегда
		createBitmap( 11, Resourcer.BITMAPRIDS_BODY, prefs.bodies );
		
		// Солнечный индикатор необходимо заблокировать к лунному 
		int selectedIndex = createBitmap( 5, Resourcer.BITMAPRIDS_MOON, prefs.moons );
		// If the moon mix flag is false, the sun uses the same index as the moon, so BITMAPRIDS_SUN
		// must be at least as long as BITMAPRIDS_MOON.
		if ( prefs.moons[ prefs.moons.length - 1 ] )
			createBitmap( 6, Resourcer.BITMAPRIDS_SUN, prefs.moons );
		else
			bmps[ 6 ].create( resources, Resourcer.BITMAPRIDS_SUN[ selectedIndex ] );
		
		// Аналогично стрелкам к выбранному аватару
		selectedIndex = createBitmap( 12, Resourcer.BITMAPRIDS_HOUR, prefs.arrows );
		// If the hands mix flag is false, the minute and second hands follow the hour hand's index,
		// so their arrays must be at least as long as BITMAPRIDS_HOUR.
		if ( prefs.arrows[ prefs.arrows.length - 1 ] )
		{
			createBitmap( 13, Resourcer.BITMAPRIDS_MINUTE, prefs.arrows );
			createBitmap( 14, Resourcer.BITMAPRIDS_SECOND, prefs.arrows );
		}
		else
		{
			bmps[ 13 ].create( resources, Resourcer.BITMAPRIDS_MINUTE[ selectedIndex ] );
			bmps[ 14 ].create( resources, Resourcer.BITMAPRIDS_SECOND[ selectedIndex ] );
		}

		// Scaled size of the body bitmap (slot 11); the positions below use it to keep the watch
		// inside the screen edges.
		int wi = (int)( bmps[ 11 ].getWidth() * prefs.scale );
		int hi = (int)( bmps[ 11 ].getHeight() * prefs.scale );
		
		// Обновление масштаба и спозиционирование телефона
		int xi = 0;
		int yi = 0;
		// Positions 2 to 9 place the watch at the edges or corners with a 2-pixel margin; 1 and
		// any unlisted value centre it. The top positions add statusBarHeight so the watch clears
		// the status bar.
		switch ( prefs.position )
		{
			default:
					xi = screenRect.width() / 2; 
					yi= screenRect.height() / 2;
					break;
			case 2:
					// For example, a 1080-wide screen and wi = 300 give xi = 1080 - 150 - 2 = 928.
					xi = screenRect.width() - ( wi / 2 ) - 2;
					yi = statusBarHeight + hi / 2 + 2;
					break;
			case 3:
					xi = screenRect.width() - ( wi / 2 ) - 2;
					yi = screenRect.height() / 2;
					break;
			case 4:
					xi = screenRect.width() - ( wi / 2 ) - 2;
					yi = screenRect.height() - hi / 2 - 2;
					break;
			case 5:
					xi = screenRect.width() / 2 ;
					yi = statusBarHeight + hi / 2 + 2;
					break;
			case 6:
					xi = screenRect.width() / 2 ;
					yi = screenRect.height() - hi / 2 - 2;
					break;
			case 7:
					xi = wi / 2 + 2;
					yi = statusBarHeight + hi / 2 + 2;
					break;
			case 8:
					xi = wi / 2 + 2;
					yi = screenRect.height() / 2;
					break;
			case 9:
					xi = wi / 2 + 2;
					yi = screenRect.height() - hi / 2 - 2;
					break;
		}
    	// Uses screenRect and statusBarHeight, so setScreen should be called before the first draw
    	// for the placement to match the screen.
    	for ( int i = 0; i < BITMAPS; i++)
    		if ( bmps[ i ] != null )
    		{
    			bmps[ i ].setScale( prefs.scale );
    			bmps[ i ].setCenterPosition
    			( 
    				xi + bmpCoords[ i ].x * prefs.scale,
    				yi + bmpCoords[ i ].y * prefs.scale
    			);
    		}
	}
	
	/*********************************************/
	/*    		     Рисование				     */   
	/*********************************************/
	public void draw( Canvas canvas )
	{
		try { 
			Calendar now = Calendar.getInstance();
			int month = now.get( Calendar.MONTH );
			int day = now.get( Calendar.DAY_OF_MONTH );
			int weekDay = now.get( Calendar.DAY_OF_WEEK );
			int hour = now.get( Calendar.HOUR_OF_DAY );
			int minute = now.get( Calendar.MINUTE );
			int second = now.get( Calendar.SECOND );

			long millis = now.getTimeInMillis();
			long seconds = millis / 1000;
			// Whole hours since FULLMOON; integer division drops the part of the current hour.
			long moon = ( millis - FULLMOON ) / 3600000;

			drawing++;
			// Alternates between 0 and -1 on successive frames. Layers 1 to 6 add it to their
			// angles, so they shift slightly from frame to frame.
			int antiBouncePart = ( drawing % 2 ) - 1;
			
			// Новый час или минута вызывает перегенерацию
			if ( updateHour != hour )
			{
				// Both fields must be stored here, or every later frame would see a change and
				// regenerate again.
				updateHour = hour;
				update = true;
			}
			if ( updateMinute != minute )
			{
				updateMinute = minute;
				update = true;
			}
			
			// Полная перегенерация
			if ( update )
			{
				int red = 0;
				int green = 0;
				int blue = 0;

				// 2 gives grey (100,100,100), 3 gives (0,19,164), 4 gives (0x84,0x35,0); any other
				// value, including 1 and 5, leaves black.
				switch  ( prefs.background )
				{
					case 2 : blue = green = red = 100;
						break;
		            case 3 : red = 0;
		            	green = 19;
		            	blue = 164;
		            	break;
		            case 4 : red = 0x84;
		            	green = 0x35;
		            	blue = 0;
		            	break;
				}
	            backPaint.setARGB( 0xFF, red, green, blue );
	            
				// Создает bitmap по механизме рандомизации
				createBitmaps( millis );
			}

			// Вращает числа
			int angle = -( day % 10 ) * 360 / 10;
			// The units digit of the day turns the dial in 36-degree steps, and the sign is
			// negative. Day 27 gives -(7) * 36 = -252.
			bmps[ 1 ].setRotationAngle( angle -  antiBouncePart * 2 );
			// The tens digit turns the other way: day 27 gives 2 * 36 = 72.
			angle = ( day / 10 ) * 360 / 10;
			bmps[ 2 ].setRotationAngle( angle + antiBouncePart * 2  );

			// Месяц как тут любят
			angle = month * 360 / 12;
			bmps[ 3 ].setRotationAngle( angle - antiBouncePart );
			
			// Дни недели пофиг как 
			angle = ( weekDay - 1 ) * 360 / 7;
			bmps[ 4 ].setRotationAngle( angle + antiBouncePart );

			// Фаза луны, и такая солнца
			angle = (int) ( 180 * moon / MOONPERIOD );
			// For example, moon = 354 hours gives 180 * 354 / 708 = 90 degrees.
			bmps[ 5 ].setRotationAngle( angle + antiBouncePart );
			// Noon gives 0 degrees, 18:00 gives 90 and midnight gives -180.
			angle = ( hour - 12 ) * 360 / 24;
			bmps[ 6 ].setRotationAngle( angle + antiBouncePart );
			
			// Maps 0 to 105 degrees and 100 to 255 degrees; a value of 50 gives 180.
			angle = 105 + 150 * Telephonist.getMemory( seconds ) / 100;
			bmps[ 8 ].setRotationAngle( angle );
			angle = 105 + 150 * Telephonist.getStorage( seconds ) / 100;
			bmps[ 9 ].setRotationAngle( angle );
			// Maps 0 to -150 degrees and 100 to 150 degrees; 50 gives 0.
			angle = -150 + 3 * Telephonist.getBattery( seconds );
			bmps[ 10 ].setRotationAngle( angle );

			// Стрелки времени как обычно
			angle = ( ( hour % 12 ) * 60 + minute ) / 2;
	        // The hour hand moves half a degree per minute: 15:30 gives (3 * 60 + 30) / 2 = 105.
	        bmps[ 12 ].setRotationAngle( angle );
	        // The minute hand moves a tenth of a degree per second: minute 30 with second 0 gives
	        // 180.
	        angle = ( minute * 60 + second ) / 10;
	        bmps[ 13 ].setRotationAngle( angle );
	        angle = 6 *second;
	        bmps[ 14 ].setRotationAngle( angle );
	        
			// The background is painted before the layers and covers the whole screenRect, which
			// clears the previous frame.
			if ( backBitmap == null )
			{
				canvas.drawRect( screenRect, backPaint );
			}
			else
			{
				// Рисуем задний фон
				backBitmapRect.set( 0, 0, backBitmap.getWidth(), backBitmap.getHeight() );
				canvas.drawBitmap( backBitmap, backBitmapRect, screenRect, CenteredBitmap.getPaint() );
			}
		} catch ( Exception e ) {
			// Any exception in the block drops the background image, so later frames use the solid
			// colour. The dial layers below are still drawn.
			backBitmap = null;
		}

		// Рисуем оставшиеся сбор
		for ( int i = 0; i < BITMAPS; i++ )
			if ( bmps[ i ] != null )
				bmps[ i ].draw( canvas );
		
		// Переключает режим нормального рисования
		update = false;
	}
	
	/**
	 * Plain offset pair, read only through the bmpCoords table.
	 */
	private class BitmapCoords
	{
		public float x = 0.0F;
		public float y = 0.0F;
		BitmapCoords( float xi, float yi )
		{
			x = xi;
			y = yi;
		}
	}

	/**
	 * Holds the values read by getPreferences; the -1 defaults remain until that method runs.
	 */
	public class WatchPreferences
	{
		// Масштаб часов. Каждый значок (и скобки) масштабируются.
		public float scale = -1.0F;
		// Положение часов на экране
		public int position = -1;
	 	// Смена картинок (мин.)
		public int  changeMode = -1;  
		// Фон экрана 1 = black, 2 = grey, 3 = blue, 4 = brown, 5 = image.
		public int background = -1;
		// Пикчер если есть
		public String image = "";
		// Составляющие часов
		public boolean[]  bodies = new boolean[ Resourcer.BITMAPRIDS_BODY.length ];
		public boolean[]  decors = new boolean[ Resourcer.BITMAPRIDS_DECOR.length ];
		/**
		 * Sized one past the hour artwork, because the extra last slot holds the mix flag. Moons
		 * follows the same pattern.
		 */
		public boolean[]  arrows =  new boolean[ Resourcer.BITMAPRIDS_HOUR.length + 1 ];
		public boolean[]  moons =  new boolean[ Resourcer.BITMAPRIDS_MOON.length + 1 ];  
	}

	// Настройки
	private WatchPreferences prefs = new WatchPreferences();
}

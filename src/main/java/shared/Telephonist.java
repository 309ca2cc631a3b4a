/*
 * Supplies battery, free-RAM and free-storage percentages from static state shared by all callers.
 * start() must run first: it keeps the context, registers a battery-change receiver and reads
 * total RAM. stop() unregisters that receiver. Memory and storage values are recomputed at most
 * once every EVERYSEC units of the caller-supplied sec counter and otherwise returned from cache.
 * When IMITATOR is set, every getter returns sec % 100 instead of real data.
 */
package shared;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

public class Telephonist
{
    /**
     * Minimum gap in sec units between refreshes; with memorySec at 10, calls at sec 10 to 12
     * return the cached value and sec 13 recomputes.
     */
    private static final long    EVERYSEC    = 3;
    private static final boolean IMITATOR    = false;
	/**
	 * Shared by start() and stop(); the setup in start() runs only while this is false.
	 */
	private static boolean       started     = false; 
	private static Context       context     = null;
	private static BatteryReceiver batteryReceiver = null;
	private static int           battery     = 0;
	private static int           memory      = 0; 
	private static int           storage     = 0;
	private static long          totalRAM    = 0;
	private static long          totalStorageBlocks = 0;
	private static long          memorySec   = 0;
	private static long          storageSec  = 0;
	
    private Telephonist() {}
    
    public static void stop() {
    	if (started) { 
    		if(IMITATOR == false) 
    	        if(context != null) {
    		    	// Receiver is cleared so a later start() registers a fresh one.
    		    	if(batteryReceiver !=null) context.unregisterReceiver(batteryReceiver);
    	            batteryReceiver = null; }
            started = false; 
    	}
    }
        
    /**
     * Returns whether the monitor is running. started becomes true only after every setup step
     * succeeds, so a failed attempt returns false and the next call runs setup again.
     */
    public static boolean start(Context ctx) {
    	if (started == false) {
    		battery = 0;
    		// Resetting totalStorageBlocks makes the next storage refresh re-read the block count.
    		totalRAM = totalStorageBlocks = 0;
    		try { context = ctx; 
                  if(context != null) {
                	  if(IMITATOR == false) { 
                	      batteryReceiver = new BatteryReceiver();
	                      context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	                      BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);                   
	                      String load = reader.readLine();                  
	                      reader.close();     
	                      
	                      String[] params = load.split("\\s+");
	                      // The first line of /proc/meminfo has the form "MemTotal: <n> kB", so
	                      // the second whitespace-separated token is total RAM in kilobytes.
	                      totalRAM = Integer.valueOf(params[1]);	                
                	  }
                      started = true;    		
    		        }
    	    } catch(Exception e) {} 
    	}
    	return started;
    }

    private static int getImitator(long sec) { return (started == false) ? 0 : ((int)(sec % 100)); }
    
    public static int getBattery(long sec) { return (IMITATOR == false) ? battery : getImitator(sec); }
    
    public static int getMemory(long sec) { 
    	if (IMITATOR != false) return getImitator(sec); 
    	if (sec < (memorySec + EVERYSEC)) 
    		return memory; 
        else {
            memorySec = sec;        	
            {
	    		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    		am.getMemoryInfo(mi);
	    		// availMem is in bytes; dividing by 1024 gives kilobytes to match totalRAM.
	    		long availableKB = mi.availMem / 1024;
	    		
	    		long percentAvailable = 0;
	    		if (totalRAM > 0)
	    			percentAvailable = (100 * availableKB) / totalRAM;    			
	    		// Any result outside 0..100 is reported as 0, not clamped to the nearest bound.
	    		if (percentAvailable > 100) percentAvailable = 0;
	    		if (percentAvailable < 0) percentAvailable = 0;
	    		memory = (int)percentAvailable;    		
            }
            return memory; 
        }
    }

    public static int getStorage(long sec) { 
    	if (IMITATOR != false) return getImitator(sec); 
    	if (sec < (storageSec + EVERYSEC)) 
    		return storage; 
        else {
            storageSec = sec;
            {
            	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            	long availableBlocks = 0;
            	// the long-returning StatFs methods exist only from API 18 on
            	try {
            		// Reflection tells whether the platform has the long-returning StatFs methods;
            		// a NoSuchMethodException selects the older int-based calls.
            		stat.getClass().getMethod("getBlockCountLong");
            		availableBlocks = getStorageBlocks_API18(stat);
            	} catch (NoSuchMethodException ex) {
            		availableBlocks = getStorageBlocks_API8(stat);
            	}            	
	    		long percentAvailable = 0;
	    		if (totalStorageBlocks > 0)
	    			percentAvailable = (100 * availableBlocks) / totalStorageBlocks;	    		
	    		if (percentAvailable > 100) percentAvailable = 0;
	    		if (percentAvailable < 0) percentAvailable = 0;
	    		storage = (int)percentAvailable;    		
            }
            return storage; 
        }
    }
    
    private static long getStorageBlocks_API8(StatFs stat) {
    	long availableBlocks = 0;
    	try {
    		// The total block count is read only once per start(), then reused while it stays
    		// positive.
    		if(totalStorageBlocks <= 0) totalStorageBlocks = stat.getBlockCount();	
		    availableBlocks = stat.getAvailableBlocks();
    	} catch(Exception ex) {}
    	return availableBlocks;
    }
    
    @TargetApi(18)
    private static long getStorageBlocks_API18(StatFs stat) {
    	long availableBlocks = 0;
    	try { if(totalStorageBlocks <= 0) totalStorageBlocks = stat.getBlockCountLong();
    	      availableBlocks = stat.getAvailableBlocksLong();
    	} catch(Exception ex) {}
    	return availableBlocks;
    }

    
    private static class BatteryReceiver extends BroadcastReceiver
    {
    	@Override
        public void onReceive(Context c, Intent intent) { 
		    try {
		    	    int level = intent.getIntExtra("level", -1);
		            int scale = intent.getIntExtra("scale", -1);
		    	    // Scales level against the intent's scale, e.g. level 3 of scale 5 gives 60.
		    	    // Any exception sets the value to 0.
		    	    battery = (level * 100) / scale; 
	    	    } catch(Exception e) { battery = 0; }
        }
    }

}

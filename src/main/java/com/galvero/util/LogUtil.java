/*
 * Wraps android.util.Log and sends every message under the single tag "afsdk". D, I, W and E are
 * compile-time switches for each level. errorLogEnabled can turn off the error methods at run
 * time.
 */
package com.galvero.util;

import android.util.Log;

public class LogUtil {
	public static boolean UseExternalLogger;	

	private static final String TAG = "afsdk";
	
	// log level enable
	private static final boolean D = true;
	private static final boolean I = true;
	private static final boolean W = true;
	private static final boolean E = true;
	
	static boolean errorLogEnabled = true;	

	public static void d(String msg) {		
		
		if ( D ) Log.d(TAG, msg);		
		
	}

	public static void e(String msg)	
	{
		// If the logging call throws, the exception's message is logged in place of msg.
		try
		{
			if ( errorLogEnabled && E ) Log.e(TAG, msg);
		}
		catch (Exception ex)
		{		
			Log.e(TAG, ex.getMessage() );
		}
	}
	
	public static void e(String msg, Exception msg2)
	{
		if ( errorLogEnabled && E ) Log.e(TAG, msg, msg2);
	}
	
	public static void i(String msg)
	{		
		if ( I ) Log.i(TAG, msg);
	}

	public static void w(String msg) {		
		if ( W ) Log.w(TAG, msg);
	}

	/**
	 * The tag argument is not used; output still goes under TAG and ignores the D switch.
	 */
	public static void d(String tag, String msg) {

		Log.d(TAG, msg);		
	}
		
	public static void i(String tag, String msg) {

		Log.i(TAG, msg);		
	}
	
	public static void w(String tag, String msg) {
			
		Log.w(TAG, msg);		
	}

}

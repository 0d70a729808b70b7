/*
 * Holds the shared log tag, exception logging, and conversion of an ActionScript array into a Java
 * string array.
 */
package com.elsarix.core.utils;

import android.util.Log;

import com.adobe.fre.FREArray;

public class FREUtils
{
	public static final String TAG = "com.elsarix.core";


	public static void handleException( Exception e )
	{
		Log.e( TAG, "exception", e );
	}


	/**
	 * Reads each element in order with getAsString, and any FRE exception from an element goes to
	 * the caller.
	 */
	public static String[] GetObjectAsArrayOfStrings( FREArray array ) throws Exception
	{
		String[] result = new String[ (int) array.getLength() ];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = array.getObjectAt( i ).getAsString();
		}
		return result;
	}

}

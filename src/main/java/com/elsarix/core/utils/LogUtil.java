/*
 * Writes a debug line under the extension id with the tag as prefix, for example "Tag: setup( code
 * )".
 */
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
	public static void d( String extensionId, String tag, String format, Object... args )
	{
		Log.d( extensionId, tag + ": " + String.format( format, args ) );
	}
}

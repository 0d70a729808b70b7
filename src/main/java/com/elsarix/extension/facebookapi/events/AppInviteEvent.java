/*
 * Turns a Bundle into a flat JSON object of its keys and values, giving {} for null. Error JSON is
 * built as {"errorCode":3,"message":"..."} with the message quoted.
 */
package com.elsarix.extension.facebookapi.events;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppInviteEvent
{
	public static String formatForEvent( Bundle data )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		if (data != null)
		{
			for (String key : data.keySet())
			{
				event.put( key, data.get( key ) );
			}
		}
		return new JSONObject( event ).toString();
	}

	public static String formatErrorForEvent( int errorCode, String message )
	{
		return "{\"errorCode\":" + errorCode + ",\"message\":" + JSONObject.quote( message ) + "}";
	}
}

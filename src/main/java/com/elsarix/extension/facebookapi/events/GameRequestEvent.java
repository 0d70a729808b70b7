/*
 * Builds the JSON strings for game request events: a success object with requestId and recipients,
 * or an error object with a numeric errorCode and an escaped message.
 */
package com.elsarix.extension.facebookapi.events;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRequestEvent
{
	public static String formatForEvent( String requestId, List<String> recipients )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put( "requestId", requestId );
		event.put( "recipients", recipients );
		return new JSONObject( event ).toString();
	}

	public static String formatErrorForEvent( int errorCode, String message )
	{
		return "{\"errorCode\":" + errorCode + ",\"message\":" + JSONObject.quote( message ) + "}";
	}
}

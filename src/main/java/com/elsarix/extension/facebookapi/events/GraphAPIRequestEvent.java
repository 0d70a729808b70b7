/*
 * Serialises Graph API request outcomes to JSON strings; both the success and the error form carry
 * the identifier key, with data on success, or errorCode and message taken from the SDK error
 * otherwise.
 */
package com.elsarix.extension.facebookapi.events;

import com.facebook.FacebookRequestError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphAPIRequestEvent
{
	public static String formatForEvent( String identifier, Object data )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put( "identifier", identifier );
		event.put( "data", data );
		return new JSONObject( event ).toString();
	}

	public static String formatErrorForEvent( String identifier, FacebookRequestError error )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put( "identifier", identifier );
		event.put( "errorCode", error.getErrorCode() );
		event.put( "message", error.getErrorMessage() );
		return new JSONObject( event ).toString();
	}
}

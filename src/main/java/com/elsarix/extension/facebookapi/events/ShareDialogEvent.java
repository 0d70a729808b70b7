/*
 * Produces JSON for share dialog events: a one-key postId object on success, or errorCode and
 * message on failure.
 */
package com.elsarix.extension.facebookapi.events;

import org.json.JSONObject;

import java.util.Collections;

public class ShareDialogEvent
{
	public static String formatForEvent( String postId )
	{
		return new JSONObject( Collections.singletonMap( "postId", postId ) ).toString();
	}

	public static String formatErrorForEvent( int errorCode, String message )
	{
		return "{\"errorCode\":" + errorCode + ",\"message\":" + JSONObject.quote( message ) + "}";
	}
}

/*
 * Builds session event JSON from an access token and a profile. Either may be null, and then it
 * adds no keys.
 */
package com.elsarix.extension.facebookapi.events;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FacebookAPISessionEvent
{
	public static String formatForSessionEvent( AccessToken accessToken, Profile profile )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		if (accessToken != null)
		{
			event.put( "accessToken", accessToken.getToken() );
			event.put( "userId", accessToken.getUserId() );
			// The expiry is in milliseconds since the epoch, taken from Date.getTime().
			event.put( "expirationTimestamp", accessToken.getExpires().getTime() );
			// The permission collections are written by JSONObject as JSON arrays.
			event.put( "permissions", accessToken.getPermissions() );
			event.put( "declinedPermissions", accessToken.getDeclinedPermissions() );
		}
		if (profile != null)
		{
			event.put( "profileId", profile.getId() );
			event.put( "name", profile.getName() );
		}
		return new JSONObject( event ).toString();
	}

	/**
	 * errorCode is unquoted and the message quoted, the same shape the other event helpers use.
	 */
	public static String formatForSessionErrorEvent( int errorCode, String message )
	{
		return "{\"errorCode\":" + errorCode + ",\"message\":" + JSONObject.quote( message ) + "}";
	}
}

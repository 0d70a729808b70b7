/*
 * Builds the JSON strings sent with Account Kit events. A login result gives accountId and token
 * only when it has an access token, plus the authorization code. JSONObject drops null values, so
 * a result with neither gives {}.
 */
package com.elsarix.extension.facebookapi.events;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AccountKitEvent
{
	public static String formatForLoginEvent( AccountKitLoginResult result )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		if (result.getAccessToken() != null)
		{
			event.put( "accountId", result.getAccessToken().getAccountId() );
			event.put( "token", result.getAccessToken().getToken() );
		}
		event.put( "code", result.getAuthorizationCode() );
		return new JSONObject( event ).toString();
	}

	public static String formatForAccountEvent( Account account )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put( "id", account.getId() );
		event.put( "email", account.getEmail() );
		// A missing phone number is put as null and so leaves the key out of the JSON.
		event.put( "phoneNumber", account.getPhoneNumber() == null ? null : account.getPhoneNumber().toString() );
		return new JSONObject( event ).toString();
	}

	public static String formatErrorForEvent( AccountKitError error )
	{
		// errorCode is written unquoted and the message JSON-quoted, for example
		// {"errorCode":15,"message":"Try again"}.
		return "{\"errorCode\":" + error.getDetailErrorCode() + ",\"message\":" + JSONObject.quote( error.getUserFacingMessage() ) + "}";
	}
}

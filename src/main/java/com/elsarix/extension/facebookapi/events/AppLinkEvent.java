/*
 * Converts app link data into the JSON event payload, and null data gives {}.
 */
package com.elsarix.extension.facebookapi.events;

import android.os.Bundle;

import com.facebook.applinks.AppLinkData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppLinkEvent
{
	/**
	 * The app link's target and ref, and its al_applink_data as JSON in dataJSON
	 */
	public static String formatForEvent( AppLinkData appLinkData )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		if (appLinkData != null)
		{
			event.put( "targetUrl", appLinkData.getTargetUri() == null ? null : appLinkData.getTargetUri().toString() );
			event.put( "ref", appLinkData.getRef() );
			event.put( "promotionCode", appLinkData.getPromotionCode() );
			// dataJSON holds JSON as a string inside the outer JSON, so the receiver parses it a
			// second time.
			event.put( "dataJSON", toJSON( appLinkData.getArgumentBundle() ).toString() );
		}
		return new JSONObject( event ).toString();
	}

	/**
	 * Nested bundles become nested objects by recursion, so a bundle with a=1 and a bundle b
	 * holding c=2 gives {"a":1,"b":{"c":2}}. Other values go in as they are, and null values are
	 * dropped.
	 */
	private static JSONObject toJSON( Bundle bundle )
	{
		Map<String, Object> values = new HashMap<String, Object>();
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				Object value = bundle.get( key );
				values.put( key, value instanceof Bundle ? toJSON( (Bundle) value ) : value );
			}
		}
		return new JSONObject( values );
	}
}

/*
 * Converts ActionScript objects handed to the extension into Java values: named properties into a
 * ShareContent, and parallel key and value arrays into an Android Bundle. Properties are read only
 * when hasOwnProperty finds them, so missing ones fall back to a default or null instead of
 * throwing, while a property of the wrong type still throws out to the caller.
 */
package com.elsarix.extension.facebookapi.util;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.controller.share.ShareContent;

import java.util.Arrays;
import java.util.List;

public class FacebookAPIFREUtils
{
	public static boolean hasOwnProperty( FREObject object, String name )
	{
		try
		{
			// Both an exception from getProperty and a property whose value is null count as
			// absent.
			return object.getProperty( name ) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}



	/**
	 * Reads the ActionScript share content object's fields into a ShareContent
	 */
	public static ShareContent objectToShareContent( FREObject object ) throws Exception
	{
		ShareContent content = new ShareContent();
		// Only contentType keeps the default ShareContent gives it; every other absent field
		// becomes null.
		content.contentType        = getString( object, "contentType", content.contentType );
		content.contentDescription = getString( object, "contentDescription", null );
		content.contentTitle       = getString( object, "contentTitle", null );
		content.imageUrl           = getString( object, "imageUrl", null );
		content.quote              = getString( object, "quote", null );
		content.imageUrls          = getStrings( object, "imageUrls" );
		content.videoUrl           = getString( object, "videoUrl", null );
		content.videoUrls          = getStrings( object, "videoUrls" );
		content.contentUrl         = getString( object, "contentUrl", null );
		content.peopleIds          = getStrings( object, "peopleIds" );
		content.ref                = getString( object, "ref", null );
		content.placeId            = getString( object, "placeId", null );
		content.shareHashTag       = getString( object, "shareHashTag", null );
		return content;
	}



	/**
	 * Pairs each key with its value, a string or else a number
	 */
	public static Bundle keyValueArraysToBundleOfStringOrDouble( FREArray keys, FREArray values ) throws Exception
	{
		Bundle bundle = new Bundle();
		// Runs over the keys' length, reading values at the same indexes; a repeated key replaces
		// the earlier entry in the Bundle.
		for (int i = 0; i < keys.getLength(); i++)
		{
			String key = keys.getObjectAt( i ).getAsString();
			FREObject value = values.getObjectAt( i );
			try
			{
				// Each value is tried as a string first and a type mismatch stores it as a double:
				// keys level and score with values easy and 42.5 give a string level and a double
				// score.
				bundle.putString( key, value.getAsString() );
			}
			catch (FRETypeMismatchException e)
			{
				bundle.putDouble( key, value.getAsDouble() );
			}
		}
		return bundle;
	}



	private static String getString( FREObject object, String name, String fallback ) throws Exception
	{
		return hasOwnProperty( object, name ) ? object.getProperty( name ).getAsString() : fallback;
	}



	private static List<String> getStrings( FREObject object, String name ) throws Exception
	{
		// An absent property gives null, not an empty list; the list comes from Arrays.asList and
		// so has a fixed size.
		return hasOwnProperty( object, name )
				? Arrays.asList( FREUtils.GetObjectAsArrayOfStrings( (FREArray) object.getProperty( name ) ) )
				: null;
	}

}

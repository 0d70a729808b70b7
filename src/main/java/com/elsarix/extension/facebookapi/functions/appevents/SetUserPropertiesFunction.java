/*
 * Sets user properties for a native-extension call by building a Bundle from the keys and values
 * arrays on args[0]. The Bundle is passed to the controller's appEvents handler, and its success
 * flag goes back as a boolean.
 */
package com.elsarix.extension.facebookapi.functions.appevents;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;

public class SetUserPropertiesFunction
		implements FREFunction
{
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Still null if building the Bundle or the boxing throws.
		FREObject result = null;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;
			
			boolean success = false;
			// Skipped entirely when ctx.v is false, leaving success false.
			if (ctx.v)
			{
				final Bundle properties 	= FacebookAPIFREUtils.keyValueArraysToBundleOfStringOrDouble(
						(FREArray)args[0].getProperty( "keys" ), 
						(FREArray)args[0].getProperty( "values" ) 
						);	
				success = ctx.controller().appEvents().setUserProperties( properties );
			}
			
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}

	           
}

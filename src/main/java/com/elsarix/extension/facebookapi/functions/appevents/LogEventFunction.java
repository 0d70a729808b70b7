/*
 * Logs a named app event for a native-extension call. args[0] supplies eventName and valueToSum.
 * The parallel keys and values arrays on args[1] become a Bundle of parameters. The controller's
 * appEvents logger reports success, which goes back as a boolean.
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

public class LogEventFunction
		implements FREFunction
{
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Remains null when any step throws, for example a missing property or a non-array keys
		// value, so the caller gets null instead of false.
		FREObject result = null;
		
		boolean success = false;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;
			// Without ctx.v no argument is read and the call returns false.
			if (ctx.v)
			{
				final String eventName 		= args[0].getProperty( "eventName" ).getAsString();
				final double valueToSum     = args[0].getProperty( "valueToSum" ).getAsDouble();
				final Bundle params			= FacebookAPIFREUtils.keyValueArraysToBundleOfStringOrDouble(
						(FREArray)args[1].getProperty( "keys" ), 
						(FREArray)args[1].getProperty( "values" ) 
						);	
				
				success = ctx.controller().appEvents().logEvent( eventName, valueToSum, params );
			}
			
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}

		return result;
	} // call()
	
} // LogEventFunction

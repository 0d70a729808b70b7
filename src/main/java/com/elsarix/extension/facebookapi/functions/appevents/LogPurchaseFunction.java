/*
 * Logs a purchase for a native-extension call. args[0] supplies purchaseAmount and currency. The
 * keys and values arrays on args[1] are turned into a Bundle of extra parameters. The controller's
 * appEvents logger returns a success flag, which is handed back as a boolean.
 */
package com.elsarix.extension.facebookapi.functions.appevents;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;

public class LogPurchaseFunction
		implements FREFunction
{
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		
		boolean success = false;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;
			// When ctx.v is false the arguments are ignored and false is returned.
			if (ctx.v)
			{
				final double purchaseAmount = args[0].getProperty( "purchaseAmount" ).getAsDouble();
				final String currency 		= args[0].getProperty( "currency" ).getAsString();
				final Bundle params			= FacebookAPIFREUtils.keyValueArraysToBundleOfStringOrDouble(
						(FREArray)args[1].getProperty( "keys" ), 
						(FREArray)args[1].getProperty( "values" ) 
						);	
				
				success = ctx.controller().appEvents().logPurchase( purchaseAmount, currency, params );
			}
			
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			// The exception is only printed to standard error here, and the call returns null.
			e.printStackTrace();
		}

		return result;
	}
	
} // LogPurchaseFunction

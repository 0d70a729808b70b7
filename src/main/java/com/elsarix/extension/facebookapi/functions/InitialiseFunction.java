/*
 * Starts the SDK with the given app id, then initialises the controller with the same id and
 * returns whether that succeeded.
 */
package com.elsarix.extension.facebookapi.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.facebook.FacebookSdk;

public class InitialiseFunction
		implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;

			boolean success = false;
			if (ctx.v)
			{
				// If args[0] is null this line throws, so the call returns null rather than false.
				final String appId = args[0].getAsString();

				// The controller's session trackers need the SDK running, with the app id given here
				FacebookSdk.setApplicationId( appId );
				FacebookSdk.sdkInitialize( ctx.getActivity().getApplicationContext() );
				success = ctx.controller().initialise( appId );
			}

			// False means either ctx.v was false or the controller refused the id.
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}

}

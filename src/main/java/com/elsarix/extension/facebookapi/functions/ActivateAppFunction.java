/*
 * Exposes app activation to the native extension caller, returning the controller's Boolean
 * result.
 */
package com.elsarix.extension.facebookapi.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

public class ActivateAppFunction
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
			// When ctx.v is false the controller is skipped and false is returned.
			if (ctx.v)
			{
				final String key = args[0] == null ? null : args[0].getAsString();
				success = ctx.controller().activateApp( key );
			}

			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			// Any failure, such as an empty args array, leaves result null instead of a Boolean.
			FREUtils.handleException(e);
		}
		return result;
	}

}

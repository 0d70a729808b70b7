/*
 * Answers a native-extension call with a boolean saying whether the account kit reports support,
 * giving false without asking it when ctx.v is not set.
 */
package com.elsarix.extension.facebookapi.functions.accountkit;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

public class IsSupportedFunction
		implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null if the cast or the check throws, so the caller then gets null rather than
		// false.
		FREObject result = null;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;

			boolean isSupported = false;
			if (ctx.v)
			{
				isSupported = ctx.accountKit().isSupported();
			}

			result = FREObject.newObject( isSupported );
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}


}

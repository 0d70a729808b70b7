/*
 * Reads the permission list, a read flag and an optional login behaviour from the call arguments,
 * passes them to the controller's session creation and returns its Boolean result.
 */
package com.elsarix.extension.facebookapi.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREArray;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

public class CreateSessionFunction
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
				// args[0] must be an FREArray; any other type throws ClassCastException, which is
				// caught below so the call returns null.
				final String[] permissions  = FREUtils.GetObjectAsArrayOfStrings( (FREArray) args[0] );
				final boolean  read         = args[1].getAsBool();
				final String   loginBehavior = args[2] == null ? null : args[2].getAsString();
				success = ctx.controller().createSession( permissions, read, loginBehavior );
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

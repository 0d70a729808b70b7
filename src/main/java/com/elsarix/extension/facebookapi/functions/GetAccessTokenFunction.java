/*
 * Returns the current access token string to the caller, or null when none is available.
 */
package com.elsarix.extension.facebookapi.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.facebook.AccessToken;

public class GetAccessTokenFunction
		implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			final FacebookAPIContext ctx = (FacebookAPIContext) context;

			if (ctx.v)
			{
				AccessToken accessToken = ctx.controller().getAccessToken();
				// Null is also returned when ctx.v is false or an exception occurs, so callers
				// cannot tell these cases from having no token.
				if (accessToken != null)
				{
					result = FREObject.newObject( accessToken.getToken() );
				}
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException(e);
		}
		return result;
	}

}

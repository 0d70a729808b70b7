/*
 * Reports whether the Graph API controller is supported, as a boolean. When ctx.v is false it
 * answers false without consulting the controller. If anything throws, handleException receives
 * the error and null is returned instead of a boolean.
 */
package com.elsarix.extension.facebookapi.functions.graphapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

public class IsSupportedFunction implements FREFunction 
{
	/*
	 * (non-Javadoc)
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext, com.adobe.fre.FREObject[])
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			FacebookAPIContext ctx = (FacebookAPIContext)context;

			boolean isSupported = false;
			if ( ctx.v )
			{
				isSupported = ctx.controller().graphAPI().isSupported();
			}
			result = FREObject.newObject( isSupported );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}
	
}

/*
 * Asks the message-dialog controller whether it can show a given content type and returns the
 * answer as a boolean. The first argument is read as a string. A null argument or a false ctx.v
 * gives false, while an exception, such as getAsString failing on a non-string argument, yields
 * null.
 */
package com.elsarix.extension.facebookapi.functions.share;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

public class MessageDialog_CanShowFunction implements FREFunction 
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

			boolean canShow = false;
			if ( ctx.v && args[0] != null )
			{
				String contentType = args[0].getAsString();
				canShow = ctx.controller().messageDialog().canShow( contentType );
			}
			result = FREObject.newObject( canShow );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}
	
}

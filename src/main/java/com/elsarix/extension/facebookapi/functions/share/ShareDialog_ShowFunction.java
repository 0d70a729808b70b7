/*
 * Converts the first argument into a ShareContent through FacebookAPIFREUtils and asks the
 * share-dialog controller to show it, returning the result as a boolean.
 */
package com.elsarix.extension.facebookapi.functions.share;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.controller.share.ShareContent;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;

public class ShareDialog_ShowFunction implements FREFunction 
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

			boolean success = false;
			if ( ctx.v && args[0] != null )
			{
				// Unlike the game-request call, a failure while converting here has no inner
				// catch, so it reaches the outer catch and the call returns null rather than
				// false.
				ShareContent content = FacebookAPIFREUtils.objectToShareContent( args[0] );
				success = ctx.controller().shareDialog().show( content );
			}
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}
	
	
}

/*
 * Bridges a native-extension call to the app-invite controller: it parses the caller's dataJSON
 * property into a JSONObject, passes it to openReferer, and returns that boolean, or false when
 * ctx.v is false.
 */
package com.elsarix.extension.facebookapi.functions.appinvites;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;

import org.json.JSONObject;

public class AppLinks_OpenReferer implements FREFunction
{

	/*
	 * (non-Javadoc)
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext, com.adobe.fre.FREObject[])
	 */
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		FREObject result = null;
		try
		{
			FacebookAPIContext ctx = (FacebookAPIContext)context;

			boolean success = false;
			if (ctx.v)
			{
				// Malformed JSON or a missing dataJSON property throws here, and the catch below
				// then leaves result null instead of a boolean.
				String appLinkDataJSON = args[0].getProperty("dataJSON").getAsString();
				JSONObject appLinkData = new JSONObject(appLinkDataJSON);
				
				success = ctx.controller().appInvite().openReferer( appLinkData );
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

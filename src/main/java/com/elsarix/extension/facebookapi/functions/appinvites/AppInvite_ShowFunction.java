/*
 * Builds an AppInviteContent from the properties of the object in args[0] and asks the app invite
 * controller to show it, returning the boolean it reports. Properties the object lacks are left
 * unset on the builder. False comes back when ctx.v is false, when args[0] is null, or when
 * building or showing throws.
 */
package com.elsarix.extension.facebookapi.functions.appinvites;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;
import com.facebook.share.model.AppInviteContent;

public class AppInvite_ShowFunction implements FREFunction 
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
			// An empty args array makes args[0] throw, so the outer catch leaves result null.
			if ( ctx.v && args[0] != null )
			{
				// This inner catch keeps success false and lets newObject still run, so a failed
				// build or show gives false rather than null.
				try
				{
					AppInviteContent content = objectToContent( args[0] );
					success = ctx.controller().appInvite().show( content );
				}
				catch (Exception e)
				{
					FREUtils.handleException( e );
				}
			}
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}


	/**
	 * Each property is read only when the object owns it, so absent fields keep the builder's
	 * defaults.
	 */
	AppInviteContent objectToContent( FREObject object ) throws Exception
	{
		AppInviteContent.Builder builder = new AppInviteContent.Builder();
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "appLinkUrl" ))
			builder.setApplinkUrl( object.getProperty("appLinkUrl").getAsString() );
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "previewImageUrl" ))
		{
			String previewImageUrl = object.getProperty("previewImageUrl").getAsString();
			builder.setPreviewImageUrl( previewImageUrl );
		}
		
		// Promotion details need both text and code; either one alone is ignored.
		if (FacebookAPIFREUtils.hasOwnProperty( object, "promotionText" ) &&
			FacebookAPIFREUtils.hasOwnProperty( object, "promotionCode" ))
		{
			String promotionText = object.getProperty("promotionText").getAsString();
			String promotionCode = object.getProperty("promotionCode").getAsString();
			builder.setPromotionDetails( promotionText, promotionCode );
		}
	
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "destination" ))
		{
			String destination = object.getProperty("destination").getAsString();
			// Any other destination string, such as "email", leaves the destination unset.
			if ("facebook".equals(destination))
			{
				builder.setDestination( AppInviteContent.Builder.Destination.FACEBOOK );
			}
			else if ("messenger".equals(destination))
			{
				builder.setDestination( AppInviteContent.Builder.Destination.MESSENGER );
			}
		}
		
		return builder.build();
	}
	
	
}

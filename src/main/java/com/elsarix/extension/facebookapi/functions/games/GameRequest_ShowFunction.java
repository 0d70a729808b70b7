/*
 * Turns a script-side object into a GameRequestContent and asks the game-request controller to
 * show it, returning a boolean to the caller. objectToContent copies only the properties the
 * object owns, so absent fields stay unset on the builder. The call returns false when ctx.v is
 * false or the argument is null. It also returns false when building or showing fails, because the
 * inner catch leaves success unchanged; only a failure outside that catch returns null.
 */
package com.elsarix.extension.facebookapi.functions.games;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;

public class GameRequest_ShowFunction implements FREFunction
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
			if (ctx.v && args[0] != null)
			{
				try
				{
					GameRequestContent content = objectToContent( args[0] );
					success = ctx.controller().gameRequest().show( content );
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

	
	GameRequestContent objectToContent( FREObject object ) throws Exception
	{
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "message" ))
			builder.setMessage( object.getProperty( "message" ).getAsString() );
		
		// The recipients value is cast to FREArray, so a non-array value throws a
		// ClassCastException, which the inner catch in call turns into a false result.
		if (FacebookAPIFREUtils.hasOwnProperty( object, "recipients" ))
			builder.setRecipients( Arrays.asList( FREUtils.GetObjectAsArrayOfStrings( (FREArray) object.getProperty( "recipients" ) ) ) );

		if (FacebookAPIFREUtils.hasOwnProperty( object, "data" ))
			builder.setData( object.getProperty( "data" ).getAsString() );

		if (FacebookAPIFREUtils.hasOwnProperty( object, "title" ))
			builder.setTitle( object.getProperty( "title" ).getAsString() );
		

		if (FacebookAPIFREUtils.hasOwnProperty( object, "actionType" ))
		{
			String actionType = object.getProperty( "actionType" ).getAsString();
			// Unrecognised actionType strings are ignored and the builder keeps its default; for
			// example "ActionTypeGift" matches none of the three branches and sets nothing.
			if ("ActionTypeSend".equals( actionType ))
			{
				builder.setActionType( GameRequestContent.ActionType.SEND );
			}
			else if ("ActionTypeAskFor".equals( actionType ))
			{
				builder.setActionType( GameRequestContent.ActionType.ASKFOR );
			}
			else if ("ActionTypeTurn".equals( actionType ))
			{
				builder.setActionType( GameRequestContent.ActionType.TURN );
			}
		}
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "filters" ))
		{
			String filters = object.getProperty( "filters" ).getAsString();
			// Filters map the same way: only these two strings set a filter, and any other value
			// leaves it unset.
			if ("FilterTypeAppUsers".equals( filters ))
			{
				builder.setFilters( GameRequestContent.Filters.APP_USERS );
			}
			else if ("FilterTypeAppNonUsers".equals( filters ))
			{
				builder.setFilters( GameRequestContent.Filters.APP_NON_USERS );
			}
		}
		
		if (FacebookAPIFREUtils.hasOwnProperty( object, "objectId" ))
			builder.setObjectId( object.getProperty( "objectId" ).getAsString() );

		// An object with none of the recognised properties still builds content, just with none of
		// these fields set.
		return builder.build();
	}
	
}

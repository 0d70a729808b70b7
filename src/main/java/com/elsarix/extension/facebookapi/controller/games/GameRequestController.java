/*
 * Shows the Facebook game-request dialog for the extension and reports its outcome as events
 * through the shared IExtensionContext. show builds a new dialog on each call, registers a
 * callback with the CallbackManager supplied at construction, then shows the content. The callback
 * turns success, cancel or error into an event name under facebookapi:gamerequest:dialog: plus a
 * payload. Both references stay in place until dispose clears them.
 */
package com.elsarix.extension.facebookapi.controller.games;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.events.GameRequestEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

public class GameRequestController
{
	public static final String TAG = GameRequestController.class.getSimpleName();

	
	
	public GameRequestController( IExtensionContext extensionContext, CallbackManager callbackManager )
	{
		_extContext = extensionContext;
		_callbackManager = callbackManager;
	}
	

	
	/**
	 * Nulls both references; a dialog callback firing afterwards still reads _extContext.
	 */
	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
	}
	
	
	
	public boolean canShow()
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "canShow()" );
		return GameRequestDialog.canShow();
	}

	
	/**
	 * Returns false without building a dialog when canShow is false; true only means the dialog
	 * was asked to show.
	 */
	public boolean show( GameRequestContent content )
	{
		boolean result = false;
		LogUtil.d( FacebookAPIExtension.ID, TAG, "show()" );
		
        if ( canShow() )
        {
	        GameRequestDialog gameRequestDialog = new GameRequestDialog(_extContext.getActivity());
			
			gameRequestDialog.registerCallback( _callbackManager,
			
					new FacebookCallback<GameRequestDialog.Result>() 
					{
						@Override
						public void onSuccess( GameRequestDialog.Result result ) 
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onSuccess(): %s", result.getRequestId() );
							// Unlike the invite controller, success forwards the request id and
							// its recipients to the event formatter.
							_extContext.dispatchEvent( "facebookapi:gamerequest:dialog:completed", 
									GameRequestEvent.formatForEvent( result.getRequestId(), result.getRequestRecipients() ) );
						}

						@Override
						public void onCancel() 
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onCancel()" );
							// A cancel carries an empty string as payload.
							_extContext.dispatchEvent( "facebookapi:gamerequest:dialog:cancelled", "" );
						}

						@Override
						public void onError( FacebookException error ) 
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onError( %s )", error.getMessage() );
							// Errors always use code -1 with the exception's localized message.
							_extContext.dispatchEvent( "facebookapi:gamerequest:dialog:error",
									GameRequestEvent.formatErrorForEvent( -1, error.getLocalizedMessage() ));
						}
				    });
			
			gameRequestDialog.show( content );
			result = true;
        }
        
		return result;
	}
	
	

	private IExtensionContext _extContext;
	private CallbackManager _callbackManager;

}

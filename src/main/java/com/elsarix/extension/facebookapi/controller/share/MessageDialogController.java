/*
 * Opens the Messenger share dialog for a ShareContent request and reports the result as extension
 * events. show converts the request to an SDK content object and checks its type with canShow. It
 * then opens a MessageDialog on the context's activity, with a callback registered on the shared
 * CallbackManager. That callback turns success, error and cancel into
 * "facebookapi:message:dialog:*" events.
 */
package com.elsarix.extension.facebookapi.controller.share;

import android.content.Intent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.events.MessageDialogEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;

public class MessageDialogController
		extends ActivityStateListener
{
	
	public static final String		TAG		= MessageDialogController.class.getSimpleName();
	
	
	/**
	 * Supplies both the activity that hosts the dialog and the channel for events; dispose sets it
	 * to null, so show must not run after dispose.
	 */
	private IExtensionContext		_extContext;
	
	/**
	 * Dialog results reach the callback only through this manager; show registers every dialog it
	 * creates with it.
	 */
	private CallbackManager			_callbackManager;
	
	
	
	public MessageDialogController( IExtensionContext extensionContext,
									CallbackManager callbackManager )
	{
		_extContext = extensionContext;
		_callbackManager = callbackManager;
	}
	
	
	
	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
	}
	
	
	
	/**
	 * Maps the type string to its SDK content class and asks MessageDialog whether it can show
	 * that class. For example, "photo_content" checks SharePhotoContent, and any unrecognized or
	 * null type gives false.
	 */
	public boolean canShow( String contentType )
	{
		return (ShareContent.TYPE_LINK_CONTENT.equals( contentType )) ? MessageDialog.canShow( ShareLinkContent.class )
				: (ShareContent.TYPE_PHOTO_CONTENT.equals( contentType )) ? MessageDialog.canShow( SharePhotoContent.class )
						: (ShareContent.TYPE_VIDEO_CONTENT.equals( contentType )) ? MessageDialog.canShow( ShareVideoContent.class )
								: (ShareContent.TYPE_MEDIA_CONTENT.equals( contentType )) ? MessageDialog.canShow( ShareMediaContent.class )
										: false;
	}
	
	
	
	public boolean show( ShareContent data )
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "show( %s )", data.contentType );
		
		// Conversion runs before the canShow check, so an unknown type still reaches
		// toShareContent, which then returns null.
		com.facebook.share.model.ShareContent content = data.toShareContent();
		// A false result means no dialog was opened and no event will follow for this call.
		if (!canShow( data.contentType ) || null == content)
		{
			return false;
		}
		
		MessageDialog dialog = new MessageDialog( _extContext.getActivity() );
		
		dialog.registerCallback( _callbackManager,
								 new FacebookCallback<Sharer.Result>()
								 {
									 @Override
									 public void onSuccess( Sharer.Result result )
									 {
										 LogUtil.d( FacebookAPIExtension.ID, TAG, "onSuccess( %s )", result.getPostId() );
										 // The post id from the result is formatted into the
										 // completed event's payload.
										 _extContext.dispatchEvent( "facebookapi:message:dialog:completed",
																	MessageDialogEvent.formatForEvent( result.getPostId() ) );
									 }
									 
									 @Override
									 public void onError( FacebookException e )
									 {
										 LogUtil.d( FacebookAPIExtension.ID, TAG, "onError( %s )", e.getMessage() );
										 // Errors carry a fixed code of -1 with the exception's
										 // localized message.
										 _extContext.dispatchEvent( "facebookapi:message:dialog:error",
																	MessageDialogEvent.formatErrorForEvent( -1, e.getLocalizedMessage() ) );
									 }
									 
									 @Override
									 public void onCancel()
									 {
										 LogUtil.d( FacebookAPIExtension.ID, TAG, "onCancel()" );
										 _extContext.dispatchEvent( "facebookapi:message:dialog:cancelled",
																	"" );
									 }
								 } );
		dialog.show( content );
		return true;
	}
	
	
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
	
	
}

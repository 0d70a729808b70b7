/*
 * Bridges Facebook app-invite and app-link features to the extension context. It shows the invite
 * dialog, inspects the activity's launch intent for an incoming app link, opens a referring app's
 * URL and requests deferred app-link data. Results go back only as events dispatched through the
 * shared IExtensionContext; the boolean returns report only whether a request was started. Dialog
 * outcomes reach their callback through the CallbackManager given at construction, and both
 * references are held until dispose clears them.
 */
package com.elsarix.extension.facebookapi.controller.appinvites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.DebugUtil;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.events.AppInviteEvent;
import com.elsarix.extension.facebookapi.events.AppLinkEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import org.json.JSONObject;

public class AppInviteController extends ActivityStateListener
{
	/**
	 * Log tag, always paired with FacebookAPIExtension.ID in the LogUtil calls.
	 */
	public static final String TAG = AppInviteController.class.getSimpleName();

	
	public AppInviteController( IExtensionContext extensionContext, CallbackManager callbackManager )
	{
		_extContext = extensionContext;
		_callbackManager = callbackManager;
	}
	

	
	/**
	 * Nulls both references; dialog or deferred-fetch callbacks that fire later still read
	 * _extContext.
	 */
	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
	}
	
	
	
	public boolean canShow()
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "canShow()" );
		return AppInviteDialog.canShow();
	}

	
	/**
	 * Returns false without building a dialog when canShow is false; true means the dialog was
	 * asked to show, not that invites were sent.
	 */
	public boolean show( AppInviteContent content )
	{
		boolean result = false;
		LogUtil.d( FacebookAPIExtension.ID, TAG, "show()" );
		
        if ( canShow() )
        {
	        AppInviteDialog appInviteDialog = new AppInviteDialog(_extContext.getActivity());
			
			// The callback is reached through the shared CallbackManager, so the outcome arrives
			// asynchronously after show has already returned.
			appInviteDialog.registerCallback( _callbackManager,
			
					new FacebookCallback<AppInviteDialog.Result>() 
					{
						@Override
						public void onSuccess( AppInviteDialog.Result result ) 
						{
							// The result bundle is only logged; the completed event carries
							// formatForEvent(null) instead of its contents.
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onSuccess(): %s", DebugUtil.bundleToString( result.getData() ) );
							_extContext.dispatchEvent( "facebookapi:message:dialog:completed", AppInviteEvent.formatForEvent( null ) );
						}

						@Override
						public void onCancel() 
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onCancel()" );
							// A cancel carries an empty string as payload.
							_extContext.dispatchEvent( "facebookapi:message:dialog:cancelled", "" );
						}

						@Override
						public void onError( FacebookException error ) 
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onError( %s )", error.getMessage() );
							// Errors always use code -1 with the exception's localized message.
							_extContext.dispatchEvent( "facebookapi:message:dialog:error",
									AppInviteEvent.formatErrorForEvent( -1, error.getLocalizedMessage() ));
						}
				    });
			
			appInviteDialog.show( content );
			result = true;
        }
        
		return result;
	}

	
	public void activateApp()
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "activateApp()" );
		
		// Only the launch intent is examined, so the app link seen is whatever intent currently
		// started the activity.
		Intent launchIntent = _extContext.getActivity().getIntent();
		if ( launchIntent != null )
		{
	        Bundle extras = launchIntent.getExtras();
	        LogUtil.d( FacebookAPIExtension.ID, TAG, "extras: %s", DebugUtil.bundleToString( extras ) );
	        // The target URL and the raw app-link bundle below are only logged and do not affect
	        // the dispatched event.
	        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent( _extContext.getActivity(), launchIntent );
	        if ( targetUrl != null ) 
	        {
	        	LogUtil.d( FacebookAPIExtension.ID, TAG, "App Link Target URL: %s", targetUrl.toString() );
	        }

	        
	        Bundle appLinkDataBundle = AppLinks.getAppLinkData( launchIntent );
	        LogUtil.d( FacebookAPIExtension.ID, TAG, "appLinkData: %s", DebugUtil.bundleToString( appLinkDataBundle ) );

	        
	        AppLinkData appLinkData = AppLinkData.createFromAlApplinkData( launchIntent );
	        // A null result means the intent carried no app-link data, and then no event is
	        // raised.
	        if ( appLinkData != null )
	        {
	        	_extContext.dispatchEvent(
	        			"facebookapi:applink", 
	        			AppLinkEvent.formatForEvent( appLinkData ));
	        }
		}
	}
	
	
	
	/**
	 * Expects JSON shaped like {"referer_app_link": {"url": "..."}}; with that shape it starts an
	 * ACTION_VIEW intent for the url and returns true. A missing key returns false. A null
	 * argument, a non-object value or no activity able to handle the URL throws, and that is
	 * passed to FREUtils.handleException and also yields false.
	 */
	public boolean openReferer( JSONObject applinkdata )
	{
		boolean result = false;
		LogUtil.d( FacebookAPIExtension.ID, TAG, "openReferer()" );
        try
		{
        	if ( applinkdata.has( "referer_app_link" ))
        	{
				JSONObject refererApp = applinkdata.getJSONObject( "referer_app_link" );
				if ( refererApp.has( "url" ))
				{
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( refererApp.getString( "url" ) ) );
					_extContext.getActivity().startActivity( intent );
					result = true;
				}
        	}
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
        
		return result;
	}
	
	
	/**
	 * Starts an asynchronous fetch of deferred app link data; the result is dispatched as an event.
	 */
	public boolean fetchDeferredAppLink()
	{
		boolean result = false;
		LogUtil.d( FacebookAPIExtension.ID, TAG, "fetchDeferredAppLink()" );
		try
		{
			// The application context is passed rather than the activity.
			AppLinkData.fetchDeferredAppLinkData( _extContext.getActivity().getApplicationContext(), 
					new AppLinkData.CompletionHandler() 
					{
						@Override
						public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
						{
							LogUtil.d( FacebookAPIExtension.ID, TAG, "onDeferredAppLinkDataFetched( %s )", 
									appLinkData == null ? "null" : String.valueOf( appLinkData.getTargetUri() ) );
							// The completed event is dispatched even when appLinkData is null, so
							// listeners must handle an empty result.
							_extContext.dispatchEvent( "facebookapi:applink:fetch:complete", 
									AppLinkEvent.formatForEvent( appLinkData ) ); 
						}
					}
			);
			// True only means the fetch was requested without throwing; the data arrives later
			// through the handler.
			result = true;			
		} 
		catch (Exception e) 
		{
			FREUtils.handleException( e );
		}
		return result;
	}
	
	
	
	private IExtensionContext _extContext;
	/**
	 * Routes activity results to the invite dialog callback; registered on each call to show.
	 */
	private CallbackManager _callbackManager;

}

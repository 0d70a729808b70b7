/*
 * Serves as the Facebook extension's context. It maps every ActionScript function name to a
 * handler, creates the SDK controllers on first use, and sends their results to ActionScript as
 * status events. One CallbackManager is shared: the context's result listener forwards activity
 * results to it, and the main controller is given the same instance. Construction registers that
 * listener with AIR's activity wrapper, and the Account Kit controller registers itself when first
 * built. dispose removes both listeners and disposes the controllers, so a context keeps receiving
 * results until it is disposed.
 */
package com.elsarix.extension.facebookapi;

import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.facebookapi.controller.FacebookAPIController;
import com.elsarix.extension.facebookapi.controller.accountkit.AccountKitController;
import com.elsarix.extension.facebookapi.functions.ActivateAppFunction;
import com.elsarix.extension.facebookapi.functions.CloseSessionFunction;
import com.elsarix.extension.facebookapi.functions.CreateSessionFunction;
import com.elsarix.extension.facebookapi.functions.DeactivateAppFunction;
import com.elsarix.extension.facebookapi.functions.GetAccessTokenFunction;
import com.elsarix.extension.facebookapi.functions.GetCurrentUserIDFunction;
import com.elsarix.extension.facebookapi.functions.InitialiseFunction;
import com.elsarix.extension.facebookapi.functions.IsFacebookAppInstalledFunction;
import com.elsarix.extension.facebookapi.functions.IsSessionOpenFunction;
import com.elsarix.extension.facebookapi.functions.RequestPermissionsFunction;
import com.elsarix.extension.facebookapi.functions.accountkit.GetAccountInfoFunction;
import com.elsarix.extension.facebookapi.functions.accountkit.LoginWithEmailFunction;
import com.elsarix.extension.facebookapi.functions.accountkit.LoginWithPhoneFunction;
import com.elsarix.extension.facebookapi.functions.accountkit.LogoutFunction;
import com.elsarix.extension.facebookapi.functions.accountkit.SetupFunction;
import com.elsarix.extension.facebookapi.functions.appevents.ClearUserIDFunction;
import com.elsarix.extension.facebookapi.functions.appevents.FlushFunction;
import com.elsarix.extension.facebookapi.functions.appevents.LogEventFunction;
import com.elsarix.extension.facebookapi.functions.appevents.LogPurchaseFunction;
import com.elsarix.extension.facebookapi.functions.appevents.SetAppVersionFunction;
import com.elsarix.extension.facebookapi.functions.appevents.SetFlushBehaviourFunction;
import com.elsarix.extension.facebookapi.functions.appevents.SetUserIDFunction;
import com.elsarix.extension.facebookapi.functions.appevents.SetUserPropertiesFunction;
import com.elsarix.extension.facebookapi.functions.appinvites.AppInvite_CanShowFunction;
import com.elsarix.extension.facebookapi.functions.appinvites.AppInvite_ShowFunction;
import com.elsarix.extension.facebookapi.functions.appinvites.AppLinks_FetchDeferredAppLink;
import com.elsarix.extension.facebookapi.functions.appinvites.AppLinks_OpenReferer;
import com.elsarix.extension.facebookapi.functions.games.GameRequest_CanShowFunction;
import com.elsarix.extension.facebookapi.functions.games.GameRequest_ShowFunction;
import com.elsarix.extension.facebookapi.functions.graphapi.MakeRequestFunction;
import com.elsarix.extension.facebookapi.functions.share.MessageDialog_CanShowFunction;
import com.elsarix.extension.facebookapi.functions.share.MessageDialog_ShowFunction;
import com.elsarix.extension.facebookapi.functions.share.ShareDialog_CanShowFunction;
import com.elsarix.extension.facebookapi.functions.share.ShareDialog_ShowFunction;
import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class FacebookAPIContext extends FREContext implements IExtensionContext
{
	// Set once the licence key is validated; every function runs only while it is true
	public boolean v = false;


	/**
	 * Created with the context. The listener below forwards results to it, and controller() passes
	 * it to the controller.
	 */
	private CallbackManager       _callbackManager = CallbackManager.Factory.create();
	/**
	 * Null until first requested, and dispose sets it back to null.
	 */
	private FacebookAPIController _controller      = null;
	/**
	 * Null until accountKit() first runs, and dispose sets it back to null after unregistering it.
	 */
	private AccountKitController  _accountKit      = null;

	// Hands the host activity's results on to the SDK's callbacks
	private ActivityStateListener _activityResults = new ActivityStateListener()
	{
		@Override
		public void onActivityResult( int requestCode, int resultCode, Intent data )
		{
			_callbackManager.onActivityResult( requestCode, resultCode, data );
		}
	};



	public FacebookAPIContext()
	{
		// Registering here means results arrive before any function runs, and dispose is the only
		// place this listener is removed.
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener( _activityResults );
	}



	/**
	 * Builds the controller on the first call, passing this context and the shared callback
	 * manager. Later calls return the same instance until dispose.
	 */
	public FacebookAPIController controller()
	{
		if (_controller == null)
		{
			_controller = new FacebookAPIController( this, _callbackManager );
		}
		return _controller;
	}



	/**
	 * Builds the controller and registers it as a result listener together, only when none exists.
	 * It can then hear the result of the login activity it starts, and each instance is registered
	 * just once.
	 */
	public AccountKitController accountKit()
	{
		if (_accountKit == null)
		{
			_accountKit = new AccountKitController( this );
			AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener( _accountKit );
		}
		return _accountKit;
	}



	/**
	 * Hands the code and data to dispatchStatusEventAsync, which queues the event for ActionScript
	 * instead of delivering it within this call.
	 */
	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}



	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// The map is built afresh on each call. The three IsSupportedFunction classes come from
		// different packages, so they are written with full names.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		// Keys are the names ActionScript calls, grouped by prefix per SDK area, so renaming a key
		// breaks the matching ActionScript call.
		functionMap.put( "initialise", new InitialiseFunction() );
		functionMap.put( "isFacebookAppInstalled", new IsFacebookAppInstalledFunction() );
		functionMap.put( "activateApp", new ActivateAppFunction() );
		functionMap.put( "deactivateApp", new DeactivateAppFunction() );
		functionMap.put( "createSession", new CreateSessionFunction() );
		functionMap.put( "requestPermissions", new RequestPermissionsFunction() );
		functionMap.put( "closeSession", new CloseSessionFunction() );
		functionMap.put( "isSessionOpen", new IsSessionOpenFunction() );
		functionMap.put( "getAccessToken", new GetAccessTokenFunction() );
		functionMap.put( "getCurrentUserID", new GetCurrentUserIDFunction() );

		functionMap.put( "appEvents_isSupported", new com.elsarix.extension.facebookapi.functions.appevents.IsSupportedFunction() );
		functionMap.put( "appEvents_setUserID", new SetUserIDFunction() );
		functionMap.put( "appEvents_clearUserID", new ClearUserIDFunction() );
		functionMap.put( "appEvents_setAppVersion", new SetAppVersionFunction() );
		functionMap.put( "appEvents_setUserProperties", new SetUserPropertiesFunction() );
		functionMap.put( "appEvents_setFlushBehaviour", new SetFlushBehaviourFunction() );
		functionMap.put( "appEvents_logEvent", new LogEventFunction() );
		functionMap.put( "appEvents_logPurchase", new LogPurchaseFunction() );
		functionMap.put( "appEvents_flush", new FlushFunction() );

		functionMap.put( "shareDialog_canShow", new ShareDialog_CanShowFunction() );
		functionMap.put( "shareDialog_show", new ShareDialog_ShowFunction() );
		functionMap.put( "messageDialog_canShow", new MessageDialog_CanShowFunction() );
		functionMap.put( "messageDialog_show", new MessageDialog_ShowFunction() );

		functionMap.put( "appInvite_canShow", new AppInvite_CanShowFunction() );
		functionMap.put( "appInvite_show", new AppInvite_ShowFunction() );
		functionMap.put( "appLinks_fetchDeferredAppLink", new AppLinks_FetchDeferredAppLink() );
		functionMap.put( "appLinks_openReferer", new AppLinks_OpenReferer() );

		functionMap.put( "gameRequest_canShow", new GameRequest_CanShowFunction() );
		functionMap.put( "gameRequest_show", new GameRequest_ShowFunction() );

		functionMap.put( "graphAPI_isSupported", new com.elsarix.extension.facebookapi.functions.graphapi.IsSupportedFunction() );
		functionMap.put( "graphAPI_makeRequest", new MakeRequestFunction() );

		functionMap.put( "accountKit_isSupported", new com.elsarix.extension.facebookapi.functions.accountkit.IsSupportedFunction() );
		functionMap.put( "accountKit_setup", new SetupFunction() );
		functionMap.put( "accountKit_loginWithEmail", new LoginWithEmailFunction() );
		functionMap.put( "accountKit_loginWithPhone", new LoginWithPhoneFunction() );
		functionMap.put( "accountKit_getAccountInfo", new GetAccountInfoFunction() );
		functionMap.put( "accountKit_logout", new LogoutFunction() );

		return functionMap;
	}



	@Override
	public void dispose()
	{
		// Unregisters the context's own listener first. After that, each controller is disposed
		// only if it was ever created.
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener( _activityResults );
		if (_controller != null)
		{
			_controller.dispose();
			// Cleared so that a later controller() call would build a new instance.
			_controller = null;
		}
		if (_accountKit != null)
		{
			// Unregistered before dispose clears its context, because its result handler
			// dispatches through that context.
			AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener( _accountKit );
			_accountKit.dispose();
			_accountKit = null;
		}
	}

}

/*
 * Wraps the SDK's App Events calls: user id, user properties, flush behaviour, and logging of
 * events and purchases. User id, properties and flush behaviour go to static AppEventsLogger
 * settings. Events, purchases and flush go through one logger created from the activity on first
 * use. The controller keeps that logger and the stored app version between calls, and dispose
 * clears the logger and the references but not the version.
 */
package com.elsarix.extension.facebookapi.controller.appevents;

import android.os.Bundle;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsController
{
	public static final String TAG = AppEventsController.class.getSimpleName();

	public static final String FLUSH_BEHAVIOUR_AUTO          = "auto";
	public static final String FLUSH_BEHAVIOUR_EXPLICIT_ONLY = "explicit_only";

	// The SDK has no app version setting: the version goes with each event logged here
	public static final String EVENT_PARAM_APP_VERSION = "app_version";


	private IExtensionContext _extContext;
	private CallbackManager   _callbackManager;
	private AppEventsLogger   _logger;
	private String            _appVersion = null;



	public AppEventsController( IExtensionContext extensionContext, CallbackManager callbackManager )
	{
		_extContext = extensionContext;
		_callbackManager = callbackManager;
	}



	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
		_logger = null;
	}



	public boolean isSupported()
	{
		return true;
	}



	public boolean setUserID( String userID )
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "setUserID( %s )", userID );
		AppEventsLogger.setUserID( userID );
		return true;
	}



	public boolean clearUserID()
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "clearUserID()" );
		AppEventsLogger.clearUserID();
		return true;
	}



	public boolean setAppVersion( String appVersion )
	{
		// Null by default, and passing null stops the version from being added to later logs.
		_appVersion = appVersion;
		return true;
	}



	public boolean setUserProperties( Bundle properties )
	{
		// The SDK response is only logged, and this returns true before the request completes.
		AppEventsLogger.updateUserProperties( properties, new GraphRequest.Callback()
		{
			@Override
			public void onCompleted( GraphResponse response )
			{
				LogUtil.d( FacebookAPIExtension.ID, TAG, "updateUserProperties: %s", response.toString() );
			}
		} );
		return true;
	}



	/**
	 * Only the exact strings auto and explicit_only are accepted. Anything else, null included,
	 * changes nothing and returns false.
	 */
	public boolean setFlushBehaviour( String mode )
	{
		if (FLUSH_BEHAVIOUR_AUTO.equals( mode ))
		{
			AppEventsLogger.setFlushBehavior( AppEventsLogger.FlushBehavior.AUTO );
		}
		else if (FLUSH_BEHAVIOUR_EXPLICIT_ONLY.equals( mode ))
		{
			AppEventsLogger.setFlushBehavior( AppEventsLogger.FlushBehavior.EXPLICIT_ONLY );
		}
		else
		{
			return false;
		}
		return true;
	}



	public boolean logEvent( String eventName, double valueToSum, Bundle params )
	{
		// %f prints the value with six decimals, so 1.5 is logged as 1.500000.
		LogUtil.d( FacebookAPIExtension.ID, TAG, "logEvent( %s, %f )", eventName, valueToSum );
		logger().logEvent( eventName, valueToSum, withAppVersion( params ) );
		return true;
	}



	public boolean logPurchase( double purchaseAmount, String currency, Bundle params )
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "logPurchase( %f, %s )", purchaseAmount, currency );
		// Currency.getInstance needs an ISO 4217 code such as USD and throws
		// IllegalArgumentException for an unknown code. BigDecimal.valueOf uses the double's
		// shortest decimal form, so 9.99 stays 9.99.
		logger().logPurchase( BigDecimal.valueOf( purchaseAmount ), Currency.getInstance( currency ), withAppVersion( params ) );
		return true;
	}



	public void flush()
	{
		logger().flush();
	}



	/**
	 * Created on the first log or flush from the context's activity and kept until dispose, so it
	 * must not first be needed after dispose.
	 */
	private AppEventsLogger logger()
	{
		if (_logger == null)
		{
			_logger = AppEventsLogger.newLogger( _extContext.getActivity() );
		}
		return _logger;
	}



	/**
	 * Writes into the caller's bundle, not a copy, and replaces any app_version key already there.
	 * params must not be null while a version is set.
	 */
	private Bundle withAppVersion( Bundle params )
	{
		if (_appVersion != null)
		{
			params.putString( EVENT_PARAM_APP_VERSION, _appVersion );
		}
		return params;
	}

}

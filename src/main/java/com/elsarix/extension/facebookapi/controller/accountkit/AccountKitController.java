/*
 * Runs Account Kit email and phone login and reports outcomes as status events through the
 * extension context. setup must succeed first: it picks the response type and initialises Account
 * Kit, and both login methods return false until a type is set. A login starts the Account Kit
 * activity under REQUEST_CODE_LOGIN, and this controller, registered as a result listener, turns
 * that result into a cancelled, error or completed event. Account info is fetched asynchronously
 * and reported with its own completed and error events.
 */
package com.elsarix.extension.facebookapi.controller.accountkit;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.events.AccountKitEvent;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

public class AccountKitController extends ActivityStateListener
{
	public static final String TAG = AccountKitController.class.getSimpleName();

	/**
	 * This is the request code login starts its activity with, and onActivityResult ignores
	 * results that carry any other code.
	 */
	public static final int REQUEST_CODE_LOGIN = 0xacc0;


	private IExtensionContext               _extContext;
	/**
	 * Null until setup finds a matching type. setup resets it first, so a failed setup also
	 * disables login.
	 */
	private AccountKitActivity.ResponseType _responseType = null;



	public AccountKitController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	}



	/**
	 * Only the context is cleared, and methods that dispatch events or need the activity must not
	 * run after this.
	 */
	public void dispose()
	{
		_extContext = null;
	}



	public boolean isSupported()
	{
		return true;
	}



	/**
	 * @param responseType "code" or "token", what a login returns
	 */
	public boolean setup( String responseType )
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "setup( %s )", responseType );
		_responseType = null;
		// Selects the type whose getValue() equals the argument. An unknown string or null matches
		// none and leaves the field null.
		for (AccountKitActivity.ResponseType type : AccountKitActivity.ResponseType.values())
		{
			if (type.getValue().equals( responseType ))
			{
				_responseType = type;
			}
		}
		if (_responseType == null)
		{
			return false;
		}
		// Account Kit is initialised with the application context rather than the activity, and
		// this runs again on every successful setup.
		AccountKit.initialize( _extContext.getActivity().getApplicationContext() );
		return true;
	}



	public boolean loginWithEmail( String email )
	{
		if (_responseType == null)
		{
			return false;
		}
		// The email is passed as the initial value for the login screen.
		return login( new AccountKitConfiguration.AccountKitConfigurationBuilder( LoginType.EMAIL, _responseType )
							  .setInitialEmail( email ) );
	}



	public boolean loginWithPhone( String countryCode, String phoneNumber )
	{
		if (_responseType == null)
		{
			return false;
		}
		return login( new AccountKitConfiguration.AccountKitConfigurationBuilder( LoginType.PHONE, _responseType )
							  .setInitialPhoneNumber( new PhoneNumber( countryCode, phoneNumber ) ) );
	}



	/**
	 * Returns true once the activity is started, and the login outcome arrives later in
	 * onActivityResult, not as this return value.
	 */
	private boolean login( AccountKitConfiguration.AccountKitConfigurationBuilder configuration )
	{
		Activity activity = _extContext.getActivity();
		Intent intent = new Intent( activity, AccountKitActivity.class );
		intent.putExtra( AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration.build() );
		activity.startActivityForResult( intent, REQUEST_CODE_LOGIN );
		return true;
	}



	public boolean getAccountInfo()
	{
		// Returns true at once, and the account or the error reaches ActionScript later as an
		// event.
		AccountKit.getCurrentAccount( new AccountKitCallback<Account>()
		{
			@Override
			public void onSuccess( Account account )
			{
				_extContext.dispatchEvent( "facebookapi:accountkit:accountinfo:completed",
										   AccountKitEvent.formatForAccountEvent( account ) );
			}

			@Override
			public void onError( AccountKitError error )
			{
				_extContext.dispatchEvent( "facebookapi:accountkit:accountinfo:error",
										   AccountKitEvent.formatErrorForEvent( error ) );
			}
		} );
		return true;
	}



	public boolean logout()
	{
		AccountKit.logOut();
		return true;
	}



	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if (requestCode != REQUEST_CODE_LOGIN)
		{
			return;
		}
		// A missing intent is treated like a cancel, so every result with this request code
		// produces one of the three login events.
		AccountKitLoginResult result = data == null ? null : AccountKit.loginResultWithIntent( data );
		// Cancellation is checked before the error, so a cancelled result that also carries an
		// error is reported as cancelled.
		if (result == null || result.wasCancelled())
		{
			_extContext.dispatchEvent( "facebookapi:accountkit:login:cancelled", "" );
		}
		else if (result.getError() != null)
		{
			_extContext.dispatchEvent( "facebookapi:accountkit:login:error",
									   AccountKitEvent.formatErrorForEvent( result.getError() ) );
		}
		else
		{
			_extContext.dispatchEvent( "facebookapi:accountkit:login:completed",
									   AccountKitEvent.formatForLoginEvent( result ) );
		}
	}

}

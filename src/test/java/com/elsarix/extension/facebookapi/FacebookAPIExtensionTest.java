/*
 * Runs the Facebook extension end to end under Robolectric: each test calls the native functions
 * by name through the context's function map and checks the intents the SDK starts, the state it
 * keeps and the status events the context dispatches. start() rebuilds the activity and the
 * context, disposing the previous context first, and setUp initialises the SDK with one app id
 * that the provider authorities declared later also carry. No dialog really runs: a test takes the
 * started intent from the shadow activity and feeds a result back through AIR's activity wrapper.
 * Asynchronous work is awaited by polling with await, and device() sets up a device with or
 * without the platform apps.
 */
package com.elsarix.extension.facebookapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.LoggingBehavior;
import com.elsarix.extension.facebookapi.controller.accountkit.AccountKitController;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FacebookAPIExtensionTest
{
	/**
	 * Each status event as its code, a space and its level; an event with an empty level therefore
	 * ends in a space.
	 */
	private final List<String> events = new ArrayList<>();
	private Activity activity;
	private FacebookAPIContext context;
	private Map<String, FREFunction> functions;

	/**
	 * The launch intent may be null; each call replaces activity, context and functions, so
	 * anything taken from the old ones before the call belongs to the disposed context.
	 */
	private void start( Intent launchIntent )
	{
		if (context != null) context.dispose(); // ends the earlier context, as ActionScript's dispose() does
		// setup() takes the activity to its resumed, visible state, so it can start activities for
		// results.
		activity = Robolectric.buildActivity( Activity.class, launchIntent ).setup().get();
		// A device with internet access and without Google Play services
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.INTERNET );
		// With that action declared unbindable, bindService for it answers false.
		shadowOf( activity.getApplication() ).declareActionUnbindable( "com.google.android.gms.ads.identifier.service.START" );
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity( activity );
		context = (FacebookAPIContext) new FacebookAPIExtension().createContext( null );
		context.setStatusEventListener( ( code, level ) -> events.add( code + " " + level ) );
		// Each function only calls its controller when ctx.v is true and otherwise answers false
		// or an empty value, so the tests set it for their calls to go through.
		context.v = true;
		functions = context.getFunctions();
	}

	private FREObject call( String name, FREObject... args )
	{
		// An unknown function name finds no map entry and ends in a NullPointerException.
		return functions.get( name ).call( context, args );
	}

	private boolean callBool( String name, FREObject... args ) throws Exception
	{
		// A function that failed answers null, so getAsBool here throws and fails the test; tests
		// that expect null use call() instead.
		return call( name, args ).getAsBool();
	}

	private static FREObject string( String value )
	{
		return FREObject.newObject( value );
	}

	@Before
	public void setUp() throws Exception
	{
		start( null );
		// Every test starts with the SDK initialised for this app id; the attachment provider
		// authority in device() ends with the same id.
		assertTrue( callBool( "initialise", string( "1234567890" ) ) );
	}

	@After
	public void tearDown()
	{
		// Disposes the last context start() made, since start() only disposes the one before it.
		context.dispose();
	}

	@Test
	public void initialiseRunsTheSdkWithTheAppIdAndDispatchesTheLaunchAppLink() throws Exception
	{
		// setUp has already initialised the SDK with this id.
		assertTrue( FacebookSdk.isInitialized() );
		assertEquals( "1234567890", FacebookSdk.getApplicationId() );

		// An app link as the launch intent's al_applink_data extra: a target URL plus a referer
		// bundle with its own URL.
		Bundle referer = new Bundle();
		referer.putString( "url", "referer://back" );
		Bundle appLink = new Bundle();
		appLink.putString( "target_url", "https://example.com/item/7" );
		appLink.putBundle( "referer_app_link", referer );
		// start() disposes the first context and relaunches with the link; the second initialise
		// dispatches it as a facebookapi:applink event whose level is JSON.
		start( new Intent( Intent.ACTION_VIEW ).putExtra( "al_applink_data", appLink ) );
		assertTrue( callBool( "initialise", string( "1234567890" ) ) );
		assertTrue( events.get( events.size() - 1 ), events.get( events.size() - 1 ).startsWith( "facebookapi:applink {" ) );
	}

	private static FREObject object( Object... namesAndValues )
	{
		FREObject object = new FREObject();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			Object value = namesAndValues[i + 1];
			// Names and values alternate, so the length must be even; strings and FREObjects are
			// kept, and any other value must be a Number and becomes a double, as this version has
			// no boolean case.
			object.setProperty( (String) namesAndValues[i], value instanceof FREObject ? (FREObject) value
					: value instanceof String ? string( (String) value ) : FREObject.newObject( ((Number) value).doubleValue() ) );
		}
		return object;
	}

	private static FREObject keysAndValues()
	{
		// Parallel arrays that map level to the string easy and score to the number 42.5, which
		// the key-value reader stores as a double.
		return object( "keys", new FREArray( string( "level" ), string( "score" ) ),
				"values", new FREArray( string( "easy" ), FREObject.newObject( 42.5 ) ) );
	}

	private static void await( BooleanSupplier condition ) throws InterruptedException
	{
		// Up to 100 rounds of idling the main looper and sleeping 20 ms, about two seconds in all,
		// then one final check that fails the test if the condition still does not hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 20 );
		}
		assertTrue( condition.getAsBoolean() );
	}

	// The result that the SDK's own activity returns when the user cancels
	private static void cancel( ShadowActivity.IntentForResult started )
	{
		// The request code is copied from the started intent so that the result reaches the dialog
		// that started it.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult( started.requestCode, Activity.RESULT_CANCELED,
				NativeProtocol.createProtocolResultIntent( started.intent, null, new FacebookOperationCanceledException() ) );
	}

	private String lastEvent()
	{
		// Null when nothing was dispatched yet, so await conditions may call it before the first
		// event.
		return events.isEmpty() ? null : events.get( events.size() - 1 );
	}

	private String loggedAppEvent( String name )
	{
		// Scans the log that Robolectric captured for the SDK's line about a created event with
		// that name; the line only appears with debug and APP_EVENTS logging on, as appEvents()
		// sets, and the first match or null is returned.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if (item.msg.contains( "Created app event" ) && item.msg.contains( name )) return item.msg;
		}
		return null;
	}

	@Test
	public void appEvents() throws Exception
	{
		FacebookSdk.setIsDebugEnabled( true );
		FacebookSdk.addLoggingBehavior( LoggingBehavior.APP_EVENTS );
		assertTrue( callBool( "appEvents_isSupported" ) );

		assertTrue( callBool( "appEvents_setUserID", string( "user-1" ) ) );
		// The test waits for the user ID instead of reading it at once.
		await( () -> "user-1".equals( AppEventsLogger.getUserID() ) );
		assertTrue( callBool( "appEvents_clearUserID" ) );
		await( () -> AppEventsLogger.getUserID() == null );

		// The behaviour names explicit_only and auto map to the SDK's EXPLICIT_ONLY and AUTO
		// settings.
		assertTrue( callBool( "appEvents_setFlushBehaviour", string( "explicit_only" ) ) );
		assertEquals( AppEventsLogger.FlushBehavior.EXPLICIT_ONLY, AppEventsLogger.getFlushBehavior() );
		assertTrue( callBool( "appEvents_setFlushBehaviour", string( "auto" ) ) );
		assertEquals( AppEventsLogger.FlushBehavior.AUTO, AppEventsLogger.getFlushBehavior() );
		// A behaviour name it does not know answers false.
		assertFalse( callBool( "appEvents_setFlushBehaviour", string( "sometimes" ) ) );

		assertTrue( callBool( "appEvents_setAppVersion", string( "2.1" ) ) );
		// valueToSum 3 goes in as a double yet is logged as 3, the number 42.5 is logged as the
		// string 42.5, and the app version set just before is attached to the event.
		assertTrue( callBool( "appEvents_logEvent", object( "eventName", "level_done", "valueToSum", 3 ), keysAndValues() ) );
		String logged = loggedAppEvent( "level_done" );
		assertTrue( logged, logged.contains( "\"_valueToSum\":3" ) && logged.contains( "\"level\":\"easy\"" )
				&& logged.contains( "\"score\":\"42.5\"" ) && logged.contains( "\"app_version\":\"2.1\"" ) );

		// The purchase is logged under the SDK's purchase event name, with the currency and the
		// amount.
		assertTrue( callBool( "appEvents_logPurchase", object( "purchaseAmount", 4.99, "currency", "EUR" ), keysAndValues() ) );
		logged = loggedAppEvent( "fb_mobile_purchase" );
		assertTrue( logged, logged.contains( "\"fb_currency\":\"EUR\"" ) && logged.contains( "4.99" ) );

		assertTrue( callBool( "appEvents_setUserProperties", keysAndValues() ) );
		assertTrue( callBool( "appEvents_flush" ) );
	}

	// The protocol versions that the Facebook and Messenger apps' platform provider answers
	public static class PlatformProvider extends ContentProvider
	{
		@Override
		public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
		{
			// Answers every query, whatever its URI or selection, with the same single-column list
			// of version numbers; the other provider methods do nothing.
			MatrixCursor versions = new MatrixCursor( new String[] { "version" } );
			for (int version : new int[] { 20170417, 20160327, 20141218, 20141107, 20141028, 20141001, 20140701,
					20140324, 20140204, 20131107, 20130618, 20130502, 20121101 }) versions.addRow( new Object[] { version } );
			return versions;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType( Uri uri ) { return null; }
		@Override public Uri insert( Uri uri, ContentValues values ) { return null; }
		@Override public int delete( Uri uri, String selection, String[] selectionArgs ) { return 0; }
		@Override public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) { return 0; }
	}

	private ProviderInfo declareProvider( String packageName, String authority, String name )
	{
		// Registers a provider for the given package, authority and class name with the shadow
		// package manager, and returns it so that a test can create it.
		ProviderInfo provider = new ProviderInfo();
		provider.packageName = packageName;
		provider.authority = authority;
		provider.name = name;
		shadowOf( activity.getPackageManager() ).addOrUpdateProvider( provider );
		return provider;
	}

	// A device with or without the Facebook and Messenger apps
	private void device( boolean withApps ) throws Exception
	{
		if (withApps)
		{
			ShadowBuild.setBrand( "generic" ); // with a debuggable host, the SDK takes apps it can't verify
			activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
			ShadowPackageManager packages = shadowOf( activity.getPackageManager() );
			// For each of the two apps: a platform activity matching the platform action in the
			// default category, and a PlatformProvider created under that app's provider
			// authority.
			for (String app : new String[] { "com.facebook.katana", "com.facebook.orca" })
			{
				ComponentName platform = new ComponentName( app, app + ".PlatformActivity" );
				packages.addActivityIfNotPresent( platform );
				IntentFilter filter = new IntentFilter( "com.facebook.platform.PLATFORM_ACTIVITY" );
				filter.addCategory( Intent.CATEGORY_DEFAULT );
				packages.addIntentFilterForActivity( platform, filter );
				Robolectric.buildContentProvider( PlatformProvider.class )
						.create( declareProvider( app, app + ".provider.PlatformProvider", PlatformProvider.class.getName() ) );
			}
			// as the app that packages the extension declares it, for attachments
			declareProvider( activity.getPackageName(), "com.facebook.app.FacebookContentProvider1234567890",
					"com.facebook.FacebookContentProvider" );
		}
		// The SDK keeps each app's protocol versions for the whole JVM: forget them, so that it asks this device
		Field appInfos = NativeProtocol.class.getDeclaredField( "actionToAppInfoMap" );
		// The map is static, so it is read with a null instance; clearing availableVersions on
		// every cached app info for every action makes the SDK query the providers again.
		Field versions = Class.forName( NativeProtocol.class.getName() + "$NativeAppInfo" ).getDeclaredField( "availableVersions" );
		appInfos.setAccessible( true );
		versions.setAccessible( true );
		for (List<?> apps : ((Map<?, List<?>>) appInfos.get( null )).values())
		{
			for (Object app : apps) versions.set( app, null );
		}
		// Polls until both the invite dialog and the message dialog report canShow equal to
		// withApps, so the calls that follow see the new device.
		await( () -> AppInviteDialog.canShow() == withApps && MessageDialog.canShow( ShareLinkContent.class ) == withApps );
	}

	private Bundle startedPlatformDialog( String app, String action )
	{
		// Takes the next activity started for a result, checks its package and protocol action,
		// reads its method arguments, then cancels it so the context dispatches its cancel event.
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		assertEquals( app, started.intent.getPackage() );
		assertEquals( action, started.intent.getStringExtra( NativeProtocol.EXTRA_PROTOCOL_ACTION ) );
		Bundle arguments = NativeProtocol.getMethodArgumentsFromIntent( started.intent );
		cancel( started );
		return arguments;
	}

	@Test
	public void shareDialog() throws Exception
	{
		device( false );
		// Without the apps only link content can be shown; photo and open graph content answer
		// false.
		assertTrue( callBool( "shareDialog_canShow", string( "link_content" ) ) );
		assertFalse( callBool( "shareDialog_canShow", string( "photo_content" ) ) );
		assertFalse( callBool( "shareDialog_canShow", string( "open_graph" ) ) );

		assertTrue( callBool( "shareDialog_show", object( "contentType", "link_content",
				"contentUrl", "https://example.com/", "quote", "Nice place", "shareHashTag", "#travel" ) ) );
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		// With no app to reach, the share dialog starts the SDK's own FacebookActivity.
		assertEquals( "com.facebook.FacebookActivity", started.intent.getComponent().getClassName() );
		String extras = started.intent.getExtras().toString();
		assertTrue( extras, extras.contains( "Nice place" ) && extras.contains( "#travel" ) );

		// The cancel event carries an empty level, hence the trailing space.
		cancel( started );
		assertEquals( "facebookapi:dialog:cancelled ", lastEvent() );
	}

	@Test
	public void shareDialogAttachesFilesForTheFacebookApp() throws Exception
	{
		device( true );
		// With the apps, all four content types can be shown.
		for (String type : new String[] { "link_content", "photo_content", "video_content", "media_content" })
		{
			assertTrue( type, callBool( "shareDialog_canShow", string( type ) ) );
		}
		// Real temporary files stand behind the local paths that become attachments.
		String photo = File.createTempFile( "photo", ".jpg" ).getPath();
		String video = File.createTempFile( "video", ".mp4" ).getPath();
		String attachments = "content://com.facebook.app.FacebookContentProvider1234567890/";
		String feed = "com.facebook.platform.action.request.FEED_DIALOG";

		assertTrue( callBool( "shareDialog_show", object( "contentType", "photo_content", "imageUrls", new FREArray( string( photo ) ) ) ) );
		// The local photo path reaches the app as a content URI under the attachment provider
		// declared in device(true).
		assertTrue( startedPlatformDialog( "com.facebook.katana", feed ).getStringArrayList( "PHOTOS" ).get( 0 ).startsWith( attachments ) );
		assertEquals( "facebookapi:dialog:cancelled ", lastEvent() );

		assertTrue( callBool( "shareDialog_show", object( "contentType", "video_content", "videoUrl", video ) ) );
		assertTrue( startedPlatformDialog( "com.facebook.katana", feed ).getString( "VIDEO" ).startsWith( attachments ) );

		// Media content mixes photos and videos; the MEDIA argument lists each one with its type
		// and a content URI.
		assertTrue( callBool( "shareDialog_show", object( "contentType", "media_content",
				"imageUrls", new FREArray( string( photo ) ), "videoUrls", new FREArray( string( video ) ) ) ) );
		String media = startedPlatformDialog( "com.facebook.katana", feed ).get( "MEDIA" ).toString();
		assertTrue( media, media.contains( "type=PHOTO" ) && media.contains( "type=VIDEO" ) && media.contains( attachments ) );
	}

	@Test
	public void messageDialog() throws Exception
	{
		device( false );
		// Without the apps the message dialog is refused and no activity is started.
		assertFalse( callBool( "messageDialog_canShow", string( "link_content" ) ) );
		assertFalse( callBool( "messageDialog_show", object( "contentType", "link_content", "contentUrl", "https://example.com/" ) ) );
		assertNull( shadowOf( activity ).getNextStartedActivity() );

		// device(true) in the same test resets the cached versions again, so the dialog now finds
		// the second app.
		device( true );
		assertTrue( callBool( "messageDialog_show", object( "contentType", "link_content", "contentUrl", "https://example.com/", "quote", "Come" ) ) );
		// The message dialog goes to the second platform app, with the link and the quote as
		// separate arguments.
		Bundle arguments = startedPlatformDialog( "com.facebook.orca", "com.facebook.platform.action.request.MESSAGE_DIALOG" );
		assertEquals( "https://example.com/", arguments.getString( "LINK" ) );
		assertEquals( "Come", arguments.getString( "QUOTE" ) );
		assertEquals( "facebookapi:message:dialog:cancelled ", lastEvent() );
	}

	@Test
	public void appInvitesAndAppLinks() throws Exception
	{
		device( false );
		// The invite dialog follows the device: false without the apps, true with them.
		assertFalse( callBool( "appInvite_canShow" ) );
		device( true );
		assertTrue( callBool( "appInvite_canShow" ) );
		assertTrue( callBool( "appInvite_show", object( "appLinkUrl", "https://fb.me/123", "promotionText", "Join",
				"promotionCode", "AB12", "destination", "facebook" ) ) );
		Bundle arguments = startedPlatformDialog( "com.facebook.katana", "com.facebook.platform.action.request.APPINVITES_DIALOG" );
		// The four invite options arrive as four separate arguments.
		assertEquals( "https://fb.me/123 Join AB12 facebook", arguments.getString( "app_link_url" ) + " "
				+ arguments.getString( "promo_text" ) + " " + arguments.getString( "promo_code" ) + " " + arguments.getString( "destination" ) );
		// App invite cancels are reported under the message dialog's cancel code.
		assertEquals( "facebookapi:message:dialog:cancelled ", lastEvent() );

		assertTrue( callBool( "appLinks_fetchDeferredAppLink" ) );
		// The fetch completes asynchronously; here the event's level is an empty JSON object.
		await( () -> "facebookapi:applink:fetch:complete {}".equals( lastEvent() ) );

		// openReferer reads referer_app_link.url from the JSON and starts a VIEW intent for it;
		// JSON without that key answers false.
		assertTrue( callBool( "appLinks_openReferer", object( "dataJSON", "{\"referer_app_link\":{\"url\":\"referer://back\"}}" ) ) );
		Intent opened = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, opened.getAction() );
		assertEquals( "referer://back", opened.getDataString() );
		assertFalse( callBool( "appLinks_openReferer", object( "dataJSON", "{\"target_url\":\"https://example.com\"}" ) ) );
	}

	@Test
	public void gameRequest() throws Exception
	{
		// gameRequest_canShow answers true without any device() setup.
		assertTrue( callBool( "gameRequest_canShow" ) );
		assertTrue( callBool( "gameRequest_show", object( "message", "Help me!", "recipients", new FREArray( string( "1001" ), string( "1002" ) ),
				"data", "lives", "title", "Lives", "actionType", "ActionTypeAskFor", "objectId", "obj-9" ) ) );
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		String extras = started.intent.getExtras().toString();
		// Recipients are joined with a comma, and the action type ActionTypeAskFor reaches the
		// intent as askfor.
		assertTrue( extras, extras.contains( "Help me!" ) && extras.contains( "1001,1002" ) && extras.contains( "askfor" )
				&& extras.contains( "obj-9" ) && extras.contains( "lives" ) );

		cancel( started );
		assertEquals( "facebookapi:gamerequest:dialog:cancelled ", lastEvent() );
	}

	@Test
	public void graphAPIIsSupported() throws Exception
	{
		assertTrue( callBool( "graphAPI_isSupported" ) );
	}

	@Test
	public void refusedWithoutLicenceBeforeInitialiseOrWithBadArguments() throws Exception
	{
		// Clears the SDK's private initialised flag, then sets it again so the tests that follow
		// are unaffected.
		Field initialized = FacebookSdk.class.getDeclaredField( "sdkInitialized" );
		initialized.setAccessible( true );
		initialized.set( null, false ); // as in a new process
		start( null );
		// Before initialise this function answers null instead of a boolean.
		assertNull( call( "appEvents_isSupported" ) );
		initialized.set( null, true );

		// With ctx.v false, initialise answers false; with it true again, the same call succeeds.
		context.v = false;
		assertFalse( callBool( "initialise", string( "1234567890" ) ) );
		context.v = true;
		assertTrue( callBool( "initialise", string( "1234567890" ) ) );

		// A number where a string is expected, and an event without valueToSum, each make the call
		// answer null.
		assertNull( call( "appEvents_setUserID", FREObject.newObject( 7 ) ) );
		assertNull( call( "appEvents_logEvent", object( "eventName", "no_value" ), keysAndValues() ) );
	}

	private AccountKitConfiguration startedLogin()
	{
		// The login must start Account Kit's activity; its configuration comes back as a
		// parcelable extra.
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		assertEquals( AccountKitActivity.class.getName(), started.intent.getComponent().getClassName() );
		return started.intent.getParcelableExtra( AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION );
	}

	// The result that Account Kit's activity returns for a login
	private static void loginResult( AccountKitLoginResult result )
	{
		// Always uses the controller's login request code and RESULT_OK; a cancellation is carried
		// by the result object instead.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult( AccountKitController.REQUEST_CODE_LOGIN,
				Activity.RESULT_OK, new Intent().putExtra( AccountKitLoginResult.RESULT_KEY, result ) );
	}

	private static AccountKitLoginResult loggedIn( AccessToken token, boolean cancelled )
	{
		// A dynamic proxy: getAccessToken and wasCancelled return the given values, and any other
		// method returns null, which throws a NullPointerException if its return type is
		// primitive.
		return (AccountKitLoginResult) Proxy.newProxyInstance( AccountKitLoginResult.class.getClassLoader(),
				new Class<?>[] { AccountKitLoginResult.class }, ( proxy, method, args ) ->
						method.getName().equals( "getAccessToken" ) ? token
						: method.getName().equals( "wasCancelled" ) ? cancelled : null );
	}

	@Test
	public void accountKitSetupAndEmailLogin() throws Exception
	{
		assertTrue( callBool( "accountKit_isSupported" ) );
		// Login before setup answers false; setup refuses password and accepts token, and code in
		// the next test.
		assertFalse( callBool( "accountKit_loginWithEmail", string( "ann@example.com" ) ) );
		assertFalse( callBool( "accountKit_setup", string( "password" ) ) );
		assertTrue( callBool( "accountKit_setup", string( "token" ) ) );
		assertTrue( AccountKit.isInitialized() );

		assertTrue( callBool( "accountKit_loginWithEmail", string( "ann@example.com" ) ) );
		AccountKitConfiguration configuration = startedLogin();
		assertEquals( LoginType.EMAIL, configuration.getLoginType() );
		// The response type chosen in setup is carried into the login configuration along with the
		// initial email.
		assertEquals( AccountKitActivity.ResponseType.TOKEN, configuration.getResponseType() );
		assertEquals( "ann@example.com", configuration.getInitialEmail() );

		// A token for account acc-1 yields a completed event whose JSON holds both accountId and
		// token.
		loginResult( loggedIn( new AccessToken( "tok-1", "acc-1", "0", 60, new Date() ), false ) );
		assertTrue( lastEvent(), lastEvent().startsWith( "facebookapi:accountkit:login:completed" )
				&& lastEvent().contains( "\"accountId\":\"acc-1\"" ) && lastEvent().contains( "\"token\":\"tok-1\"" ) );
		// A cancelled result with no token dispatches the cancelled event with an empty level.
		loginResult( loggedIn( null, true ) );
		assertEquals( "facebookapi:accountkit:login:cancelled ", lastEvent() );
	}

	@Test
	public void accountKitPhoneLoginAccountInfoAndLogout() throws Exception
	{
		assertTrue( callBool( "accountKit_setup", string( "code" ) ) );
		// The country code and the number are separate arguments; the number becomes the
		// configuration's initial phone number.
		assertTrue( callBool( "accountKit_loginWithPhone", string( "44" ), string( "7700900123" ) ) );
		AccountKitConfiguration configuration = startedLogin();
		assertEquals( LoginType.PHONE, configuration.getLoginType() );
		assertEquals( AccountKitActivity.ResponseType.CODE, configuration.getResponseType() );
		assertEquals( "7700900123", configuration.getInitialPhoneNumber().getPhoneNumber() );
		// A null country code is still accepted.
		assertTrue( callBool( "accountKit_loginWithPhone", null, string( "7700900123" ) ) );

		assertTrue( callBool( "accountKit_getAccountInfo" ) );
		// The account info request answers asynchronously; here it ends in an error event.
		await( () -> lastEvent() != null && lastEvent().startsWith( "facebookapi:accountkit:accountinfo:error {" ) );

		assertTrue( callBool( "accountKit_logout" ) );
		// Logout leaves Account Kit without a current access token.
		assertNull( AccountKit.getCurrentAccessToken() );
	}

	@Test
	public void facebookAppInstalledAndAppActivation() throws Exception
	{
		// Installing a package under the Facebook app's package name is enough to change the
		// answer.
		assertFalse( callBool( "isFacebookAppInstalled" ) );
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		shadowOf( activity.getPackageManager() ).installPackage( katana );
		assertTrue( callBool( "isFacebookAppInstalled" ) );

		assertTrue( callBool( "activateApp", string( "1234567890" ) ) );
		// A null app id makes both activateApp and deactivateApp answer false;
		// DeactivateAppFunction passes the null on to the controller.
		assertFalse( callBool( "activateApp", (FREObject) null ) );
		assertTrue( callBool( "deactivateApp", string( "1234567890" ) ) );
		assertFalse( callBool( "deactivateApp", (FREObject) null ) );
	}

	private void startLoginAndCancel( String function, String cancelledEvent ) throws Exception
	{
		// Arguments: a permissions array holding email, read set to true, and a null login
		// behaviour.
		assertTrue( callBool( function, new FREArray( string( "email" ) ), FREObject.newObject( true ), null ) );
		ShadowActivity.IntentForResult started = shadowOf( activity ).getNextStartedActivityForResult();
		// The SDK's login request travels in a bundle extra and its permissions are read by
		// reflection.
		Object request = started.intent.getBundleExtra( "com.facebook.LoginFragment:Request" ).getParcelable( "request" );
		Method permissions = request.getClass().getDeclaredMethod( "getPermissions" );
		permissions.setAccessible( true );
		assertEquals( Collections.singleton( "email" ), permissions.invoke( request ) );

		// A cancelled result with no data; the cancel event's level must be a JSON object.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult( started.requestCode, Activity.RESULT_CANCELED, null );
		assertTrue( lastEvent(), lastEvent().startsWith( cancelledEvent + " {" ) );
	}

	@Test
	public void sessionLoginPermissionsAndClose() throws Exception
	{
		assertFalse( callBool( "isSessionOpen" ) );
		// With no session the user ID is an empty string and the token call answers null.
		assertEquals( "", call( "getCurrentUserID" ).getAsString() );
		assertNull( call( "getAccessToken" ) );
		startLoginAndCancel( "createSession", "facebookapi:session:open:cancelled" );
		startLoginAndCancel( "requestPermissions", "facebookapi:permissions:request:cancelled" );

		start( null ); // after the first context is disposed, only the new one hears of the session
		assertTrue( callBool( "initialise", string( "1234567890" ) ) );
		// Setting the SDK's current token directly opens the session; idling the looper delivers
		// the change, so the opened event carries tok-9.
		com.facebook.AccessToken.setCurrentAccessToken( new com.facebook.AccessToken( "tok-9", "1234567890", "user-9",
				Collections.singleton( "email" ), null, null, null, null ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertTrue( lastEvent(), lastEvent().startsWith( "facebookapi:session:opened {" ) && lastEvent().contains( "tok-9" ) );
		assertTrue( callBool( "isSessionOpen" ) );
		assertEquals( "user-9", call( "getCurrentUserID" ).getAsString() );
		assertEquals( "tok-9", call( "getAccessToken" ).getAsString() );
		// createSession answers false while a session is open.
		assertFalse( callBool( "createSession", new FREArray( string( "email" ) ), FREObject.newObject( true ), null ) );

		// closeSession with clearToken true dispatches closed with an empty JSON object and leaves
		// no session open.
		assertTrue( callBool( "closeSession", FREObject.newObject( true ) ) );
		assertEquals( "facebookapi:session:closed {}", lastEvent() );
		assertFalse( callBool( "isSessionOpen" ) );
	}

	@Test
	public void graphAPIRequestAnswersWithItsIdentifier() throws Exception
	{
		// makeRequest answers at once with a request identifier, and the outcome arrives later as
		// an event that names it.
		String identifier = call( "graphAPI_makeRequest", object( "path", "me", "method", "GET",
				"fields", new FREArray( string( "id" ) ), "params", keysAndValues() ) ).getAsString();
		assertFalse( identifier.isEmpty() );
		// In this test the request ends in an error event.
		await( () -> lastEvent() != null && lastEvent().startsWith( "facebookapi:graphapirequest:error {" )
				&& lastEvent().contains( identifier ) );
	}
}

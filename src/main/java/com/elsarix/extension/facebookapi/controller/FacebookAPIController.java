/*
 * Bridges the Facebook SDK to an extension context by turning login results, access-token changes
 * and profile changes into named string events sent through IExtensionContext.dispatchEvent.
 * initialise must run first with a non-null app id: it starts the SDK if needed, registers the
 * shared login callback on the CallbackManager, and replays any token or profile the SDK already
 * holds as events. createSession and requestPermissions both start a LoginManager login, and the
 * _reauthorise flag they set decides which event names the shared callback reports. Feature
 * controllers are built lazily on first access, share the same context and callback manager, and
 * are released in dispose.
 */
package com.elsarix.extension.facebookapi.controller;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.controller.appevents.AppEventsController;
import com.elsarix.extension.facebookapi.controller.appinvites.AppInviteController;
import com.elsarix.extension.facebookapi.controller.games.GameRequestController;
import com.elsarix.extension.facebookapi.controller.graphapi.GraphAPIController;
import com.elsarix.extension.facebookapi.controller.share.MessageDialogController;
import com.elsarix.extension.facebookapi.controller.share.ShareDialogController;
import com.elsarix.extension.facebookapi.events.FacebookAPISessionEvent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookAPIController extends ActivityStateListener
{

    /**
     * Log tag passed to every LogUtil call in this class, alongside the extension ID.
     */
    public static final String TAG = FacebookAPIController.class.getSimpleName();


    ////////////////////////////////////////////////////////////////////////
    // EXTENSION CONTEXT
    //
    private IExtensionContext _extContext;
    /**
     * Supplied by the constructor and passed on to every sub-controller; when null, initialise
     * skips callback registration and createSession and requestPermissions return false without
     * starting a login.
     */
    private CallbackManager   _callbackManager;
    /**
     * Set by initialise from a non-null app id.
     */
    private String            _appId;


    /**
     * Set to false by createSession and true by requestPermissions just before a login starts,
     * then read by _loginResultCallback to pick event names; being a single flag, a second login
     * started before the first finishes overwrites it.
     */
    private boolean _reauthorise         = false;
    private String  _currentGraphCallback = null;


    //
    // LOGIN CALLBACK
    //
    // On login complete results
    //
    private FacebookCallback<LoginResult> _loginResultCallback = new FacebookCallback<LoginResult>()
    {
        // A success only dispatches an event when permissions were being requested; for a plain
        // createSession login the new token is reported by _tokenTracker as
        // facebookapi:session:opened instead.
        @Override
        public void onSuccess (LoginResult loginResult)
        {
            LogUtil.d(FacebookAPIExtension.ID, TAG, "createSession: onSuccess(): ");

            if (_reauthorise) {
                _extContext.dispatchEvent("facebookapi:permissions:request:completed",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }

        }


        @Override
        public void onError (FacebookException error)
        {
            // The stack trace is printed in addition to the debug log before the error event goes
            // out.
            LogUtil.d(FacebookAPIExtension.ID, TAG, "createSession: onError(): %s", error.getMessage());
            error.printStackTrace();
            // Error events always carry code -1 and the exception's localized message, whichever
            // branch is taken.
            if (_reauthorise) {
                _extContext.dispatchEvent("facebookapi:permissions:request:error",
                        FacebookAPISessionEvent.formatForSessionErrorEvent(-1, error.getLocalizedMessage()));
            } else {
                _extContext.dispatchEvent("facebookapi:session:open:error",
                        FacebookAPISessionEvent.formatForSessionErrorEvent(-1, error.getLocalizedMessage()));
            }
        }


        @Override
        public void onCancel ()
        {
            LogUtil.d(FacebookAPIExtension.ID, TAG, "createSession: onCancel()");
            // Unlike onSuccess, a cancel dispatches in both modes, with the current token and
            // profile, which may be null.
            if (_reauthorise) {
                _extContext.dispatchEvent("facebookapi:permissions:request:cancelled",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            } else {
                _extContext.dispatchEvent("facebookapi:session:open:cancelled",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }
        }

    };

    /**
     * Constructing the tracker starts it tracking, so it reports token changes from the moment
     * this controller exists until dispose stops it.
     */
    private AccessTokenTracker _tokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged (AccessToken oldAccessToken, AccessToken currentAccessToken)
        {
            LogUtil.d(FacebookAPIExtension.ID, TAG, "onCurrentAccessTokenChanged");
            // Reads the current token rather than the parameter; a change to null, as after
            // logout, dispatches nothing here, and closeSession reports the closure itself.
            if (AccessToken.getCurrentAccessToken() != null) {
                _extContext.dispatchEvent("facebookapi:session:opened",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }
        }
    };

    private ProfileTracker _profileTracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged (Profile oldProfile, Profile currentProfile)
        {
            LogUtil.d(FacebookAPIExtension.ID, TAG, "onCurrentProfileChanged");
            // Same pattern as the token tracker: only a non-null current profile produces
            // facebookapi:session:info, sent with both the current token and profile.
            if (Profile.getCurrentProfile() != null) {
                _extContext.dispatchEvent("facebookapi:session:info",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }
        }
    };

    //
    // Mechanisms
    //
    private AppEventsController   _appEvents   = null;
    private ShareDialogController _shareDialog = null;
    private MessageDialogController _messageDialog = null;
    private AppInviteController   _appInvite   = null;
    private GameRequestController _gameRequest = null;
    private GraphAPIController    _graphAPI    = null;



    ////////////////////////////////////////////////////////////////////////
    // INITIALISATION
    //

    public FacebookAPIController (IExtensionContext eContext, CallbackManager callbackManager)
    {
        // Only stores the references; the SDK and login callback are not touched until initialise.
        _extContext = eContext;
        _callbackManager = callbackManager;
    }




    /**
     * Nulling the context and stopping both trackers ends event dispatch; each sub-controller that
     * was built is disposed and cleared, so a later accessor call would construct a fresh one.
     */
    public void dispose ()
    {
        _extContext = null;
        _tokenTracker.stopTracking();
        _profileTracker.stopTracking();

        if (_shareDialog != null) {
            _shareDialog.dispose();
            _shareDialog = null;
        }
        if (_messageDialog != null) {
            _messageDialog.dispose();
            _messageDialog = null;
        }
        if (_appInvite != null) {
            _appInvite.dispose();
            _appInvite = null;
        }
        if (_gameRequest != null) {
            _gameRequest.dispose();
            _gameRequest = null;
        }
        if (_appEvents != null) {
            _appEvents.dispose();
            _appEvents = null;
        }
        if (_graphAPI != null) {
            _graphAPI.dispose();
            _graphAPI = null;
        }
    }



    public boolean isFacebookAppInstalled ()
    {
        boolean installed = false;
        LogUtil.d(FacebookAPIExtension.ID, TAG, "isFacebookAppInstalled()");
        // getApplicationInfo throws NameNotFoundException when the package is absent, which is
        // caught and leaves installed false.
        try {
            _extContext.getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }




    ////////////////////////////////////////////////////////////////////////
    //
    // INIT
    //
    public boolean initialise (final String appId)
    {
        // A null appId returns false with nothing initialised, registered or dispatched.
        boolean result = false;
        LogUtil.d(FacebookAPIExtension.ID, TAG, "initialise()");

        if (appId != null) {
            _appId = appId;

            // The guard keeps a second initialise call from re-initialising an SDK that is already
            // running.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(_extContext.getActivity().getApplicationContext());
            }
            // Registers on the LoginManager singleton, so login results from createSession and
            // requestPermissions arrive at _loginResultCallback through this manager.
            if (_callbackManager != null) {
                LoginManager.getInstance().registerCallback(_callbackManager, _loginResultCallback);
            }
            // Replays a token the SDK already holds, since the tracker only reports changes and
            // would otherwise stay silent about an existing session.
            if (AccessToken.getCurrentAccessToken() != null) {
                _extContext.dispatchEvent("facebookapi:session:opened",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }
            if (Profile.getCurrentProfile() != null) {
                _extContext.dispatchEvent("facebookapi:session:info",
                        FacebookAPISessionEvent.formatForSessionEvent(AccessToken.getCurrentAccessToken(),
                                Profile.getCurrentProfile()));
            }
            // Creates the invite controller on first use and activates it, the same step
            // activateApp performs.
            appInvite().activateApp();
            result = true;
        }
        return result;
    }




    ////////////////////////////////////////////////////////////////////////
    // ACTIVATE
    //
    public boolean activateApp (String key)
    {
        // The invite activation runs even when key is null; the returned value only reflects
        // whether AppEventsLogger was activated.
        LogUtil.d(FacebookAPIExtension.ID, TAG, "activateApp( %s )", key == null ? "null" : key);
        appInvite().activateApp();

        boolean result = false;
        if (key != null) {
            AppEventsLogger.activateApp(_extContext.getActivity(), key);
            result = true;
        }
        return result;
    }




    /**
     * Returns false for a null key; unlike activateApp there is no invite step.
     */
    public boolean deactivateApp (String key)
    {
        boolean result = false;
        if (key != null) {
            AppEventsLogger.deactivateApp(_extContext.getActivity(), key);
            result = true;
        }
        return result;
    }




    ////////////////////////////////////////////////////////////////////////
    // ON ACTIVITY RESULT
    //

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    }




    ////////////////////////////////////////////////////////////////////////
    // SESSION
    //


    /**
     * Opens a facebook session
     *
     * @param permissionsValues The permissions values to request
     * @param read              Whether the use is read or publish
     * @param loginBehavior     The login behaviour type
     */
    public boolean createSession (String[] permissionsValues, boolean read, String loginBehavior)
    {
        // Returns false when a session is already open, the callback manager is null or an
        // exception occurs; true only means a login was started, with the outcome arriving later
        // as events.
        boolean result = false;

        LogUtil.d(FacebookAPIExtension.ID, TAG, "createSession( %s, %b )", Arrays.toString(permissionsValues), read);

        try {
            if (!isSessionOpen()) {
                if (_callbackManager != null) {

                    // A null permissionsValues makes Arrays.asList throw, which the catch below
                    // turns into a false result.
                    final List<String> permissions = new ArrayList<String>(Arrays.asList(permissionsValues));
                    // Cleared so the login callback reports facebookapi:session:open:* events
                    // rather than permission events.
                    _reauthorise = false;

                    //todo Use the login behavior given
                    final LoginBehavior behavior = LoginBehavior.NATIVE_WITH_FALLBACK;
                    LoginManager.getInstance().setLoginBehavior(behavior);

                    // read chooses a read-permission login; otherwise the same list is requested
                    // as publish permissions.
                    if (read) {
                        LoginManager.getInstance().logInWithReadPermissions(_extContext.getActivity(), permissions);

                    } else {
                        LoginManager.getInstance().logInWithPublishPermissions(_extContext.getActivity(), permissions);

                    }

                    result = true;
                }
            }
        } catch (Exception e) {
            // Exceptions go to FREUtils.handleException and leave result false.
            FREUtils.handleException(e);
        }

        return result;
    }




    public boolean requestPermissions (String[] permissionsValues, boolean read, String loginBehavior)
    {
        // Unlike createSession there is no open-session check, so this can start a login whether
        // or not a token exists.
        boolean result = false;

        LogUtil.d(FacebookAPIExtension.ID, TAG, "requestPermissions( %s, %b )", Arrays.toString(permissionsValues),
                read);

        try {
            if (_callbackManager != null) {

                final List<String> permissions = new ArrayList<String>(Arrays.asList(permissionsValues));
                // Makes the login callback report facebookapi:permissions:request:* events for
                // this login.
                _reauthorise = true;

                //todo Use the login behavior given
                final LoginBehavior behavior = LoginBehavior.NATIVE_WITH_FALLBACK;
                LoginManager.getInstance().setLoginBehavior(behavior);

                if (read) {
                    LoginManager.getInstance().logInWithReadPermissions(_extContext.getActivity(), permissions);
                } else {
                    LoginManager.getInstance().logInWithPublishPermissions(_extContext.getActivity(), permissions);
                }

                result = true;
            }
        } catch (Exception e) {
            FREUtils.handleException(e);
        }

        return result;
    }




    /**
     * SUCCESS:     facebookapi:session:closed
     * ERROR:       facebookapi:session:close:error
     */
    public boolean closeSession (boolean clearToken)
    {
        // clearToken is only logged; logout always runs and the outcome is checked straight after
        // it.
        LogUtil.d(FacebookAPIExtension.ID, TAG, "closeSession( %b )", clearToken);
        LoginManager.getInstance().logOut();
        // After logOut the SDK's current token is expected to be null, which gives the closed
        // event with null token and profile; a remaining token gives the close error with code -1.
        if (AccessToken.getCurrentAccessToken() == null) {
            _extContext.dispatchEvent("facebookapi:session:closed",
                    FacebookAPISessionEvent.formatForSessionEvent(null, null));
        } else {
            _extContext.dispatchEvent("facebookapi:session:close:error",
                    FacebookAPISessionEvent.formatForSessionErrorEvent(-1, "Could not close Facebook session"));
        }
        // Always returns true; success or failure is only reported through the dispatched event.
        return true;
    }




    public AccessToken getAccessToken ()
    {
        LogUtil.d(FacebookAPIExtension.ID, TAG, "getAccessToken()");
        // Returns null when no session is open.
        return AccessToken.getCurrentAccessToken();
    }




    public String getCurrentUserID ()
    {
        LogUtil.d(FacebookAPIExtension.ID, TAG, "getCurrentUserID()");
        // Gives an empty string rather than null when there is no token, so callers get a String
        // either way.
        return (AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "");
    }




    /**
     * True exactly when a current token exists; the token's expiry is not checked, and any
     * exception leaves the result false.
     */
    public boolean isSessionOpen ()
    {
        boolean result = false;
        LogUtil.d(FacebookAPIExtension.ID, TAG, "isSessionOpen()");
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }




    ////////////////////////////////////////////////////////////////////////
    // MECHANISM CONTROLLERS
    //
    public AppEventsController appEvents ()
    {
        // Each accessor builds its controller on first call with the current context and callback
        // manager, then returns the same instance until dispose clears it.
        if (_appEvents == null) {
            _appEvents = new AppEventsController(_extContext, _callbackManager);
        }
        return _appEvents;
    }




    public ShareDialogController shareDialog ()
    {
        if (_shareDialog == null) {
            _shareDialog = new ShareDialogController(_extContext, _callbackManager);
        }
        return _shareDialog;
    }


    public MessageDialogController messageDialog ()
    {
        if (_messageDialog == null) {
            _messageDialog = new MessageDialogController(_extContext, _callbackManager);
        }
        return _messageDialog;
    }


    /**
     * Also reached from initialise and activateApp, so it usually exists before a caller asks for
     * it.
     */
    public AppInviteController appInvite ()
    {
        if (_appInvite == null) {
            _appInvite = new AppInviteController(_extContext, _callbackManager);
        }
        return _appInvite;
    }




    public GameRequestController gameRequest ()
    {
        if (_gameRequest == null) {
            _gameRequest = new GameRequestController(_extContext, _callbackManager);
        }
        return _gameRequest;
    }




    public GraphAPIController graphAPI ()
    {
        if (_graphAPI == null) {
            _graphAPI = new GraphAPIController(_extContext, _callbackManager);
        }
        return _graphAPI;
    }


}

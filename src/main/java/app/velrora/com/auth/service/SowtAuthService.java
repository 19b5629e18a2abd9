/*
 * Runs sign-in and registration requests off the main thread, one intent at a time, as an
 * IntentService. The static factory methods pack the form and social fields into an intent.
 * onHandleIntent unpacks them, picks one of three Api.UserApi calls by action and network id, and
 * stores a successful User through UserPrefUtil. It then posts the User, successful or not, on the
 * app bus. For failed social requests it appends a network suffix to the two generic social error
 * messages, so each network gets its own text.
 */
package app.velrora.com.auth.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.velrora.com.bus.BusUtil;

import com.caltebex.network.beans.ApiError;
import com.caltebex.network.beans.ErrorMessageUtil;
import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;

/**
 * Signs in or registers against the server, stores the signed-in user and posts the server's User
 * answer on the app bus, where SignInActivity and SignUpActivity wait for it. A request that gets
 * no answer posts a User with status false. A social account the server doesn't know, or knows
 * already, is told with the network's own message.
 */
public class SowtAuthService extends IntentService
{
    /**
     * The action chooses the request in onHandleIntent; any action other than ACTION_REGISTER is
     * handled as a sign-in.
     */
    private static final String ACTION_SIGN_IN = "app.velrora.com.ACTION.sign_in";
    private static final String ACTION_REGISTER = "app.velrora.com.ACTION.register";
    private static final String EXTRA_SOCIAL_NETWORK = "social_network";
    private static final String EXTRA_SOCIAL_ID = "social_id";
    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_PASSWORD = "password";
    private static final String EXTRA_LOCATION = "location";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_EMAIL = "email";
    /**
     * ErrorMessageUtil keys the server's social-account messages by network: 1 Facebook, 2 Twitter,
     * 3 Google+.
     */
    private static final String[] NETWORK_SUFFIXES = {"", "_facebook", "_twitter", "_google"};


    public SowtAuthService()
    {
        // The name only labels the IntentService's worker thread.
        super(SowtAuthService.class.getSimpleName());
    }


    /**
     * socialNetworkId -1 signs in with username and password; 1 Facebook, 2 Twitter, 3 Google+
     * sign in with the network's user id.
     */
    public static Intent createSignInIntent(Context context, int socialNetworkId, String socialId, String username, String password)
    {
        Intent i = new Intent(context, SowtAuthService.class);
        i.setAction(ACTION_SIGN_IN);
        // Every extra is written even when its value is null; onHandleIntent reads each back with
        // the same key.
        i.putExtra(EXTRA_SOCIAL_NETWORK, socialNetworkId);
        i.putExtra(EXTRA_SOCIAL_ID, socialId);
        i.putExtra(EXTRA_USERNAME, username);
        i.putExtra(EXTRA_PASSWORD, password);
        return i;
    }


    /**
     * socialNetworkId 0 registers with the form alone; 1 Facebook, 2 Twitter, 3 Google+ register
     * with the network's user id.
     */
    public static Intent createRegistrationIntent(Context context, int socialNetworkId, String socialId, String location,
                                                  String name, String password, String email, String username)
    {
        Intent i = new Intent(context, SowtAuthService.class);
        i.setAction(ACTION_REGISTER);
        i.putExtra(EXTRA_SOCIAL_NETWORK, socialNetworkId);
        i.putExtra(EXTRA_SOCIAL_ID, socialId);
        i.putExtra(EXTRA_LOCATION, location);
        i.putExtra(EXTRA_NAME, name);
        i.putExtra(EXTRA_PASSWORD, password);
        i.putExtra(EXTRA_EMAIL, email);
        i.putExtra(EXTRA_USERNAME, username);
        return i;
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A missing network extra reads as -1, which sends a sign-in intent down the username and
        // password path.
        int socialNetworkId = intent.getIntExtra(EXTRA_SOCIAL_NETWORK, -1);
        String socialId = intent.getStringExtra(EXTRA_SOCIAL_ID);
        String username = intent.getStringExtra(EXTRA_USERNAME);
        String password = intent.getStringExtra(EXTRA_PASSWORD);
        User user;
        try
        {
            // Registration is checked first, so a register intent with network 0 or -1 still
            // registers. For sign-in, -1 means username and password and any other id means a
            // social login; for example, network 2 calls socialLogin(2, socialId).
            if (ACTION_REGISTER.equals(intent.getAction()))
                user = Api.UserApi.register(socialNetworkId, socialId, intent.getStringExtra(EXTRA_LOCATION),
                        intent.getStringExtra(EXTRA_NAME), password, intent.getStringExtra(EXTRA_EMAIL), username);
            else if (socialNetworkId == -1)
                user = Api.UserApi.login(username, password);
            else
                user = Api.UserApi.socialLogin(socialNetworkId, socialId);
        }
        catch (Exception e)
        {
            // Any failure, whether network or parsing, becomes an empty User, so subscribers
            // always receive a User and never an exception.
            e.printStackTrace();
            user = new User();
        }
        // Only a successful answer is stored. For a failed social request (network above 0), each
        // error whose text is the generic social login or register failure gets its network's
        // suffix appended. For example, network 1 turns that text into the same text plus
        // "_facebook". Errors with any other text are left as they are.
        if (user.isStatus())
            UserPrefUtil.persistUser(getApplicationContext(), user);
        else if (socialNetworkId > 0 && user.getErrors() != null)
            for (ApiError error : user.getErrors())
                if (ErrorMessageUtil.SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE.equals(error.getMsg(this))
                        || ErrorMessageUtil.SOCIAL_REGISTER_FAIL_SERVER_ERROR_MESSAGE.equals(error.getMsg(this)))
                    error.setMsg(error.getMsg(this) + NETWORK_SUFFIXES[socialNetworkId]);
        // Posted in every case and after persistence, so a subscriber that sees status true can
        // already read the stored user.
        BusUtil.getAppBus().post(user);
    }
}

package signin;

import com.garrivia.chickenfree.Data.BaseValues;

/**
 * Stand-in for the Google and Facebook sign-in services (no account service can be reached
 * here): signing in or out only sets the app's login flags. Provider "google" or "facebook".
 */
public class SignInService {

    public static void signIn(String provider) {
        setSignedIn(provider, true);
    }

    public static void signOut(String provider) {
        setSignedIn(provider, false);
    }

    private static void setSignedIn(String provider, boolean in) {
        if (provider.equals("google"))
            BaseValues.google_logged_in = in;
        else if (provider.equals("facebook"))
            BaseValues.fb_logged_in = in;
        BaseValues.logged_in = BaseValues.google_logged_in || BaseValues.fb_logged_in;
    }
}

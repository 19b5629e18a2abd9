package app.velrora.com.auth.util;

import android.util.Patterns;

/**
 * Checks on the account fields of the sign-up forms.
 */
public class AccountUtil
{

    public static boolean isValidEmail(String email)
    {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

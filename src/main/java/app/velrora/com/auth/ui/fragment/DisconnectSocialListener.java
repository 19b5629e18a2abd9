/*
 * Empty event posted on the app bus that tells SignInFragment to sign out of the social providers.
 */
package app.velrora.com.auth.ui.fragment;

public class DisconnectSocialListener
{
}

/*
 * Second sign-up step after a social login. It shows a form prefilled with the name, username and
 * email from the social profile, and on submit it validates the form and starts a SowtAuthService
 * registration carrying the social network id, social id and location. The profile values travel
 * in the fragment arguments, built by newInstance and read back in onAttach, so they survive the
 * fragment being recreated.
 */
package app.velrora.com.auth.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.auth.service.SowtAuthService;
import app.velrora.com.auth.util.AccountUtil;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.velrora.api.util.StringUtils;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class SocialSignUpFragment extends BaseFragment {
    public static final String TAG = SocialSignUpFragment.class.getSimpleName();
    /**
     * Argument keys, shared by newInstance and onAttach, which must use the same key for each
     * value.
     */
    public static final String ARGS_NETWORK_SOCIAL_ID = "social_id";
    public static final String ARGS_USERNAME = "username";
    public static final String ARGS_NAME = "name";
    public static final String ARGS_EMAIL = "email";
    public static final String ARGS_USER_SOCIAL_ID = "user_id";
    public static final String ARGS_LOCATION = "location";
    @InjectView(R.id.name)
    FloatLabeledEditText name;
    @InjectView(R.id.username)
    FloatLabeledEditText username;
    @InjectView(R.id.email)
    FloatLabeledEditText email;
    @InjectView(R.id.password)
    FloatLabeledEditText password;
    /**
     * Network id as chosen by the caller, for example 1 for a Facebook profile from
     * SignUpFragment. It is sent unchanged with the registration.
     */
    private int socialNetworkId;
    private String socialId;
    private String profileUsername;
    private String location;
    private String profileName;
    private String profileEmail;

    /**
     * Stores all six values as arguments rather than fields, so a recreated fragment still has
     * them. Nulls, such as the missing email of a Twitter profile, are stored as they are.
     */
    public static SocialSignUpFragment newInstance(int socialNetworkId, String userSocialId, String location,
                                                   String username, String name, String email) {
        SocialSignUpFragment fragment = new SocialSignUpFragment();
        Bundle args = new Bundle(6);
        args.putInt(ARGS_NETWORK_SOCIAL_ID, socialNetworkId);
        args.putString(ARGS_NAME, name);
        args.putString(ARGS_EMAIL, email);
        args.putString(ARGS_LOCATION, location);
        args.putString(ARGS_USERNAME, username);
        args.putString(ARGS_USER_SOCIAL_ID, userSocialId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read on every attach so the fields match the arguments again after recreation. getInt
        // yields 0 if the key is missing.
        socialId = getArguments().getString(ARGS_USER_SOCIAL_ID);
        location = getArguments().getString(ARGS_LOCATION);
        socialNetworkId = getArguments().getInt(ARGS_NETWORK_SOCIAL_ID);
        profileUsername = getArguments().getString(ARGS_USERNAME);
        profileName = getArguments().getString(ARGS_NAME);
        profileEmail = getArguments().getString(ARGS_EMAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_social_signup, container, false);
        ButterKnife.inject(this, root);
        // Prefills only on first creation, so a recreation does not write the profile values over
        // the form again.
        if (savedInstanceState == null) {
            name.setText(profileName);
            username.setText(profileUsername);
            email.setText(profileEmail);
        }
        return root;
    }

    @OnClick(R.id.signup)
    public void signUp(View v) {
        doNativeSignUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Applies the same checks as the first sign-up screen, testing every field before deciding.
     * The trimmed name must be non-blank, and the trimmed username non-blank and at least 5
     * characters. The trimmed email must be non-blank and valid per AccountUtil. The untrimmed
     * password needs at least 8 characters, so "pass word" (9) passes and "passwd1" (7) fails.
     */
    private void doNativeSignUp() {
        boolean errorOccur = false;
        String name = this.name.getTextString().trim();
        if (StringUtils.isBlank(name)) {
            errorOccur = true;
            this.name.setErrorResource(R.string.error_empty_filed);
        }
        String username = this.username.getTextString().trim();
        if (StringUtils.isBlank(username)) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_empty_filed);
        } else if (username.length() < 5) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_username_length);
        }
        String email = this.email.getTextString().trim();
        if (StringUtils.isBlank(email)) {
            errorOccur = true;
            this.email.setErrorResource(R.string.error_empty_filed);
        } else if (!AccountUtil.isValidEmail(email)) {
            errorOccur = true;
            this.email.setErrorResource(R.string.error_email_invalid);
        }
        String password = this.password.getTextString();
        if (password.length() < 8) {
            errorOccur = true;
            this.password.setErrorResource(R.string.error_password_length);
        }
        if (!errorOccur) {
            UIUtil.showLoadingDialog(getActivity(), getActivity().getSupportFragmentManager());
            // Unlike the native path, the social network id, social id and location from the
            // arguments are sent with the request.
            getActivity().startService(SowtAuthService.createRegistrationIntent(getActivity(), socialNetworkId, socialId, location, name, password, email, username));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

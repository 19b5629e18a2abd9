/*
 * Screen where the signed-in user enters a new email and their password to change the account
 * email. Its views are bound in onCreateView and released in onDestroyView, and spiceManager runs
 * between onStart and onStop. Pressing the save item, retitled "change", checks both fields. When
 * both pass it sends a ChangeEmailRequest with the stored access token, shows a loading dialog,
 * and finishes the activity once the server reports success.
 */
package app.velrora.com.ui.fragment.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.ChangeEmailRequest;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class ChangeEmailFragment extends Fragment {

    public static final String TAG = ChangeEmailFragment.class.getSimpleName();
    @InjectView(R.id.new_email)
    FloatLabeledEditText new_email;

    @InjectView(R.id.password)
    FloatLabeledEditText password;
    /**
     * Requests run only while this manager is started, which is from onStart to onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fr_layout_change_email, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // Stops the manager only if onStart actually started it.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so the fragment no longer refers to the destroyed views.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and there is no save item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
        // Uses the shared save menu but relabels its item for this screen.
        menu.findItem(R.id.save).setTitle(R.string.change);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Clears errors from the previous attempt so only the current failures show.
                new_email.setError(null);
                password.setError(null);
                // Collects failures instead of returning at the first one, so both fields show
                // their errors in one pass.
                boolean hasError = false;
                String email = new_email.getTextString();
                if (StringUtils.isBlank(email)) {
                    hasError = true;
                    new_email.setErrorResource(R.string.error_empty_filed);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    hasError = true;
                    new_email.setErrorResource(R.string.error_email_invalid);
                }
                // This local string hides the field of the same name, so the input widget is
                // reached through this.password.
                String password = this.password.getTextString();
                if (StringUtils.isBlank(password)) {
                    hasError = true;
                    this.password.setErrorResource(R.string.error_empty_filed);
                }
                if (!hasError) {
                    UIUtil.hideKeyboard(getActivity());
                    UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
                    // Needs a stored user for its access token; the password is sent untrimmed,
                    // just as entered.
                    spiceManager.execute(new ChangeEmailRequest(UserPrefUtil.getUser(getActivity()).getAccessToken(), email, password), new RequestListener<SowtJsonBaseBean>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // The reply can arrive after the fragment is detached, when
                            // getActivity returns null, so the UI is touched only while it is
                            // attached.
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                UIUtil.showError(getActivity(), spiceException);
                            }
                        }

                        @Override
                        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                // Success needs a non-null body with status true; any other body
                                // is shown as an error and the screen stays open.
                                if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
                                    getActivity().finish();
                                } else {
                                    UIUtil.showError(getActivity(), sowtJsonBaseBean);
                                }
                            }
                        }
                    });
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Reports the save item as handled even when validation failed and nothing was sent.
        return true;
    }
}

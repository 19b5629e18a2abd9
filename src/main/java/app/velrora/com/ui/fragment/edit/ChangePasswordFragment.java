/*
 * Screen for changing the signed-in user's password by entering the old password, the new password
 * and a confirmation. The save item checks all three fields at once. When they pass it sends the
 * old and new passwords with the stored access token through spiceManager, shows a loading dialog,
 * and finishes the activity when the server reports success. Views are bound in onCreateView and
 * released in onDestroyView, and the request manager runs from onStart to onStop.
 */
package app.velrora.com.ui.fragment.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.ChangePasswordRequest;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class ChangePasswordFragment extends BaseFragment {


    public static final String TAG = ChangePasswordFragment.class.getSimpleName();
    @InjectView(R.id.oldPassword)
    FloatLabeledEditText oldPassword;

    @InjectView(R.id.newPassword)
    FloatLabeledEditText newPassword;

    @InjectView(R.id.confirmNewPassword)
    FloatLabeledEditText confirmNewPassword;

    /**
     * Started in onStart and stopped in onStop; execute is only reached from the menu while it
     * runs.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the save menu is built at all.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fr_change_password, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views; touching these fields later throws a NullPointerException.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // Stops only a manager that onStart started.
        if (spiceManager.isStarted())
            spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The save item keeps the menu's own title here, unlike the email screen.
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Drops errors from the last attempt before rechecking.
                clearErrors();
                boolean errorOccur = false;
                final String oldPassword = this.oldPassword.getTextString();
                // Length is counted untrimmed, so spaces count: "1234567" (7 characters) is
                // rejected and "12345678" is accepted.
                if (oldPassword.length() < 8) {
                    errorOccur = true;
                    this.oldPassword.setErrorResource(R.string.error_password_length);
                }

                final String newPassword = this.newPassword.getTextString();
                if (newPassword.length() < 8) {
                    errorOccur = true;
                    this.newPassword.setErrorResource(R.string.error_password_length);
                }
                final String confirmNewPassword = this.confirmNewPassword.getTextString();
                // Exact, case-sensitive match; it runs even when the new password is too short, so
                // both errors can show together.
                if (!confirmNewPassword.equals(newPassword)) {
                    errorOccur = true;
                    this.confirmNewPassword.setErrorResource(R.string.error_password_mismatch);
                }


                // The confirmation is used only for this check and is not sent.
                if (!errorOccur) {
                    UIUtil.hideKeyboard(getActivity());
                    UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
                    // Argument order is the access token, then the old password, then the new one.
                    spiceManager.execute(new ChangePasswordRequest(UserPrefUtil.getUser(getActivity()).getAccessToken(), oldPassword, newPassword), new RequestListener<SowtJsonBaseBean>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // Skips the UI work if the fragment was detached while the request was
                            // in flight.
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                UIUtil.showError(getActivity(), spiceException);
                            }
                        }

                        @Override
                        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                // Closes the screen only for a non-null reply with status true;
                                // otherwise the reply is shown as an error.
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
        // Consumes the save press whether or not validation passed.
        return true;
    }


    /**
     * Resets all three fields, including confirmNewPassword, which is the only one set by the
     * mismatch check.
     */
    private void clearErrors() {
        this.oldPassword.setError(null);
        this.confirmNewPassword.setError(null);
        this.newPassword.setError(null);
    }
}

/*
 * Shows a user's push, email and notification-language settings and sends each change to the
 * server. Three loaders fetch the current settings into mPushNotifications, mEmailNotification and
 * mGetNotificationLanguage. Each finished load calls bindUI, which copies whichever models have a
 * true status into the checkboxes and the language spinner. A row tap or a spinner change builds a
 * changed object from the held model, shows a loading dialog and runs a request on spiceManager.
 * The matching listener writes the changed fields into the held model only on a successful status,
 * then calls bindUI again.
 */
package app.velrora.com.ui.fragment.edit;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.velrora.com.R;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.EmailNotificationLoader;
import com.velrora.api.loader.NotificationLanguageLoader;
import com.velrora.api.loader.PushNotificationLoader;
import com.velrora.api.model.EmailNotification;
import com.velrora.api.model.GetNotificationLanguage;
import com.velrora.api.model.PushNotifications;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.SetNotificationLanguageRequest;
import com.velrora.api.robospice.request.UpdateEmailNotificationSettingsRequest;
import com.velrora.api.robospice.request.UpdatePushNotificationSettingsRequest;

import icepick.Icepick;

import java.util.List;

public class NotificationSettingsFragment extends MultiStateFragmentWithLoader {

	public static final String TAG = NotificationSettingsFragment.class.getSimpleName();

	/**
	 * Views shown or hidden together by changeArabicCampaignAndCompetitionUI; the container among
	 * them is also a click target.
	 */
	@InjectViews({R.id.campaigns_and_competitions_header, R.id.campaigns_and_competitions_divider, R.id.compation_container})
	List<View> arabicNotificationUI;

	@InjectView(R.id.languageSpinner)
	Spinner mUILanguageSpinner;
	// Arabic notification ui
	@InjectView(R.id.arabic_notifications)
	CheckBox mUICheckArabicNotification;


	@InjectView(R.id.push_new_followers_checkbox)
	CheckBox mUICheckPushFollowers;

	@InjectView(R.id.push_new_likes_checkbox)
	CheckBox mUICheckPushLikes;

	@InjectView(R.id.push_new_comments_checkbox)
	CheckBox mUICheckPushComments;

	@InjectView(R.id.push_new_echos_checkbox)
	CheckBox mUICheckPushEchos;
	@InjectView(R.id.push_new_tags_checkbox)
	CheckBox mUICheckPushTags;

	@InjectView(R.id.email_new_followers_checkbox)
	CheckBox mUICheckEmailFollowers;

	@InjectView(R.id.email_new_likes_checkbox)
	CheckBox mUICheckEmailLikes;

	@InjectView(R.id.email_new_comments_checkbox)
	CheckBox mUICheckEmailComments;

	@InjectView(R.id.email_new_echos_checkbox)
	CheckBox mUICheckEmailEchos;
	@InjectView(R.id.email_new_tags_checkbox)
	CheckBox mUICheckEmailTags;

	/**
	 * Latest settings, either delivered by a loader or confirmed by a request; each stays null
	 * until its loader delivers a result with a true status. The click handlers build their change
	 * objects from these.
	 */
	private PushNotifications mPushNotifications;
	private GetNotificationLanguage mGetNotificationLanguage;
	private EmailNotification mEmailNotification;

	/**
	 * Icepick saves the fragment's annotated state after the base class saves its own;
	 * onActivityCreated restores it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	/**
	 * Ids for the three loaders started in onResume; the same array is returned by getLoaderIds,
	 * which overrides the base class's method.
	 */
	private static final int LOADER_GET_EMAIL_SETTINGS = 3;
	private static final int LOADER_GET_NOTIFICATION_LANGUAGE = 2;
	private static final int LOADER_GET_PUSH_SETTINGS = 1;
	private static final int[] LOADER_IDS = new int[]{LOADER_GET_EMAIL_SETTINGS, LOADER_GET_NOTIFICATION_LANGUAGE, LOADER_GET_PUSH_SETTINGS};


	@Override
	public int[] getLoaderIds() {
		return LOADER_IDS;
	}

	@Override
	protected int getMainViewLayoutId() {
		return R.layout.fr_layout_notifications_settings;
	}

	/**
	 * The base class inflates the view, and ButterKnife.inject must run after that so the fields
	 * and click listeners can be found in it. It must also run before bindUI touches any of those
	 * fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.inject(this, view);
		return view;
	}

	/**
	 * Clears the view fields set by inject while the view is being destroyed; a new view gets
	 * fresh ones from onCreateView.
	 */
	@Override
	public void onDestroyView() {
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	/**
	 * State is restored once the activity exists, and the loading state is shown before the
	 * loaders start in onResume.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Icepick.restoreInstanceState(this, savedInstanceState);
		showLoadingUI(true);
	}

	/**
	 * spiceManager is bound to the activity here and released in onStop, so requests run only
	 * between those two calls.
	 */
	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());
	}

	/**
	 * initLoader reuses a loader that already exists for the id instead of making a new one, so a
	 * resume does not refetch. If that loader already has data, the data is delivered again to the
	 * callbacks, which runs bindUI again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getLoaderManager().initLoader(LOADER_GET_EMAIL_SETTINGS, null, emailNotificationLoaderCallbacks);
		getLoaderManager().initLoader(LOADER_GET_NOTIFICATION_LANGUAGE, null, getNotificationLanguageLoaderCallbacks);
		getLoaderManager().initLoader(LOADER_GET_PUSH_SETTINGS, null, pushNotificationsLoaderCallbacks);

	}

	/**
	 * shouldStop is only called when the manager was started, matching the start in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	/**
	 * Copies each held model into its controls and skips any model that is null or has a false
	 * status. It can therefore run after any single loader finishes while the others are still
	 * pending. Every setChecked in this class happens here.
	 */
	private void bindUI() {

		if (mEmailNotification != null && mEmailNotification.isStatus()) {
			mUICheckEmailFollowers.setChecked(mEmailNotification.isFollow());
			mUICheckEmailLikes.setChecked(mEmailNotification.isLike());
			mUICheckEmailComments.setChecked(mEmailNotification.isComment());
			mUICheckEmailEchos.setChecked(mEmailNotification.isEcho());
			mUICheckEmailTags.setChecked(mEmailNotification.isTag());
		}

		if (mGetNotificationLanguage != null && mGetNotificationLanguage.isStatus()) {
			// Spinner position 0 stands for any code other than "ar" and position 1 for "ar". For
			// example "ar" gives 1, while "en" or a null code gives 0.
			int position = 0;
			if("ar".equals(mGetNotificationLanguage.getLangCode())) {
				position = 1;
			}
			// The position is recorded before the listener is attached so onItemSelected can
			// ignore the event for the position just set. Otherwise that event would send the
			// unchanged language back to the server. bindUI replaces the listener on every call.
			lastSelectedPositionInSpinner = position;
			mUILanguageSpinner.setSelection(position);
			mUILanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
					// Only a position that differs from the last one bound triggers a request. The
					// field is not changed here; it is set again when bindUI runs after a
					// successful request.
					if (lastSelectedPositionInSpinner != position) {
						GetNotificationLanguage newGetNotificationLanguage = new GetNotificationLanguage(mGetNotificationLanguage);
						if (position == 0) {
							newGetNotificationLanguage.setLangCode("en");
						} else {
							newGetNotificationLanguage.setLangCode("ar");
						}
						// The campaign views are hidden as soon as Arabic is picked, before the
						// server answers. visible is true for any code but "ar", compared ignoring
						// case.
						changeArabicCampaignAndCompetitionUI(!"ar".equalsIgnoreCase(newGetNotificationLanguage.getLangCode()));
						setNotificationLanguage(newGetNotificationLanguage);

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			// The same rule applies on bind: a held code of "ar" hides the views, and "en" shows
			// them.
			changeArabicCampaignAndCompetitionUI(!"ar".equalsIgnoreCase(mGetNotificationLanguage.getLangCode()));
			mUICheckArabicNotification.setChecked(mGetNotificationLanguage.isCompetitionAndCampaigns());
		}

		if (mPushNotifications != null && mPushNotifications.isStatus()) {

			mUICheckPushFollowers.setChecked(mPushNotifications.isFollow());
			mUICheckPushLikes.setChecked(mPushNotifications.isLike());
			mUICheckPushComments.setChecked(mPushNotifications.isComment());
			mUICheckPushEchos.setChecked(mPushNotifications.isEcho());
			mUICheckPushTags.setChecked(mPushNotifications.isTag());

		}

	}

	/**
	 * Sets every view in arabicNotificationUI to VISIBLE or GONE; GONE also frees the layout space
	 * the views took.
	 */
	private void changeArabicCampaignAndCompetitionUI(boolean visible) {
		for (View v : arabicNotificationUI) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Spinner position last applied by bindUI; it stays 0 until the language loads.
	 */
	private int lastSelectedPositionInSpinner;

	/**
	 * Each case builds a new object from its held model, flips one 0/1 field in it and sends it.
	 * The held model is left unchanged until the request's listener reports success. Each case
	 * reads its held model, so it expects that model to have been loaded.
	 */
	@OnClick({R.id.compation_container, R.id.push_new_followers, R.id.push_new_likes, R.id.push_new_comments, R.id.push_new_echos, R.id.push_new_tags, R.id.email_new_followers, R.id.email_new_likes, R.id.email_new_comments, R.id.email_new_echos, R.id.email_new_tags})
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.compation_container:

				// This toggles receiveCompetitions between 0 and 1 and keeps langCode. The change goes
				// through the same language request as a spinner change.
				GetNotificationLanguage newGetNotificationLanguage = new GetNotificationLanguage(mGetNotificationLanguage);
				newGetNotificationLanguage.setReceiveCompetitions(flipBooleanValue(newGetNotificationLanguage.getReceiveCompetitions()));
				setNotificationLanguage(newGetNotificationLanguage);

				break;

			// push notification switches

			case R.id.push_new_followers: {
				PushNotifications newPushNotificationFollow = new PushNotifications(mPushNotifications);
				newPushNotificationFollow.setFollow(flipBooleanValue(newPushNotificationFollow.getFollow()));
				updatePushNotification(newPushNotificationFollow);
			}
			break;

			case R.id.push_new_likes: {
				PushNotifications newPushNotificationLike = new PushNotifications(mPushNotifications);
				newPushNotificationLike.setLike(flipBooleanValue(newPushNotificationLike.getLike()));
				updatePushNotification(newPushNotificationLike);
			}
			break;

			case R.id.push_new_comments:{
				PushNotifications newPushNotificationComment = new PushNotifications(mPushNotifications);
				newPushNotificationComment.setComment(flipBooleanValue(newPushNotificationComment.getComment()));
				updatePushNotification(newPushNotificationComment);
			}
			break;

			case R.id.push_new_echos:{
				PushNotifications newPushNotificationEcho = new PushNotifications(mPushNotifications);
				newPushNotificationEcho.setEcho(flipBooleanValue(newPushNotificationEcho.getEcho()));
				updatePushNotification(newPushNotificationEcho);
			}
			break;

			case R.id.push_new_tags:{
				PushNotifications newPushNotificationTags = new PushNotifications(mPushNotifications);
				newPushNotificationTags.setTag(flipBooleanValue(newPushNotificationTags.getTag()));
				updatePushNotification(newPushNotificationTags);
			}
			break;

			// email notification switches

			case R.id.email_new_followers:{
				EmailNotification newEmailNotificationFollow = new EmailNotification(mEmailNotification);
				newEmailNotificationFollow.setFollow(flipBooleanValue(newEmailNotificationFollow.getFollow()));
				updateEmailNotification(newEmailNotificationFollow);
			}
			break;

			case R.id.email_new_likes:{
				EmailNotification newEmailNotificationLikes = new EmailNotification(mEmailNotification);
				newEmailNotificationLikes.setLike(flipBooleanValue(newEmailNotificationLikes.getLike()));
				updateEmailNotification(newEmailNotificationLikes);
			}
			break;

			case R.id.email_new_comments:{
				EmailNotification newEmailNotificationComments = new EmailNotification(mEmailNotification);
				newEmailNotificationComments.setComment(flipBooleanValue(newEmailNotificationComments.getComment()));
				updateEmailNotification(newEmailNotificationComments);
			}
			break;

			case R.id.email_new_echos:{
				EmailNotification newEmailNotificationEchos = new EmailNotification(mEmailNotification);
				newEmailNotificationEchos.setEcho(flipBooleanValue(newEmailNotificationEchos.getEcho()));
				updateEmailNotification(newEmailNotificationEchos);
			}
			break;

			case R.id.email_new_tags:{
				EmailNotification newEmailNotificationTags = new EmailNotification(mEmailNotification);
				newEmailNotificationTags.setTag(flipBooleanValue(newEmailNotificationTags.getTag()));
				updateEmailNotification(newEmailNotificationTags);
			}
			break;
		}
	}

	/**
	 * Maps 0 to 1 and any other value to 0, so 1 becomes 0 and a stray 2 also becomes 0.
	 */
	private int flipBooleanValue(int value) {
		return value == 0 ? 1 : 0;
	}

	/**
	 * Sends all five push flags as "1" or "0" strings together with the current user's access
	 * token, so one request carries the full set and not just the changed flag. The loading dialog
	 * shown here is hidden by PushNotificationRequestListener on either outcome, as long as the
	 * fragment is still added.
	 */
	private void updatePushNotification(PushNotifications newPushNotifications) {
		UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
		spiceManager.execute(new UpdatePushNotificationSettingsRequest(UserPrefUtil.getUser(getActivity()).getAccessToken(),
				newPushNotifications.isFollow() ? "1" : "0", newPushNotifications.isLike() ? "1" : "0", newPushNotifications.isComment() ? "1" : "0", newPushNotifications.isEcho() ? "1" : "0", newPushNotifications.isTag() ? "1" : "0"),
				new PushNotificationRequestListener(newPushNotifications));
	}

	/**
	 * Carries the requested settings to the response so they can be copied into mPushNotifications
	 * once the server accepts them.
	 */
	public class PushNotificationRequestListener implements RequestListener<SowtJsonBaseBean> {

		final PushNotifications newPushNotifications;

		public PushNotificationRequestListener(PushNotifications newPushNotifications) {
			this.newPushNotifications = newPushNotifications;
		}


		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// isAdded guards calls that need an attached fragment, because the response may arrive
			// after the fragment has left its activity. In that case the dialog is not touched.
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				UIUtil.showError(getActivity(), spiceException);
			}
		}

		@Override
		public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				// A null body or a false status counts as a rejected change: the held model and
				// the controls are left alone and the error is shown.
				if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
					// The five flags are copied into the held object one by one instead of
					// replacing it, so other fields of mPushNotifications keep their loaded
					// values.
					mPushNotifications.setTag(newPushNotifications.getTag());
					mPushNotifications.setComment(newPushNotifications.getComment());
					mPushNotifications.setEcho(newPushNotifications.getEcho());
					mPushNotifications.setFollow(newPushNotifications.getFollow());
					mPushNotifications.setLike(newPushNotifications.getLike());
					bindUI();
				} else {
					UIUtil.showError(getActivity(), sowtJsonBaseBean);
				}
			}

		}
	}

	/**
	 * Same flow as updatePushNotification, but for the five email flags, answered by
	 * EmailNotificationRequestListener.
	 */
	private void updateEmailNotification(EmailNotification newEmailNotification) {
		UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
		spiceManager.execute(new UpdateEmailNotificationSettingsRequest(UserPrefUtil.getUser(getActivity()).getAccessToken(),
				newEmailNotification.isFollow() ? "1" : "0", newEmailNotification.isLike() ? "1" : "0", newEmailNotification.isComment() ? "1" : "0", newEmailNotification.isEcho() ? "1" : "0", newEmailNotification.isTag() ? "1" : "0"),
				new EmailNotificationRequestListener(newEmailNotification));
	}

	/**
	 * Mirrors PushNotificationRequestListener for email settings. On a successful status it copies
	 * the five flags into mEmailNotification and rebinds. On failure or a false status it only
	 * hides the dialog and shows the error, and both paths act only while the fragment is added.
	 */
	public class EmailNotificationRequestListener implements RequestListener<SowtJsonBaseBean> {

		final EmailNotification newEmailNotification;

		public EmailNotificationRequestListener(EmailNotification newEmailNotification) {
			this.newEmailNotification = newEmailNotification;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				UIUtil.showError(getActivity(), spiceException);
			}
		}

		@Override
		public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());

				if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
					mEmailNotification.setTag(newEmailNotification.getTag());
					mEmailNotification.setComment(newEmailNotification.getComment());
					mEmailNotification.setEcho(newEmailNotification.getEcho());
					mEmailNotification.setFollow(newEmailNotification.getFollow());
					mEmailNotification.setLike(newEmailNotification.getLike());
					bindUI();
				} else {
					UIUtil.showError(getActivity(), sowtJsonBaseBean);
				}
			}
		}
	}

	/**
	 * Sends the language code and receiveCompetitions, the latter as a decimal string (1 becomes
	 * "1"). The spinner and the competitions row both use this one request, and each changes only
	 * its own field of the copy.
	 */
	private void setNotificationLanguage(GetNotificationLanguage newNotificationLanguage) {
		UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
		spiceManager.execute(new SetNotificationLanguageRequest(UserPrefUtil.getUser(getActivity()).getAccessToken(),
				newNotificationLanguage.getLangCode(), Integer.toString(newNotificationLanguage.getReceiveCompetitions())),
				new SetLanguageRequestListener(newNotificationLanguage));
	}

	/**
	 * Holds the requested language settings until the response arrives; its success and failure
	 * paths have the same shape as the other two listeners.
	 */
	public class SetLanguageRequestListener implements RequestListener<SowtJsonBaseBean> {

		final GetNotificationLanguage newLanguageSettings;

		public SetLanguageRequestListener(GetNotificationLanguage newLanguageSettings) {
			this.newLanguageSettings = newLanguageSettings;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				UIUtil.showError(getActivity(), spiceException);
			}
		}

		@Override
		public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
			if (isAdded()) {
				UIUtil.hideLoadingDialog(getChildFragmentManager());

				if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
					// Only langCode and receiveCompetitions (the flag mUICheckArabicNotification
					// shows) are taken from the request copy.
					mGetNotificationLanguage.setLangCode(newLanguageSettings.getLangCode());
					mGetNotificationLanguage.setReceiveCompetitions(newLanguageSettings.getReceiveCompetitions());
					bindUI();
				} else {
					UIUtil.showError(getActivity(), sowtJsonBaseBean);
				}
			}
		}
	}

	/**
	 * Created together with the fragment, but it runs requests only between onStart and onStop;
	 * all three update requests run on it.
	 */
	private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

	/**
	 * The three loader callbacks share one shape. Each builds its loader with the user's access
	 * token and keeps the result only when it is non-null with a true status. It then rebinds and
	 * passes the loader to LoaderErrorAwareHelper, so a failed load keeps any model held before.
	 */
	private LoaderManager.LoaderCallbacks<EmailNotification> emailNotificationLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<EmailNotification>() {
				@Override
				public Loader<EmailNotification> onCreateLoader(int i, Bundle bundle) {
					return new EmailNotificationLoader(getActivity(), null, UserPrefUtil.getUser(getActivity()).getAccessToken());
				}

				@Override
				public void onLoadFinished(Loader<EmailNotification> loader, EmailNotification emailNotification) {

					if (emailNotification != null && emailNotification.isStatus()) {
						mEmailNotification = emailNotification;
					}
					// bindUI runs even after a failed load, so the models already held from other
					// loaders are still shown.
					bindUI();
					// The cast requires the loader built in onCreateLoader to be an
					// ErrorAwareLoader, otherwise it throws ClassCastException.
					LoaderErrorAwareHelper.updateSingleLoaderStatus(
							NotificationSettingsFragment.this, (ErrorAwareLoader) loader);

				}

				@Override
				public void onLoaderReset(Loader<EmailNotification> loader) {

				}
			};

	private LoaderManager.LoaderCallbacks<PushNotifications> pushNotificationsLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<PushNotifications>() {
				@Override
				public Loader<PushNotifications> onCreateLoader(int i, Bundle bundle) {
					return new PushNotificationLoader(getActivity(), null, UserPrefUtil.getUser(getActivity()).getAccessToken());
				}

				@Override
				public void onLoadFinished(Loader<PushNotifications> loader, PushNotifications pushNotifications) {

					if (pushNotifications != null && pushNotifications.isStatus()) {

						mPushNotifications = pushNotifications;
					}
					bindUI();
					LoaderErrorAwareHelper.updateSingleLoaderStatus(
							NotificationSettingsFragment.this, (ErrorAwareLoader) loader);

				}

				@Override
				public void onLoaderReset(Loader<PushNotifications> loader) {

				}
			};

	private LoaderManager.LoaderCallbacks<GetNotificationLanguage> getNotificationLanguageLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<GetNotificationLanguage>() {
				@Override
				public Loader<GetNotificationLanguage> onCreateLoader(int i, Bundle bundle) {
					return new NotificationLanguageLoader(getActivity(), null, UserPrefUtil.getUser(getActivity()).getAccessToken());
				}

				@Override
				public void onLoadFinished(Loader<GetNotificationLanguage> loader, GetNotificationLanguage getNotificationLanguage) {

					// A language result with a false status is dropped, so the spinner listener is
					// attached only once a usable language has loaded.
					if (getNotificationLanguage != null && getNotificationLanguage.isStatus()) {
						mGetNotificationLanguage = getNotificationLanguage;
					}
					bindUI();
					LoaderErrorAwareHelper.updateSingleLoaderStatus(
							NotificationSettingsFragment.this, (ErrorAwareLoader) loader);

				}

				@Override
				public void onLoaderReset(Loader<GetNotificationLanguage> loader) {

				}
			};
}

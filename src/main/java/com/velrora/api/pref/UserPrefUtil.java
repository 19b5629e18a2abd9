/*
 * Keeps the signed-in user's profile and a record of the last saved audio file in one private
 * SharedPreferences file under short single-letter keys. persistUser writes every User field and
 * getUser reads them back with null or zero defaults, so haveUser, isLoggedInUser and
 * getChannelName rebuild a User from storage on each call instead of caching one. Writes go
 * through commitEditor, while clear wipes every key in the file.
 */
package com.velrora.api.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.User;

public class UserPrefUtil {

	public static final String PREF_NAME = "!!!!!!34-2j93t";
	public static final int MODE = Context.MODE_PRIVATE;

	
	/**
	 * Keys are stored as written, so changing one of these strings makes existing data read back
	 * as defaults; each key must stay distinct within the file.
	 */
	private static final String IS_CHANNEL  = "b";
	private static final String SECONDS  = "c";
	private static final String COMMENT_SECONDS  = "d";
	private static final String IS_PREMIUM  = "e";
	private static final String FACEBOOK_ID  = "f";
	private static final String TWITTER_ID  = "g";
	private static final String GOOGLE_ID  = "h";
	private static final String USER_NAME = "i";
	private static final String FULL_NAME = "j";
	private static final String EMAIL  = "k";
	public static final String ACCESS_TOKEN  = "o";
	
	private static final String LAST_LOGIN  = "l";
	private static final String LOGIN_VIA = "m";
	private static final String VERIFIED_EMAIL  = "n";
	
	private static final String USER_ID  = "a";
	private static final String CHANNEL_NAME = "t";

	public static final String LAST_SAVED_AUDIO_FILE = "q";
	public static final String LAST_SAVED_AUDIO_FILE_REMAINING_TIME = "r";
	public static final String LAST_SAVED_AUDIO_MAX_DURATION = "s";
	
	
	/**
	 * Falls back to the stored user's full name when the channel-name entry is absent or blank, so
	 * the result can still be null if no full name was saved either.
	 */
	public static String getChannelName(Context context) {
		String channelName = getSharedPreference(context).getString(CHANNEL_NAME, null);
		if (StringUtils.isBlank(channelName)) {
			User user = getUser(context);
			if (user != null){
				channelName = user.getFullName();
			}else{
				channelName = null;
			}
		}
		
		return channelName;
	}

	public static void setChannelName(Context context, String channelName) {
		SharedPreferences.Editor editor = getSharedPreference(context).edit();
		

		editor.putString(CHANNEL_NAME, channelName);

		commitEditor(editor);
	}

	/**
	 * Removes every key in the file, the audio-file record included, not only the user fields.
	 */
	public static void clear(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, MODE);
		// commit writes synchronously, so the data is gone from disk on return; its boolean result
		// is ignored.
		sharedPreferences.edit().clear().commit();
	}
	
	/**
	 * Builds a new User on each call and never returns null; with nothing saved, strings come back
	 * null and numbers 0, e.g. lastLogin 0 and isPremium 0.
	 */
	public static User getUser(Context context){
		User user = new User();
		SharedPreferences pref = getSharedPreference(context);
		user.setAccessToken(pref.getString(ACCESS_TOKEN, null));
		user.setCommentSeconds(pref.getInt(COMMENT_SECONDS, 0));
		user.setEmail(pref.getString(EMAIL, null));
		user.setFacebookId(pref.getString(FACEBOOK_ID, null));
		user.setFullName(pref.getString(FULL_NAME, null));
		user.setId(pref.getString(USER_ID, null));
		user.setIsChannel(pref.getInt(IS_CHANNEL, 0));
		user.setSeconds(pref.getInt(SECONDS, 0));
		user.setIsPremium(pref.getInt(IS_PREMIUM, 0));
		user.setTwitterId(pref.getString(TWITTER_ID, null));
		user.setGoogleId(pref.getString(GOOGLE_ID, null));
		user.setUsername(pref.getString(USER_NAME, null));
		user.setLastLogin(pref.getLong(LAST_LOGIN, 0));
		user.setLoginVia(pref.getString(LOGIN_VIA, null));
		user.setVerifiedEmail(pref.getInt(VERIFIED_EMAIL, 0));
		
		return user;
	}

	private static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}
	
	/**
	 * Overwrites every user field in one edit; a null user leaves the stored values as they were,
	 * and the channel-name and audio entries are never touched here.
	 */
	public static void persistUser(Context context, User user){
		if  (user != null) {
			SharedPreferences.Editor pref = getSharedPreference(context).edit();
			pref.putString(ACCESS_TOKEN, user.getAccessToken());
			pref.putInt(COMMENT_SECONDS,  user.getCommentSeconds());
			pref.putString(EMAIL,  user.getEmail());
			pref.putString(FACEBOOK_ID,  user.getFacebookId());
			pref.putString(FULL_NAME, user.getFullName());
			pref.putString(USER_ID, user.getId());
			pref.putString(TWITTER_ID, user.getTwitterId());
			pref.putString(GOOGLE_ID, user.getGoogleId());
			pref.putString(USER_NAME, user.getUsername());
			pref.putInt(IS_CHANNEL, user.getIsChannel());
			pref.putInt(SECONDS, user.getSeconds());
			pref.putInt(IS_PREMIUM, user.getIsPremium());
			pref.putLong(LAST_LOGIN, user.getLastLogin());
			// The boolean is stored as 1 or 0 to match the int that getUser reads back.
			pref.putInt(VERIFIED_EMAIL, user.isEmailVerified() ? 1 : 0);
			pref.putString(LOGIN_VIA, user.getLoginVia());
			
			
			commitEditor(pref);
		}
	}
	
	/**
	 * True only when a non-blank user id has been persisted; after clear it is false.
	 */
	public static boolean haveUser(Context context){
		boolean result = false;
		if (!com.velrora.api.util.StringUtils.isBlank(getUser(context).getId())) {
			result = true;
		}
		return result;
	}
	
	public static boolean isLoggedInUser(Context context, String userId){
		// A null userId gives false, and with no stored id any non-null userId also gives false.
		return userId != null && userId.equals(getUser(context).getId());
	}

	public static String getLastSavedAudioFile(Context context) {
		return getSharedPreference(context).getString(LAST_SAVED_AUDIO_FILE, null);
	}	
	
	/**
	 * All three audio entries change in one edit so they stay in step; durations are stored as
	 * given, with no unit conversion.
	 */
	public static void setLastSavedAudioFile(Context context,String  lastAudioFile, long remainingDuration,long audioDuration) {
		SharedPreferences.Editor editor = getSharedPreference(context).edit();
		editor.putLong(LAST_SAVED_AUDIO_FILE_REMAINING_TIME, remainingDuration);
		editor.putString(LAST_SAVED_AUDIO_FILE, lastAudioFile);
		editor.putLong(LAST_SAVED_AUDIO_MAX_DURATION, audioDuration);
		
		commitEditor(editor);
	}

	public static void commitEditor(SharedPreferences.Editor editor) {

		if (editor != null) {
			// apply updates memory at once and writes to disk in the background; below API 9 only
			// the blocking commit exists. A null editor is a no-op.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			} else {
				editor.commit();
			}
		}
	}

	/**
	 * Removes exactly the three entries that setLastSavedAudioFile writes; a null context makes
	 * this a no-op.
	 */
	public static void clearLastSavedAudioFileData(Context context) {
		if  (context != null) {
			SharedPreferences.Editor editor = getSharedPreference(context).edit();
			editor.remove(LAST_SAVED_AUDIO_FILE_REMAINING_TIME).remove(LAST_SAVED_AUDIO_FILE)
			.remove(LAST_SAVED_AUDIO_MAX_DURATION);
			commitEditor(editor);
		}		
	}

	/**
	 * Gives 0 when nothing is saved or after clearLastSavedAudioFileData, as does
	 * getLastSavedAudioMaxDuration.
	 */
	public static long getLastSavedAudioFileRemainingTime(Context context) {
		return getSharedPreference(context).getLong(LAST_SAVED_AUDIO_FILE_REMAINING_TIME, 0L);
	}

	public static long getLastSavedAudioMaxDuration(Context context) {
		return getSharedPreference(context).getLong(LAST_SAVED_AUDIO_MAX_DURATION, 0L);
	}
}

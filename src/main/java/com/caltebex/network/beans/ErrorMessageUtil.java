/*
 * Translates raw server error and status messages into user-facing text for the app's language.
 * getErrorMessageLocalized reads the is_arabic boolean resource from the given Context, then looks
 * the message up in ARABIC_ERRORS or ENGLISH_ERRORS. Both maps are filled once in static
 * initializers and only read afterwards. Keys are exact server strings, so any change in wording,
 * case or punctuation makes the lookup miss and the raw message passes through. Social login and
 * register failures are keyed by the server message plus a provider suffix such as "_twitter",
 * which callers must append before the call.
 */
package com.caltebex.network.beans;

import android.content.Context;

import com.caltebex.network.R;
import com.caltebex.network.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessageUtil {
	
	/**
	 * Public so callers can build the suffixed keys. The Arabic table repeats these texts as
	 * literals, so editing a constant here without editing those literals makes the Arabic lookups
	 * for it miss.
	 */
	public final static String SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE = "social_id not exist.";
	public final static String SOCIAL_REGISTER_FAIL_SERVER_ERROR_MESSAGE = "This Social ID is already registered on sowt.";
	
	/**
	 * English rewrites of server messages. Messages absent here are shown as the server sent them,
	 * so only messages needing rewording or provider-specific text are listed.
	 */
	private final static Map<String, String> ENGLISH_ERRORS = new HashMap<String, String>(4);
	static {
		ENGLISH_ERRORS.put(SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE + "_facebook", "Your Facbeook account is not yet connected to Sowt. Please sign up first.");
		ENGLISH_ERRORS.put(SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE + "_twitter", "Your Twitter account is not yet connected to Sowt. Please sign up first.");
		ENGLISH_ERRORS.put(SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE + "_google", "Your Google Plus account is not yet connected to Sowt. Please sign up first.");
		ENGLISH_ERRORS.put("Registration complete please activate your account before login", "Registration complete, please check your e-mail for activation");
		ENGLISH_ERRORS.put(SOCIAL_REGISTER_FAIL_SERVER_ERROR_MESSAGE + "_facebook", "Your Facebook account is already connected to account on Sowt. Please sign in.");
		ENGLISH_ERRORS.put(SOCIAL_REGISTER_FAIL_SERVER_ERROR_MESSAGE + "_twitter", "Your Twitter account is already connected to account on Sowt. Please sign in.");
		ENGLISH_ERRORS.put(SOCIAL_REGISTER_FAIL_SERVER_ERROR_MESSAGE + "_google", "Your Google Plus account is already connected to account on Sowt. Please sign in.");
		ENGLISH_ERRORS.put("username already exist.", "Username already exists.");
		ENGLISH_ERRORS.put("tags can't be more than 10 tags", "The number of tags cannot exceed 10.");
		ENGLISH_ERRORS.put("Email Already Used or Invalid,Unable to Create Account", "Email Already Used or Invalid.Unable to Create Account");
		ENGLISH_ERRORS.put("Username Already Used or Invalid, Unable to Create Account", "Username Already Used or Invalid.Unable to Create Account");
		ENGLISH_ERRORS.put("Account does not exist.", "This account does not exist.");
		
	}
	
	
	/**
	 * Also covers plain success and status messages, which in English mode pass through unchanged
	 * but here would otherwise appear untranslated.
	 */
	private final static Map<String, String> ARABIC_ERRORS = new HashMap<String, String>();
	
	static {
		ARABIC_ERRORS.put("Username Already Used or Invalid, Unable to Create Account", "اسم المستخدم تم استخدامه سابقاً أو غير صحيح. لم يتم إنشاء حساب.");
		ARABIC_ERRORS.put("Email Already Used or Invalid,Unable to Create Account", "البريد الإلكتروني تم استخدامه سابقاً أو غير صحيح. لم يتم إنشاء حساب.");
		ARABIC_ERRORS.put("Account does not exist.", "حساب غير موجود.");
		ARABIC_ERRORS.put("The cover image should not be less than width 360px and height 288px", "أبعاد صورة الغلاف يجب ألا تقل عن ٣٦٠ بكسل (عرض) و٢٨٨ بكسل (طول)");
		ARABIC_ERRORS.put("username already exist.", "اسم المستخدم موجود. يرجى اختيار اسم آخر.");
		ARABIC_ERRORS.put("tags can't be more than 10 tags", "عدد الأوسمة يجب ألا يتعدى العشرة.");
		ARABIC_ERRORS.put("social_id not exist." + "_facebook", "إن حسابك على فيسبوك غير متّصل بحساب على صَوْت. يرجى إنشاء حساب جديد أولاً.");
		ARABIC_ERRORS.put("social_id not exist." + "_twitter", "إن حسابك على تويتر غير متّصل بحساب على صَوْت. يرجى إنشاء حساب جديد أولاً.");
		ARABIC_ERRORS.put("social_id not exist." + "_google", "إن حسابك على جوجل بلس غير متّصل بحساب على صَوْت. يرجى إنشاء حساب جديد أولاً.");
		// This key maps to null, so in Arabic the lookup returns null for this message, the same
		// result a blank message gives.
		ARABIC_ERRORS.put("Registration complete please activate your account before login", null);
		ARABIC_ERRORS.put("This Social ID is already registered on sowt." + "_facebook", "إن حساب فيسبوك الخاص بك متصّل بحساب آخر على صَوْت. يرجى تسجيل الدخول عبر ذلك الحساب.");
		ARABIC_ERRORS.put("This Social ID is already registered on sowt." + "_twitter", "إن حساب تويتر الخاص بك متصّل بحساب آخر على صَوْت. يرجى تسجيل الدخول عبر ذلك الحساب.");
		ARABIC_ERRORS.put("This Social ID is already registered on sowt." + "_google", "إن حساب جوجل بلس الخاص بك متصّل بحساب آخر على صَوْت. يرجى تسجيل الدخول عبر ذلك الحساب.");
		ARABIC_ERRORS.put("Account Successfully Created", "تم انشاء حسابك بنجاح");
		ARABIC_ERRORS.put("Unable to Create Account", "حدث خطأ اثناء انشاء حسابك لدينا");
		ARABIC_ERRORS.put("Email Already Used or Invalid", "هذا البريد الإلكترونى تم استخدامه من قبل او غير صحيح");
		ARABIC_ERRORS.put("Username Already Used or Invalid", "اسم المستخدم تم التسجيل به من قبل او غير صحيح");
		ARABIC_ERRORS.put("Password Successfully Changed", "تم تغيير كلمة السر");
		ARABIC_ERRORS.put("Unable to Change Password", "لا يمكن تغيير كلمة السر");
		ARABIC_ERRORS.put("Password Reset Email Sent", "تم ارسال بريد لإستعادة كلمة السر");
		ARABIC_ERRORS.put("Unable to Reset Password", "لا يمكن استعادة كلمة السر");
		ARABIC_ERRORS.put("Account Activated", "تم تفعيل حسابك");
		ARABIC_ERRORS.put("Unable to Activate Account", "لا يمكن تفعيل حسابك");
		ARABIC_ERRORS.put("Account De-Activated", "تم إيقاف حسابك");
		ARABIC_ERRORS.put("Unable to De-Activate Account", "لا يمكن إيقاف حسابك");
		ARABIC_ERRORS.put("Activation Email Sent", "تم إرسال بريد التفعيل");
		ARABIC_ERRORS.put("Unable to Send Activation Email", "لا يمكن ارسال بريد التفعيل");
		ARABIC_ERRORS.put("Logged In Successfully", "تم تسجيل الدخول بنجاح");
		ARABIC_ERRORS.put("Incorrect Login", "معلومات الدخول غير صحيحة");
		ARABIC_ERRORS.put("Account is inactive.", "الحساب غير مفعّل.");
		ARABIC_ERRORS.put("Logged Out Successfully", "تم تسجيل خروجك");
		ARABIC_ERRORS.put("Account Information Successfully Updated", "تم تعديل معلومات حسابك");
		ARABIC_ERRORS.put("Unable to Update Account Information", "لا يمكن تعديل معلومات الحساب");
		ARABIC_ERRORS.put("User Deleted", "تم إلغاء المستخدم");
		ARABIC_ERRORS.put("Unable to Delete User", "لا يمكن إلغاء المستخدم");
	}

	
	/**
	 * Returns null for a blank message, the chosen table's value when the key is present, and
	 * otherwise the original message. The context is read only for the language flag and is not
	 * touched for blank input.
	 */
	public final static String getErrorMessageLocalized(Context context, String errorMessage) {
		if (StringUtils.isBlank(errorMessage)) {
			return null;
		} else {
			// Read on every call, so the result follows whichever resource set the context
			// resolves to at that moment.
			boolean isArabic = context.getResources().getBoolean(R.bool.is_arabic);
			if (isArabic) {
				// containsKey, not a null check on get, decides the hit, so a key mapped to null
				// returns null instead of falling through to the raw message.
				if (ARABIC_ERRORS.containsKey(errorMessage)) {
					return ARABIC_ERRORS.get(errorMessage);
				}
			} else {
				// Example: "tags can't be more than 10 tags" returns "The number of tags cannot
				// exceed 10."; "social_id not exist." without a suffix is not a key and is
				// returned as is.
				if (ENGLISH_ERRORS.containsKey(errorMessage)) {
					return ENGLISH_ERRORS.get(errorMessage);
				}
			}
			
			// Fallback for messages missing from the chosen table: the server text is returned
			// unchanged.
			return errorMessage;
		}
	}
}

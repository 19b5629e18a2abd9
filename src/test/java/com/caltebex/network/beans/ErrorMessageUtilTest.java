/*
 * Checks, under Robolectric, how server error texts become the text the app shows. A known English
 * message is swapped for the app's own wording, an unknown one comes back as sent, and a blank one
 * gives null. Arabic is reached through a context whose resources report the is_arabic flag as
 * true, which switches the lookup to a separate Arabic map. The parsed-response test goes through
 * the same lookup by way of the bean's getMsg and getError.
 */
package com.caltebex.network.beans;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.caltebex.network.R;
import com.velrora.api.common.ParsingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorMessageUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverErrorOfAResponseIsShownInTheAppLanguage() throws Exception {
        // msg and error are looked up separately, so each gets its own wording; the unmapped extra
        // field does not stop the parse.
        SowtJsonBaseBean bean = ParsingUtil.getMapper().readValue(
                "{\"status\":false,\"errors\":[{\"msg\":\"Account does not exist.\",\"error\":\"username already exist.\"}],\"extra\":1}",
                SowtJsonBaseBean.class);

        assertFalse(bean.isStatus());
        assertEquals("This account does not exist.", bean.getErrors().get(0).getMsg(context));
        assertEquals("Username already exists.", bean.getErrors().get(0).getError(context));
    }

    @Test
    public void socialLoginMessageIsMappedOnlyWithItsProviderSuffix() {
        // Only the constant with the _twitter suffix has an entry; the bare constant is not
        // mapped, so the second assert gets it back unchanged.
        assertEquals("Your Twitter account is not yet connected to Sowt. Please sign up first.",
                ErrorMessageUtil.getErrorMessageLocalized(context, ErrorMessageUtil.SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE + "_twitter"));
        assertEquals(ErrorMessageUtil.SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE,
                ErrorMessageUtil.getErrorMessageLocalized(context, ErrorMessageUtil.SOCIAL_LOGIN_FAIL_SERVER_ERROR_MESSAGE));
    }

    @Test
    public void unknownMessageComesBackUnchangedAndBlankGivesNull() {
        assertEquals("Something else", ErrorMessageUtil.getErrorMessageLocalized(context, "Something else"));
        // Whitespace-only text counts as blank and gives null instead of being echoed back.
        assertNull(ErrorMessageUtil.getErrorMessageLocalized(context, "  "));
    }

    @Test
    public void arabicUsesItsOwnMapIncludingEntriesMappedToNull() {
        Context arabic = arabicContext();

        assertEquals("حساب غير موجود.", ErrorMessageUtil.getErrorMessageLocalized(arabic, "Account does not exist."));
        // This key has an Arabic entry whose value is null, so the lookup yields null rather than
        // falling back to the server text.
        assertNull(ErrorMessageUtil.getErrorMessageLocalized(arabic, "Registration complete please activate your account before login"));
        // Mapped for Arabic only, so English gets the server text.
        assertEquals("معلومات الدخول غير صحيحة", ErrorMessageUtil.getErrorMessageLocalized(arabic, "Incorrect Login"));
        assertEquals("Incorrect Login", ErrorMessageUtil.getErrorMessageLocalized(context, "Incorrect Login"));
    }

    /**
     * Wraps the test application so that getResources returns a copy built from the same assets,
     * metrics and configuration. In that copy, getBoolean reports R.bool.is_arabic as true and
     * defers to the real resources for every other id.
     */
    private Context arabicContext() {
        final Resources base = context.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.is_arabic || super.getBoolean(id);
            }
        };
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}

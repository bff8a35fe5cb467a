/*
 * Drives the sign-in screen under Robolectric. Each test opens the login route through ARouter and
 * fills the account, password and captcha fields before tapping the login button. A well-formed
 * phone number leads to the main activity, finishes the login screen and leaves the UserManager
 * singleton holding the logged-in state and user record. A ten-digit number sets an error on the
 * phone field, and no activity follows.
 */
package com.norsavik.android.auth.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.service.ui.DyMainActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aUserSignsInWithAccountAndPasswordAndLandsOnTheMainPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity login = openLogin(driver);
            type(login, "13800000001", "secret", "1234");
            login.findViewById(R.id.login_action_tv).performClick();

            // The main page has to be the next activity the driver yields, and the login screen
            // must be finishing, before the stored user is checked.
            assertTrue(driver.next() instanceof DyMainActivity);
            assertTrue(login.isFinishing());
            // The user state is read from the process-wide UserManager instance, so these
            // assertions check what the sign-in stored, not what the login screen shows.
            UserManager users = UserManager.Companion.getInstance2();
            assertEquals(UserManager.Companion.getLoginStateLogin(), users.getLoginState());
            assertEquals(1L, users.getUserInfo().getEid());
            assertEquals("诺萨维克机关党委", users.getUserInfo().getEnterpriseName());
            assertEquals("张三", users.getUserInfo().getUserName());
        }
    }

    @Test
    public void aPhoneNumberShortOfElevenDigitsIsRefusedBeforeAnyRequest() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity login = openLogin(driver);
            type(login, "1380000000", "secret", "1234");
            // The button is still enabled with a short number, so the refusal has to come from the
            // click's own check and not from a disabled button.
            assertTrue(login.findViewById(R.id.login_action_tv).isEnabled());
            login.findViewById(R.id.login_action_tv).performClick();

            // The error is compared with the string resource, so a change to the message text does
            // not break the test.
            assertEquals(login.getString(R.string.active_phone_err),
                    ((EditText) login.findViewById(R.id.login_phone_number)).getError().toString());
            assertNull(driver.next());
        }
    }

    /**
     * Opens the login route and checks that the driver's next activity is LoginActivity; both
     * tests rely on this before they touch the form's views.
     */
    private static Activity openLogin(AppDriver driver) {
        ARouter.getInstance().build("/user/login").navigation();
        Activity login = driver.next();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * Only sets the text of the three fields by their view ids; it does not submit.
     */
    private static void type(Activity login, String account, String password, String captcha) {
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((EditText) login.findViewById(R.id.login_verify)).setText(captcha);
    }
}

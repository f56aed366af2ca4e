/*
 * Tests sign-in from the account tab: phone validation, fetching a six-character code, completing
 * the profile for a new number, and logging out, which clears the saved token and user data. A
 * second sign-in with the same number finishes directly with RESULT_OK. The other test signs in
 * from the profile screen while the main tab screen is paused. It checks that the account tab
 * shows the new name after resume.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest extends AppTestSupport {

    /**
     * Reads the token saved under key_token; it is null after logout, as asserted below.
     */
    private String token() {
        return SharedPreferencesUtils.getString(LoveSportApplication.getInstance(), "key_token");
    }

    @Test
    public void signsInCompletesTheProfileAndLogsOut() throws Exception {
        MainTabActivity main = onTab(3);
        UserAccountActivity account = (UserAccountActivity) tabActivity(main);
        assertEquals("立即登录", text(account, R.id.user_account_name));

        click(account, R.id.user_account_name);
        UserLoginActivity login = follow(main, UserLoginActivity.class);
        // A ten-digit number is refused with a toast; the next step types eleven digits.
        type(login, R.id.user_login_phone, "1380013800");
        click(login, R.id.user_login_get_code);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.user_login_phone, "13800138000");
        click(login, R.id.user_login_get_code);
        // Getting a code fills the code field with six characters, so sign-in can be tapped
        // without typing one.
        assertEquals(6, text(login, R.id.user_login_code).length());

        click(login, R.id.user_login);
        UserDataCompleteActivity complete = follow(login, UserDataCompleteActivity.class);
        click(complete, R.id.user_data_complete_ok);
        assertEquals("请输入昵称", toast());
        type(complete, R.id.user_data_complete_nickname, "小王");
        type(complete, R.id.user_data_complete_player_num, "10");
        click(complete, R.id.user_data_complete_header);
        // Row 1 of the avatar grid is the second image, which the account header must show
        // afterwards.
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.image_gridview), 1);
        click(complete, R.id.user_data_complete_ok);
        // The completion form finishes first, then the login screen. Each returnTo passes a result
        // back one level until the account tab refreshes.
        assertTrue(complete.isFinishing());
        returnTo(login, complete);
        assertTrue(login.isFinishing());
        returnTo(account, login);

        assertEquals("小王", text(account, R.id.user_account_name));
        assertShowsImage((ImageView) account.findViewById(R.id.user_account_header), "avatar2.png");
        assertEquals("小王", call("my_player", "token", token()).getJSONObject("data").getString("name"));

        click(account, R.id.header_right);
        assertEquals("立即登录", text(account, R.id.user_account_name));
        assertNull(token());
        assertNull(LoveSportApplication.getInstance().getUserData());

        // Tapping the header while signed out also opens login.
        click(account, R.id.user_account_header);
        login = follow(main, UserLoginActivity.class);
        type(login, R.id.user_login_phone, "13800138000");
        click(login, R.id.user_login_get_code);
        click(login, R.id.user_login);
        // The number now has a completed profile, so sign-in finishes at once with RESULT_OK and
        // no completion screen follows.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnTo(account, login);
        assertEquals("小王", text(account, R.id.user_account_name));
        assertNotNull(token());
    }

    @Test
    public void theAccountTabShowsTheNameOfASignInMadeFromAnotherScreen() {
        signIn("13800138001", "小张");
        // Removing the saved user data and token after signIn makes the app start signed out, even
        // though the server still holds the user.
        SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), "key_user_data");
        SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), "key_token");
        ActivityController<MainTabActivity> launcher = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = launcher.get();
        main.getTabWidget().getChildTabViewAt(3).performClick();
        UserAccountActivity account = (UserAccountActivity) tabActivity(main);
        assertEquals("立即登录", text(account, R.id.user_account_name));

        click(account, R.id.user_account_my_data);
        UserDataActivity data = follow(main, UserDataActivity.class);
        // The main screen stays paused while sign-in happens on another screen. After resume, the
        // account tab must show the name from that sign-in.
        launcher.pause();
        UserLoginActivity login = follow(data, UserLoginActivity.class);
        type(login, R.id.user_login_phone, "13800138001");
        click(login, R.id.user_login_get_code);
        click(login, R.id.user_login);
        returnTo(data, login);
        launcher.resume();
        assertEquals("小张", text(account, R.id.user_account_name));
    }
}

/*
 * Tests the profile screen and its editor. The view shows the signed-in user's fields and avatar.
 * The editor validates the age, takes sex, address and an avatar picked from a dialog grid, and a
 * successful submit shows both on screen and in the server's my_player data. Other tests cover
 * retrying the avatar grid after a failed load, and the screen finishing when login is cancelled.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest extends AppTestSupport {

    @Test
    public void showsAndEditsMyProfile() throws Exception {
        String token = signIn("13900139000", "老李");
        MainTabActivity main = onTab(3);
        UserAccountActivity account = (UserAccountActivity) tabActivity(main);

        click(account, R.id.user_account_my_data);
        UserDataActivity data = follow(main, UserDataActivity.class);
        assertEquals("昵称：老李", text(data, R.id.user_data_nickname));
        assertEquals("性别：保密", text(data, R.id.user_data_sex));
        assertShowsImage((ImageView) data.findViewById(R.id.user_data_header), "avatar1.png");

        click(data, R.id.header_right);
        UserDataEditActivity edit = follow(data, UserDataEditActivity.class);
        assertEquals("老李", text(edit, R.id.user_data_nickname));
        click(edit, R.id.user_data_sex_woman);
        type(edit, R.id.user_data_addr, "杭州西湖");
        // An empty age is rejected with a toast before anything is submitted; a valid value is
        // typed next.
        type(edit, R.id.user_data_age, "");
        click(edit, R.id.header_right);
        assertEquals("请输入正确的年龄", toast());
        type(edit, R.id.user_data_age, "28");
        click(edit, R.id.user_data_header);
        // Row 2 of the image grid is the third avatar, which later checks expect both on screen
        // and in the saved img URL.
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.image_gridview), 2);
        click(edit, R.id.header_right);
        assertEquals("提交成功", toast());
        returnTo(data, edit);

        assertEquals("性别：女", text(data, R.id.user_data_sex));
        assertEquals("地址：杭州西湖", text(data, R.id.user_data_addr));
        assertEquals("年龄：28", text(data, R.id.user_data_age));
        assertShowsImage((ImageView) data.findViewById(R.id.user_data_header), "avatar3.png");
        JSONObject held = call("my_player", "token", token).getJSONObject("data");
        // Choosing woman is stored as sex 2, and the typed age is stored as birthday 28.
        assertEquals(2, held.getIntValue("sex"));
        assertEquals("杭州西湖", held.getString("address"));
        assertEquals(28, held.getIntValue("birthday"));
        assertEquals("http://server.example/img/avatar3.png", held.getString("img"));
    }

    @Test
    public void avatarRetryHidesTheErrorPanel() {
        signIn("13900139000", "老李");
        UserDataActivity data = launch(UserDataActivity.class, null);
        click(data, R.id.header_right);
        UserDataEditActivity edit = follow(data, UserDataEditActivity.class);
        // Clearing the request cache makes the picker fetch its image list again rather than reuse
        // an earlier reply.
        LoveSportApplication.getRequestQueue().getCache().clear();
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set away from the stub server's port, the request made when the
        // picker opens cannot reach the server, so the dialog shows its error panel. The port is
        // restored before the panel is tapped so that the retry can succeed.
        System.setProperty("http.proxyPort", "1");
        click(edit, R.id.user_data_header);
        System.setProperty("http.proxyPort", port);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.result_network_error));
        assertEquals(View.GONE, dialog.findViewById(R.id.result_network_error).getVisibility());
        // After the retry, the grid holds four images.
        assertEquals(4, ((AdapterView<?>) dialog.findViewById(R.id.image_gridview)).getCount());
    }

    @Test
    public void withoutSignInOpensLoginAndClosesWhenItIsCancelled() {
        UserDataActivity data = launch(UserDataActivity.class, null);
        UserLoginActivity login = follow(data, UserLoginActivity.class);
        click(login, R.id.header_left);
        // Returning from the cancelled login finishes the profile screen, so it does not stay open
        // while signed out.
        returnTo(data, login);
        assertTrue(data.isFinishing());
    }
}

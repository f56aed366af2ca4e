/*
 * Covers the message tab: answers and join requests placed through the stub server show up as
 * rows, and the agree and refuse buttons change both the row text and what the server holds. One
 * test seeds two users' clubs and plays and has the second user answer them. It then signs the
 * owner back in, agrees to the club answer and refuses the personal one, and checks the server
 * through other accounts. The other test clears the saved token, checks for the error panel, signs
 * in from the login screen and expects the list to load.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AppTestSupport {

    /**
     * Fetches the answer_all list as seen by the given token. The club_or_player value picks the
     * array: "2" is read under "club" and "1" under "player" in the calls below.
     */
    private JSONArray open(String token, String cop, String key) {
        return call("answer_all", "token", token, "club_or_player", cop).getJSONObject("data").getJSONArray(key);
    }

    @Test
    public void agreesToAClubAnswerAndRefusesAPersonalOne() throws Exception {
        String owner = signIn("13800000001", "老王");
        addClub(owner, "雄鹰", 2, "img", "3");
        addPlay(owner, 1, 0, "江湾体育场", "我付");
        addPlay(owner, 0, 1, "篮球馆", "AA制");
        String rival = signIn("13800000002", "小张");
        addClub(rival, "猛虎", 2, "img", "1");
        call("answer", "token", rival, "club_or_player", "2", "type", "2", "id", "1");
        call("answer", "token", rival, "club_or_player", "1", "type", "2", "id", "2");
        String third = signIn("13800000003", "路人");
        // The owner is signed in last so that the message screen below opens as the owner, who
        // received both answers. The third user's token is used only for the server checks.
        signIn("13800000001", "老王");

        MainTabActivity main = onTab(2);
        MessageActivity messages = (MessageActivity) tabActivity(main);
        AdapterView<?> clubs = (AdapterView<?>) messages.findViewById(R.id.message_club_listview);
        assertEquals("猛虎", rowText(clubs, 0, R.id.message_name));
        assertShowsImage((ImageView) row(clubs, 0).findViewById(R.id.message_image), "club1.png");
        assertEquals("前来应战您的 雄鹰 俱乐部", rowText(clubs, 0, R.id.message_text));
        assertEquals("地点：江湾体育场", rowText(clubs, 0, R.id.message_addr));
        click(row(clubs, 0).findViewById(R.id.message_agree));
        assertEquals("接受成功", toast());
        assertEquals("猛虎 应战您的 雄鹰，您同意了", rowText(clubs, 0, R.id.message_text));
        // Once the club answer is agreed to, it is no longer listed for a third user. The owner's
        // my_fighting list then names the rival club as the answerer.
        assertEquals(0, open(third, "2", "club").size());
        JSONObject fight = call("my_fighting", "token", owner, "club_or_player", "2", "type", "1")
                .getJSONObject("data").getJSONArray("club").getJSONObject(0);
        assertEquals("猛虎", fight.getJSONObject("answer").getString("name"));

        click(messages, R.id.message_mine_tab);
        AdapterView<?> players = (AdapterView<?>) messages.findViewById(R.id.message_player_listview);
        assertEquals("小张", rowText(players, 0, R.id.message_name));
        assertEquals("前来应战您的 篮球 比赛", rowText(players, 0, R.id.message_text));
        click(row(players, 0).findViewById(R.id.message_refuse));
        assertEquals("成功拒绝", toast());
        assertEquals("小张 应战您的 篮球比赛，您拒绝了", rowText(players, 0, R.id.message_text));
        // A refused personal answer is still listed for the third user, and the rival's own
        // message carries status 2.
        assertEquals(1, open(third, "1", "player").size());
        assertEquals(2, call("my_message", "token", rival, "club_or_player", "1").getJSONObject("data")
                .getJSONArray("player").getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void loggedOutShowsTheErrorPanelAndLoadsAfterLogin() {
        String owner = signIn("13800000001", "老王");
        addClub(owner, "雄鹰", 2, "img", "3");
        call("answer", "token", signIn("13800000002", "小张"), "club_or_player", "1", "type", "3", "id", "1");
        // Removing the stored token makes the tab open signed out, so the network error panel
        // shows in place of the list.
        SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), "key_token");

        MainTabActivity main = onTab(2);
        MessageActivity messages = (MessageActivity) tabActivity(main);
        View clubs = messages.findViewById(R.id.message_club_listview);
        View panel = ((View) clubs.getParent()).findViewById(R.id.result_network_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        UserLoginActivity login = follow(main, UserLoginActivity.class);
        type(login, R.id.user_login_phone, "13800000001");
        click(login, R.id.user_login_get_code);
        click(login, R.id.user_login);
        // After returnTo brings the login result back, the panel hides and the join request
        // appears as the first club row.
        returnTo(messages, login);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("申请加入您的 雄鹰 俱乐部", rowText((AdapterView<?>) clubs, 0, R.id.message_text));
    }
}

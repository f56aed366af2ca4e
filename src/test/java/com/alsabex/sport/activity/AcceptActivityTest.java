/*
 * Drives the accept screen from the home tab against fixtures made through the shared support
 * calls: two signed-in users, clubs, and club and personal challenges. Each test taps a row's
 * accept control, reads the toast and the row count, then reads the server's state back through
 * call to check what was stored. The user signed in last is the one the screens act as.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AcceptActivityTest extends AppTestSupport {

    @Test
    public void acceptsAClubAndAFilteredPersonalChallengeAndTheRowsGo() throws Exception {
        String owner = signIn("13800000001", "老王");
        addClub(owner, "雄鹰", 2, "img", "3");
        addPlay(owner, 1, 0, "江湾体育场", "我付");
        addPlay(owner, 0, 1, "篮球馆", "AA制");
        addPlay(owner, 0, 3, "羽毛球馆", "输了付");
        String me = signIn("13800000002", "小张");
        addClub(me, "猛虎", 2, "img", "1");
        // The second user also owns a club, so accepting the club row can succeed as a captain.
        AcceptActivity accept = openFromHome(R.id.home_accept_sport, AcceptActivity.class);

        AdapterView<?> clubs = (AdapterView<?>) accept.findViewById(R.id.accept_club_listview);
        assertEquals("雄鹰", rowText(clubs, 0, R.id.accept_club_home_name));
        assertEquals("江湾体育场", rowText(clubs, 0, R.id.accept_club_addr));
        assertEquals("球类型：足球", rowText(clubs, 0, R.id.accept_club_ball_type));
        assertShowsImage((ImageView) row(clubs, 0).findViewById(R.id.accept_club_home_header), "club3.png");
        click(row(clubs, 0).findViewById(R.id.accept_club));
        assertEquals("应战成功", toast());
        // Each adapter here holds two rows beyond the data rows; the personal list with two plays
        // counts four. So this check means the accepted club row is gone.
        assertEquals(0, clubs.getAdapter().getCount() - 2);
        // The owner's club messages name the answering club first and the challenged club second.
        assertEquals("猛虎 前来应战您的 雄鹰 俱乐部", call("my_message", "token", owner, "club_or_player", "2")
                .getJSONObject("data").getJSONArray("club").getJSONObject(0).getString("message"));

        click(accept, R.id.accept_mine_tab);
        AdapterView<?> players = (AdapterView<?>) accept.findViewById(R.id.accept_player_listview);
        assertEquals(2, players.getAdapter().getCount() - 2);
        click(accept, R.id.header_right);
        // Dialog row 3 is the ball type whose personal play was created with type 3. Only that
        // play stays in the list, as the next checks show.
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ball_listview), 3);
        assertEquals("羽毛球", text(accept, R.id.header_right));
        assertEquals(1, players.getAdapter().getCount() - 2);
        assertEquals("羽毛球馆", rowText(players, 0, R.id.accept_player_addr));
        assertEquals("老王", rowText(players, 0, R.id.accept_player_home_name));
        click(row(players, 0).findViewById(R.id.accept_player));
        assertEquals("应战成功", toast());
        assertEquals(0, players.getAdapter().getCount() - 2);
        // The accepted play now shows under the answerer's own challenges, with the course it was
        // created with.
        JSONArray mine = call("my_fighting", "token", me, "club_or_player", "1", "type", "2")
                .getJSONObject("data").getJSONArray("player");
        assertEquals("羽毛球馆", mine.getJSONObject(0).getJSONObject("rule").getString("course"));
    }

    @Test
    public void aClubAnswerNeedsACaptainAndAnAnswerNeedsALogin() {
        String owner = signIn("13800000001", "老王");
        addClub(owner, "雄鹰", 2, "img", "3");
        addPlay(owner, 1, 0, "江湾体育场", "我付");
        addPlay(owner, 0, 1, "篮球馆", "AA制");
        signIn("13800000002", "小张");
        AcceptActivity accept = openFromHome(R.id.home_accept_sport, AcceptActivity.class);

        AdapterView<?> clubs = (AdapterView<?>) accept.findViewById(R.id.accept_club_listview);
        click(row(clubs, 0).findViewById(R.id.accept_club));
        assertEquals("您还不是任何俱乐部的队长，无法以俱乐部身份应战", toast());
        // A failed club answer leaves the row in place: one data row plus the two extra rows.
        assertEquals(1, clubs.getAdapter().getCount() - 2);

        // Removing the stored token is how this test signs the app out without any server call.
        SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), "key_token");
        click(accept, R.id.accept_mine_tab);
        AdapterView<?> players = (AdapterView<?>) accept.findViewById(R.id.accept_player_listview);
        click(row(players, 0).findViewById(R.id.accept_player));
        follow(accept, UserLoginActivity.class);
        assertEquals(1, players.getAdapter().getCount() - 2);
        // The owner received no personal message, so the answer did not reach the server.
        assertEquals(0, call("my_message", "token", owner, "club_or_player", "1").getJSONObject("data")
                .getJSONArray("player").size());
    }
}

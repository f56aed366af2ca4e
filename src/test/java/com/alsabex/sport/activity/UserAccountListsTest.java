package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAccountListsTest extends AppTestSupport {

    private static int rows(Activity activity, int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount() - 2;
    }

    private String club(String token, String name, String img) {
        return String.valueOf(addClub(token, name, 2, "img", img));
    }

    private void play(String token, String cop, String key, String value, String course) {
        call("answer", "token", token, "club_or_player", cop, "type", "1", key, value,
                "destine_time", "1900000000", "course", course, "pay", "AA制");
    }

    @Test
    public void showsMyClubsMyChallengesAndMyAnswers() throws Exception {
        String other = signIn("13800000001", "老王");
        String eagles = club(other, "雄鹰", "3");
        play(other, "2", "id", eagles, "江湾体育场");
        play(other, "1", "ball_id", "1", "篮球馆");
        String me = signIn("13800000002", "小张");
        String tigers = club(me, "猛虎", "1");
        play(me, "2", "id", tigers, "虹口足球场");
        play(me, "1", "ball_id", "3", "羽毛球馆");
        call("answer", "token", me, "club_or_player", "2", "type", "2", "id", "1");
        call("answer", "token", me, "club_or_player", "1", "type", "2", "id", "2");
        call("answer", "token", me, "club_or_player", "1", "type", "3", "id", eagles);
        signIn("13800000001", "老王");
        call("answer", "token", other, "club_or_player", "1", "type", "3", "status", "1", "id",
                call("my_message", "token", other, "club_or_player", "2").getJSONObject("data")
                        .getJSONArray("club").getJSONObject(0).getString("id"));
        call("answer", "token", other, "club_or_player", "1", "type", "2", "id", "4");
        signIn("13800000002", "小张");
        call("answer", "token", me, "club_or_player", "1", "type", "2", "status", "1", "id",
                call("my_message", "token", me, "club_or_player", "1").getJSONObject("data")
                        .getJSONArray("player").getJSONObject(0).getString("id"));

        MainTabActivity main = onTab(3);
        UserAccountActivity account = (UserAccountActivity) tabActivity(main);

        click(account, R.id.user_account_my_club);
        UserClubListActivity myClubs = follow(main, UserClubListActivity.class);
        AdapterView<?> clubs = (AdapterView<?>) myClubs.findViewById(R.id.club_listview);
        assertEquals(2, rows(myClubs, R.id.club_listview));
        assertEquals("雄鹰", rowText(clubs, 0, R.id.club_name));
        assertEquals("成员人数：2", rowText(clubs, 0, R.id.club_accept_num));
        assertEquals("猛虎", rowText(clubs, 1, R.id.club_name));

        click(account, R.id.user_account_my_create);
        UserCreateListActivity created = follow(main, UserCreateListActivity.class);
        AdapterView<?> list = (AdapterView<?>) created.findViewById(R.id.user_club_create_listview);
        assertEquals(1, rows(created, R.id.user_club_create_listview));
        assertEquals("猛虎", rowText(list, 0, R.id.user_create_accept_home_name));
        assertEquals("虹口足球场", rowText(list, 0, R.id.user_create_accept_addr));
        assertEquals("未知", rowText(list, 0, R.id.user_create_accept_visit_name));
        click(created, R.id.user_create_mine_tab);
        list = (AdapterView<?>) created.findViewById(R.id.user_player_create_listview);
        assertEquals(1, rows(created, R.id.user_player_create_listview));
        assertEquals("小张", rowText(list, 0, R.id.user_create_accept_home_name));
        assertEquals("约战类型：羽毛球", rowText(list, 0, R.id.user_create_accept_ball_type));
        assertEquals("老王", rowText(list, 0, R.id.user_create_accept_visit_name));

        click(account, R.id.user_account_my_accept);
        UserAcceptListActivity accepted = follow(main, UserAcceptListActivity.class);
        list = (AdapterView<?>) accepted.findViewById(R.id.user_club_accept_listview);
        assertEquals(1, rows(accepted, R.id.user_club_accept_listview));
        assertEquals("雄鹰", rowText(list, 0, R.id.user_create_accept_home_name));
        assertEquals("猛虎", rowText(list, 0, R.id.user_create_accept_visit_name));
        assertShowsImage((ImageView) row(list, 0).findViewById(R.id.user_create_accept_visit_header), "club1.png");
        assertEquals("江湾体育场", rowText(list, 0, R.id.user_create_accept_addr));
        click(accepted, R.id.user_create_mine_tab);
        list = (AdapterView<?>) accepted.findViewById(R.id.user_player_accept_listview);
        assertEquals(1, rows(accepted, R.id.user_player_accept_listview));
        assertEquals("老王", rowText(list, 0, R.id.user_create_accept_home_name));
        assertEquals("小张", rowText(list, 0, R.id.user_create_accept_visit_name));
        assertEquals("篮球馆", rowText(list, 0, R.id.user_create_accept_addr));
    }
}

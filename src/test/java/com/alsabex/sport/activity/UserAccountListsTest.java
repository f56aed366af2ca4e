package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAccountListsTest extends AppTestSupport {

    /**
     * Counts a list's rows as its adapter count less two.
     */
    private static int rows(Activity activity, int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount() - 2;
    }

    /**
     * Adds a type-2 club with the given image value and returns its id for the plays and joins
     * that follow.
     */
    private int club(String token, String name, String img) {
        return addClub(token, name, 2, "img", img);
    }

    @Test
    public void showsMyClubsMyChallengesAndMyAnswers() throws Exception {
        String other = signIn("13800000001", "老王");
        int eagles = club(other, "雄鹰", "3");
        addPlay(other, eagles, 0, "江湾体育场", "AA制");
        addPlay(other, 0, 1, "篮球馆", "AA制");
        String me = signIn("13800000002", "小张");
        int tigers = club(me, "猛虎", "1");
        addPlay(me, tigers, 0, "虹口足球场", "AA制");
        addPlay(me, 0, 3, "羽毛球馆", "AA制");
        // The second user answers club play 1 and personal play 2, then joins the first user's
        // club.
        call("answer", "token", me, "club_or_player", "2", "type", "2", "id", "1");
        call("answer", "token", me, "club_or_player", "1", "type", "2", "id", "2");
        join(eagles, me, other);
        // The first user answers the second user's personal play. The next call reads that
        // message's id from the second user's my_message list and sends status 1 for it.
        call("answer", "token", other, "club_or_player", "1", "type", "2", "id", "4");
        call("answer", "token", me, "club_or_player", "1", "type", "2", "status", "1", "id",
                call("my_message", "token", me, "club_or_player", "1").getJSONObject("data")
                        .getJSONArray("player").getJSONObject(0).getString("id"));

        MainTabActivity main = onTab(3);
        UserAccountActivity account = (UserAccountActivity) tabActivity(main);

        click(account, R.id.user_account_my_club);
        UserClubListActivity myClubs = follow(main, UserClubListActivity.class);
        AdapterView<?> clubs = (AdapterView<?>) myClubs.findViewById(R.id.club_listview);
        // Two clubs are listed: the joined one first, with two members after the join, then the
        // user's own club.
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
        // No one answered the club challenge, so the visitor field shows the text used when there
        // is no opponent.
        assertEquals("未知", rowText(list, 0, R.id.user_create_accept_visit_name));
        click(created, R.id.user_create_mine_tab);
        list = (AdapterView<?>) created.findViewById(R.id.user_player_create_listview);
        assertEquals(1, rows(created, R.id.user_player_create_listview));
        assertEquals("小张", rowText(list, 0, R.id.user_create_accept_home_name));
        assertEquals("约战类型：羽毛球", rowText(list, 0, R.id.user_create_accept_ball_type));
        // The first user answered this personal challenge, so that user's name fills the visitor
        // field.
        assertEquals("老王", rowText(list, 0, R.id.user_create_accept_visit_name));

        click(account, R.id.user_account_my_accept);
        UserAcceptListActivity accepted = follow(main, UserAcceptListActivity.class);
        list = (AdapterView<?>) accepted.findViewById(R.id.user_club_accept_listview);
        // Only answers this user made are listed: the club answer to the first user's club play,
        // and on the mine tab the answer to the first user's personal play.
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

    @Test
    public void myClubsShowTheFirstPageAgainAfterASignInThatLoadMoreAskedFor() {
        String me = signIn("13800000002", "小张");
        // Twelve clubs are more than one page, and the first page holds ten rows.
        for (int i = 1; i <= 12; i++) {
            club(me, "俱乐部" + i, "1");
        }
        MainTabActivity main = onTab(3);
        click(tabActivity(main), R.id.user_account_my_club);
        UserClubListActivity myClubs = follow(main, UserClubListActivity.class);
        List<String> firstPage = ClubListActivityTest.rows(myClubs);
        assertEquals(10, firstPage.size());

        // After loadMoreAfterTheLoginExpires runs with the same number, the rows must equal the
        // saved first page, with nothing appended or changed.
        loadMoreAfterTheLoginExpires(myClubs, "13800000002");
        assertEquals(firstPage, ClubListActivityTest.rows(myClubs));
    }

    @Test
    public void leavingBeforeAnExpiredSessionIsAnsweredDoesNotCrash() {
        signIn("13800000002", "小张");
        // Replaces the saved token with a value that signIn did not return, setting up the expired
        // session that both screens request with.
        SharedPreferencesUtils.putString(LoveSportApplication.getInstance(), "key_token", "expired");
        synchronized (server) { // the server answers once both screens are gone
            Robolectric.buildActivity(UserCreateListActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(UserAcceptListActivity.class).setup().pause().stop().destroy();
        }
        // settle runs the queued callbacks after both activities are destroyed. The test has no
        // assertion, so it fails only if an exception is thrown.
        settle();
    }
}

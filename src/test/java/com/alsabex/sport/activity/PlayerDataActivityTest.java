/*
 * Follows a path from the home join-club tile through a club's detail and member list to a
 * member's profile. It checks each profile field against data set through player_up. It then opens
 * the list of clubs that member joined and follows one to its detail. The member joins one club
 * owned by each of the other two users, so the profile's club list must hold both, in the order
 * shown.
 */
package com.alsabex.sport.activity;

import static com.alsabex.sport.activity.ClubListActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataActivityTest extends AppTestSupport {

    @Test
    public void memberRowShowsThePlayerAndHisClubs() {
        String captain = signIn("13800000001", "队长老王");
        String other = signIn("13800000003", "老赵");
        String member = signIn("13800000002", "小李");
        // player_up sets the fields that the assertions read back; for example, birthday 25 shows
        // as the age and sex 1 shows as the expected sex label.
        call("player_up", "token", member, "sex", "1", "birthday", "25", "address", "徐汇区", "be_good_at", "三分球");
        addClub(captain, "周末篮球", 1);
        addClub(other, "夜跑足球", 2);
        join(1, member, captain);
        join(2, member, other);

        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        clickRow((AdapterView<?>) list.findViewById(R.id.club_listview), 0);
        ClubDetailActivity detail = follow(list, ClubDetailActivity.class);
        click(detail, R.id.club_detail_players);
        ClubPlayerListActivity players = follow(detail, ClubPlayerListActivity.class);
        clickRow((AdapterView<?>) players.findViewById(R.id.club_player_listview), 0);
        PlayerDataActivity player = follow(players, PlayerDataActivity.class);
        assertEquals("小李", text(player, R.id.player_name));
        assertEquals("昵称：小李", text(player, R.id.player_nickname));
        assertEquals("年龄：25", text(player, R.id.player_age));
        assertEquals("球衣号：7", text(player, R.id.player_number));
        assertEquals("地址：徐汇区", text(player, R.id.player_addr));
        assertEquals("性别：男", text(player, R.id.player_sex));
        assertEquals("三分球", text(player, R.id.player_skill));

        click(player, R.id.player_has_join_club);
        PlayerClubListActivity clubs = follow(player, PlayerClubListActivity.class);
        assertEquals("他加入的俱乐部", text(clubs, R.id.header_title));
        assertEquals(Arrays.asList("周末篮球", "夜跑足球"), rows(clubs));
        // Clicking the second row must open the second club, which is checked by the name on the
        // detail screen.
        clickRow((AdapterView<?>) clubs.findViewById(R.id.club_listview), 1);
        assertEquals("夜跑足球", text(follow(clubs, ClubDetailActivity.class), R.id.club_name));
    }
}

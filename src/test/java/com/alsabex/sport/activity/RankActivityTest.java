/*
 * Tests the rank tab against the stub server. Clubs and players are listed by their play counts,
 * the ball-type picker filters the club list, and tapping a row opens the club or player page with
 * its id in the intent. A second test stops the server to bring up the error panel. It then starts
 * a new server, seeds a club and taps the panel to reload.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.SportServer;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest extends AppTestSupport {

    /**
     * Adds a club of the given type, then adds the given number of plays tied to the returned id,
     * so the club's count equals plays. With the data below, the club with 3 plays ranks first,
     * ahead of the clubs with 2 and 1.
     */
    private void club(String token, String name, String type, int plays) {
        int id = addClub(token, name, Integer.parseInt(type));
        for (int i = 0; i < plays; i++) {
            addPlay(token, id, 0, "场地", "AA制");
        }
    }

    @Test
    public void ranksClubsAndPlayersByTheirCountsAndOpensTheirPages() {
        String a = signIn("13800000001", "老王");
        club(a, "雄鹰", "2", 1);
        club(a, "飞鱼", "1", 3);
        String b = signIn("13800000002", "小张");
        club(b, "猛虎", "2", 2);
        addPlay(b, 0, 1, "篮球馆", "AA制");

        MainTabActivity main = onTab(1);
        RankActivity rank = (RankActivity) tabActivity(main);
        AdapterView<?> clubs = (AdapterView<?>) rank.findViewById(R.id.rank_club_listview);
        // Adapter counts are compared less two. Three clubs were added, so three rows are
        // expected, ordered by their play counts of 3, 2 and 1.
        assertEquals(3, clubs.getAdapter().getCount() - 2);
        assertEquals("飞鱼", rowText(clubs, 0, R.id.rank_club_name));
        assertEquals("约战次数：3", rowText(clubs, 0, R.id.rank_club_create_num));
        assertEquals("猛虎", rowText(clubs, 1, R.id.rank_club_name));
        assertEquals("雄鹰", rowText(clubs, 2, R.id.rank_club_name));

        click(rank, R.id.header_right);
        // Picking row 2 of the picker dialog sets the header to the expected ball name and leaves
        // only the two type-2 clubs, with the higher count first.
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ball_listview), 2);
        assertEquals("足球", text(rank, R.id.header_right));
        assertEquals(2, clubs.getAdapter().getCount() - 2);
        assertEquals("猛虎", rowText(clubs, 0, R.id.rank_club_name));
        clickRow(clubs, 1);
        ClubDetailActivity detail = follow(main, ClubDetailActivity.class);
        // The second filtered row opens club id 1, the first club added.
        assertEquals(1, detail.getIntent().getIntExtra("club_id", 0));

        click(rank, R.id.header_right);
        // Row 0 of the picker is chosen again before the player tab is opened, and the player list
        // then holds both users.
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ball_listview), 0);
        click(rank, R.id.rank_player_tab);
        AdapterView<?> players = (AdapterView<?>) rank.findViewById(R.id.rank_player_listview);
        assertEquals(2, players.getAdapter().getCount() - 2);
        assertEquals("小张", rowText(players, 0, R.id.rank_player_name));
        assertEquals("约战次数：1", rowText(players, 0, R.id.rank_player_create_num));
        assertEquals("老王", rowText(players, 1, R.id.rank_player_name));
        clickRow(players, 0);
        PlayerDataActivity player = follow(main, PlayerDataActivity.class);
        // The first player row opens player id 2, the second user signed in.
        assertEquals(2, player.getIntent().getIntExtra("player_id", 0));
    }

    @Test
    public void aNetworkFailureShowsTheErrorPanelAndATapRetries() {
        server.stop();
        MainTabActivity main = onTab(1);
        RankActivity rank = (RankActivity) tabActivity(main);
        View clubs = rank.findViewById(R.id.rank_club_listview);
        View panel = ((View) clubs.getParent()).findViewById(R.id.result_network_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, clubs.getVisibility());

        // A new server is started and the proxy property is pointed at its port before the seed
        // call and the retry go out.
        server = SportServer.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        club(signIn("13800000001", "老王"), "雄鹰", "2", 0);
        click(panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("雄鹰", rowText((AdapterView<?>) clubs, 0, R.id.rank_club_name));
    }
}

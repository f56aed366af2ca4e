/*
 * Creates club and personal challenges from the home screen's create-play form. Each test checks
 * the hints in order, a club chosen on a separate screen, date and time picked through the two
 * dialogs, and the login redirect. A local HTTP server that answers 200 with no body is put behind
 * the proxy for one submit, to show that an empty reply gives a network-error toast and keeps the
 * form open. Stored challenges are read back through my_fighting.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreatePlayActivityTest extends AppTestSupport {

    /**
     * The date dialog's month is zero-based, so 2030, 4, 18 shows as 2030-05-18; confirming it
     * opens the time dialog, which is set to 14:30.
     */
    private static void pickTime(CreatePlayActivity create) {
        click(create, R.id.create_play_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 4, 18);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void theClubChoiceShowsTheFirstPageAgainAfterASignInThatLoadMoreAskedFor() {
        String token = signIn("13800000001", "队长");
        for (int i = 1; i <= 12; i++) {
            addClub(token, "俱乐部" + i, 2);
        }
        CreatePlayActivity create = openFromHome(R.id.home_create_play, CreatePlayActivity.class);
        click(create, R.id.create_play_choose_club);
        UserClubChooseActivity choose = follow(create, UserClubChooseActivity.class);
        List<String> firstPage = ClubListActivityTest.rows(choose);
        assertEquals(10, firstPage.size());

        // The shared helper loads more after the login has lapsed and signs in again with this
        // phone. The choice list then shows its first page again, not an appended one.
        loadMoreAfterTheLoginExpires(choose, "13800000001");
        assertEquals(firstPage, ClubListActivityTest.rows(choose));
    }

    @Test
    public void createsAClubChallengeForAChosenClubWithItsHints() throws Exception {
        String token = signIn("13800000001", "队长");
        addClub(token, "雄鹰", 2, "img", "3");
        CreatePlayActivity create = openFromHome(R.id.home_create_play, CreatePlayActivity.class);

        click(create, R.id.create_play);
        // Hints come in the order club, time, address.
        assertEquals("请选一个俱乐部", toast());
        click(create, R.id.create_play_choose_club);
        UserClubChooseActivity choose = follow(create, UserClubChooseActivity.class);
        clickRow((AdapterView<?>) choose.findViewById(R.id.club_listview), 0);
        assertTrue(choose.isFinishing());
        returnTo(create, choose);
        assertEquals("雄鹰", text(create, R.id.create_play_club_name));
        assertShowsImage((ImageView) create.findViewById(R.id.create_play_club_img), "club3.png");

        click(create, R.id.create_play);
        assertEquals("请选择预定时间", toast());
        pickTime(create);
        assertEquals("2030-05-18 14:30", text(create, R.id.create_play_time));
        click(create, R.id.create_play);
        assertEquals("请输入约战地址", toast());
        type(create, R.id.create_play_addr, "江湾体育场");
        // The third pay option is stored as the pay text checked below.
        click(create, R.id.pay_way_3);
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends 200 with no body, which the app reports as a network error,
                // not success.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        blank.start();
        String port = System.getProperty("http.proxyPort");
        // Only the next submit goes through the blank server; the proxy port is restored right
        // after.
        System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
        click(create, R.id.create_play);
        System.setProperty("http.proxyPort", port);
        blank.stop(0);
        assertEquals("网络错误，请稍后重试", toast());
        assertFalse(create.isFinishing());
        click(create, R.id.create_play);
        assertEquals("约战成功", toast());
        assertTrue(create.isFinishing());

        JSONObject play = call("my_fighting", "token", token, "club_or_player", "2", "type", "1")
                .getJSONObject("data").getJSONArray("club").getJSONObject(0);
        assertEquals("雄鹰", play.getJSONObject("my_club").getString("name"));
        assertEquals("足球", play.getJSONObject("rule").getString("ball_name"));
        assertEquals("江湾体育场", play.getJSONObject("rule").getString("course"));
        assertEquals("我付", play.getJSONObject("rule").getString("pay"));
        assertEquals("2030-05-18 14:30", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(play.getJSONObject("rule").getLongValue("destine_time") * 1000)));
    }

    @Test
    public void personalModeNeedsARealBallTypeAndALoginToCreate() {
        CreatePlayActivity create = openFromHome(R.id.home_create_play, CreatePlayActivity.class);
        // Switching to personal mode relabels the club slot as a ball-type picker, and the choose
        // button then opens the ball-type dialog.
        click(create, R.id.create_play_player);
        assertEquals("选择球类型", text(create, R.id.create_play_club_name));
        click(create, R.id.create_play);
        assertEquals("请选球类型", toast());
        click(create, R.id.create_play_choose_club);
        AdapterView<?> types = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ball_listview);
        clickRow(types, 3);
        assertEquals("球类型：羽毛球", text(create, R.id.create_play_club_name));
        pickTime(create);
        type(create, R.id.create_play_addr, "羽毛球馆");
        click(create, R.id.create_play);
        // A complete form submitted while signed out opens the login screen.
        follow(create, UserLoginActivity.class);

        String token = signIn("13800000002", "小李");
        click(create, R.id.create_play_choose_club);
        clickRow(types, 0);
        // Row 0 is the all-types entry, which a personal challenge rejects, and the form stays
        // open.
        click(create, R.id.create_play);
        assertEquals("请选择球类型", toast());
        assertFalse(create.isFinishing());
        click(create, R.id.create_play_choose_club);
        clickRow(types, 3);
        click(create, R.id.create_play);
        assertEquals("约战成功", toast());
        JSONObject play = call("my_fighting", "token", token, "club_or_player", "1", "type", "1")
                .getJSONObject("data").getJSONArray("player").getJSONObject(0);
        assertEquals("小李", play.getJSONObject("my").getString("name"));
        assertEquals("羽毛球", play.getJSONObject("rule").getString("ball_name"));
        // No pay option was tapped, and the stored pay is AA.
        assertEquals("AA制", play.getJSONObject("rule").getString("pay"));
    }
}

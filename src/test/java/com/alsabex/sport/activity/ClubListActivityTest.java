/*
 * Checks the club list: its sort tabs, ball-type filter, name search, paging by ten,
 * pull-to-refresh, and its network-error panel and retry. rows reads only the club rows that are
 * laid out on screen, and pullToRefresh simulates a drag. The other helpers also use rows, and
 * settle lets pending work finish before each check. Failures come from stopping the server or
 * pointing the HTTP proxy port at 1 so that requests fail. The port is then restored so the retry
 * can succeed.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClubListActivityTest extends AppTestSupport {

    /** The club names the rows show, top down. */
    static List<String> rows(Activity list) {
        // Only laid-out children are read, so this returns what is on screen, not the whole
        // adapter.
        ListView view = laidOut((ListView) list.findViewById(R.id.club_listview));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = (TextView) view.getChildAt(i).findViewById(R.id.club_name);
            // Children without a club name, such as the footer, are skipped, so the list holds
            // only club rows.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Pulls the list down past its header and lets go, which refreshes it. */
    static void pullToRefresh(ListView view) {
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 10 to y 400 within 20 ms of event time. That is far enough past the
        // top to trigger a refresh on release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    @Test
    public void listsSortsFiltersAndSearchesClubs() {
        // The fixtures differ in members, coordinates, created plays and answers, so each sort tab
        // gives a different order.
        String a = signIn("13800000001", "阿明");
        String b = signIn("13800000002", "阿斌");
        String c = signIn("13800000003", "阿成");
        addClub(a, "猛龙篮球", 1);
        int eagles = addClub(b, "飞鹰足球", 2, "lat", "31.2305", "lng", "121.4737");
        int panthers = addClub(c, "猎豹篮球", 1, "lat", "31.3000", "lng", "121.5000");
        join(eagles, signIn("13800000004", "阿德"), b);
        for (int i = 0; i < 2; i++) {
            addPlay(c, panthers, 0, "体育馆", "AA制");
        }
        // The first user answers challenge 1, which is set up before the accept tab is checked.
        call("answer", "token", a, "club_or_player", "2", "type", "2", "id", "1");
        SharedPreferencesUtils.putString(LoveSportApplication.getInstance(), "key_location_latitude", "31.2304");
        SharedPreferencesUtils.putString(LoveSportApplication.getInstance(), "key_location_longitude", "121.4737");

        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        assertEquals(Arrays.asList("飞鹰足球", "猛龙篮球", "猎豹篮球"), rows(list));
        // Child 1 holds the first club row, the football club, whose member count of 2 comes from
        // the join above.
        View first = ((ListView) list.findViewById(R.id.club_listview)).getChildAt(1);
        assertEquals("成员人数：2", ((TextView) first.findViewById(R.id.club_accept_num)).getText().toString());
        ViewGroup days = (ViewGroup) first.findViewById(R.id.club_time_layout);
        assertEquals("周六", ((TextView) days.getChildAt(0)).getText().toString());
        assertEquals("周日", ((TextView) days.getChildAt(1)).getText().toString());
        click(list, R.id.club_list_distance_tab);
        // By distance, the football club sits 0.0001 degrees of latitude from the stored position
        // and the panthers about 0.07 degrees away. The club with no coordinates comes last.
        assertEquals(Arrays.asList("飞鹰足球", "猎豹篮球", "猛龙篮球"), rows(list));
        click(list, R.id.club_list_accept_tab);
        assertEquals(Arrays.asList("猛龙篮球", "飞鹰足球", "猎豹篮球"), rows(list));
        click(list, R.id.club_list_create_tab);
        assertEquals(Arrays.asList("猎豹篮球", "猛龙篮球", "飞鹰足球"), rows(list));

        click(list, R.id.header_right);
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.ball_listview), 1);
        assertEquals("篮球", text(list, R.id.header_right));
        // Ball row 1 is basketball, and the filter keeps the two type-1 clubs in the order of the
        // create tab still selected.
        assertEquals(Arrays.asList("猎豹篮球", "猛龙篮球"), rows(list));
        type(list, R.id.club_list_search, "猛龙");
        click(list, R.id.club_search);
        assertEquals(Arrays.asList("猛龙篮球"), rows(list));
        type(list, R.id.club_list_search, "排球");
        click(list, R.id.club_search);
        // A search that matches nothing shows the no-data panel with its notice.
        assertEquals(View.VISIBLE, list.findViewById(R.id.result_no_data).getVisibility());
        assertEquals("暂无数据", text(list, R.id.result_no_data_notice));
    }

    @Test
    public void loadsMoreByTenAndShowsTheNetworkErrorPanel() {
        String token = signIn("13800000001", "阿明");
        for (int i = 1; i <= 12; i++) {
            addClub(token, "俱乐部" + i, 1);
        }
        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        // The first page holds ten of the twelve clubs.
        assertEquals(10, rows(list).size());
        ListView view = (ListView) list.findViewById(R.id.club_listview);
        join(12, signIn("13800000002", "阿斌"), token);
        pullToRefresh(view);
        // After the refresh, club 12, now with two members, comes first. This shows the refresh
        // fetched new data.
        assertEquals("俱乐部12", rows(list).get(0));
        TextView footer = (TextView) view.getChildAt(view.getChildCount() - 1);
        // The last child is the footer; tapping it loads the remaining two clubs, and its text
        // then says everything is loaded.
        click(footer);
        assertEquals(12, rows(list).size());
        assertEquals("俱乐部11", rows(list).get(11));
        assertEquals("已加载全部", footer.getText().toString());

        // With the server down, switching tabs fails, and the error panel replaces the list.
        server.stop();
        click(list, R.id.club_list_create_tab);
        assertEquals(View.VISIBLE, list.findViewById(R.id.result_network_error).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void retryFromTheErrorPanelShowsTheFirstPageAgain() {
        String token = signIn("13800000001", "阿明");
        for (int i = 1; i <= 13; i++) {
            addClub(token, "俱乐部" + i, 1);
        }
        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        List<String> firstPage = rows(list);
        assertEquals(10, firstPage.size());

        String port = System.getProperty("http.proxyPort");
        // Proxy port 1 makes the refresh fail; the original value is put back before the retry
        // tap.
        System.setProperty("http.proxyPort", "1");
        pullToRefresh((ListView) list.findViewById(R.id.club_listview));
        assertEquals(View.VISIBLE, list.findViewById(R.id.result_network_error).getVisibility());
        System.setProperty("http.proxyPort", port);
        click(list, R.id.result_network_error);
        // Retrying from the panel reloads from the first page, so the same ten clubs return rather
        // than a later page.
        assertEquals(firstPage, rows(list));
    }

    @Test
    public void ballTypeRetryHidesTheErrorPanel() {
        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        // Clearing the request cache makes the ball-type request go to the network, so the bad
        // port makes it fail.
        LoveSportApplication.getRequestQueue().getCache().clear();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        click(list, R.id.header_right);
        System.setProperty("http.proxyPort", port);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.result_network_error));
        assertEquals(View.GONE, dialog.findViewById(R.id.result_network_error).getVisibility());
        // After the retry the dialog's first ball-type row is the all-types entry.
        assertEquals("全部", rowText((ListView) dialog.findViewById(R.id.ball_listview), 0, R.id.balltype_name));
    }
}

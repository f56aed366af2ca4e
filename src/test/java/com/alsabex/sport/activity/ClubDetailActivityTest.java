/*
 * Walks a club's detail screen through its member and captain paths: applying, agreeing from the
 * captain's message tab, viewing members, quitting, logging in mid-flow, editing, publishing and
 * kicking. Users switch by calling signIn again, and the screens act as that user. Each test
 * reaches sub-screens with follow, goes back with returnTo, and checks that the earlier screen
 * shows fresh data. It then confirms the server's copy through club_info on club 1.
 */
package com.alsabex.sport.activity;

import static com.alsabex.sport.activity.ClubListActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;
import com.alsabex.sport.app.LoveSportApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClubDetailActivityTest extends AppTestSupport {

    /**
     * Looks up a list by id in the activity and returns its laid-out row at a position, through
     * the inherited row helper.
     */
    private static View row(Activity activity, int listId, int position) {
        return row((AdapterView<?>) activity.findViewById(listId), position);
    }

    /**
     * Reads a text view inside a row that has already been fetched, unlike the inherited helper
     * that takes a list.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every test here creates exactly one club, so id 1 is that club; the token decides
     * member-specific fields such as member.
     */
    private JSONObject club(String token) {
        return call("club_info", "id", "1", "token", token).getJSONObject("data");
    }

    @Test
    public void appliesIsAgreedSeesTheClubAndItsMembersAndQuits() {
        String captain = signIn("13800000001", "队长老王");
        addClub(captain, "周末篮球", 1);
        String member = signIn("13800000002", "小李");

        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        clickRow((AdapterView<?>) list.findViewById(R.id.club_listview), 0);
        ClubDetailActivity detail = follow(list, ClubDetailActivity.class);
        assertEquals("周末篮球", text(detail, R.id.club_name));
        assertEquals("地址：上海", text(detail, R.id.club_detail_addr));
        assertEquals("暂无公告", text(detail, R.id.club_detail_announcement));
        // The captain-only controls stay hidden for an applicant who is not yet a member.
        assertEquals(View.GONE, detail.findViewById(R.id.club_detail_captain_layout).getVisibility());
        click(detail, R.id.club_detail_rules);
        assertEquals("守时", text(follow(detail, ClubRulesActivity.class), R.id.club_rules));
        click(detail, R.id.club_detail_require);
        assertEquals("无", text(follow(detail, ClubJoinRequireActivity.class), R.id.club_join_require));
        // A non-member sees the apply label; after joining, the same button reads quit.
        assertEquals("申请加入", text(detail, R.id.club_detail_join));
        click(detail, R.id.club_detail_join);
        assertEquals("申请已提交，等待队长同意", toast());

        signIn("13800000001", "队长老王");
        // Tab 2 of the main screen holds the messages, where a join request row has an agree
        // control.
        MainTabActivity main = onTab(2);
        Activity messages = tabActivity(main);
        View request = row(messages, R.id.message_club_listview, 0);
        assertEquals("申请加入您的 周末篮球 俱乐部", rowText(request, R.id.message_text));
        click(request.findViewById(R.id.message_agree));
        // Agreeing rewrites the same row to name the applicant, and the club's player count goes
        // from 1 to 2.
        assertEquals("小李 申请加入您的 周末篮球，您同意了",
                rowText(row(messages, R.id.message_club_listview, 0), R.id.message_text));
        assertEquals(2, club(captain).getIntValue("player_count"));

        signIn("13800000002", "小李");
        // Tab 3 is the account screen, whose my-club entry opens the user's club list.
        main = onTab(3);
        click(tabActivity(main), R.id.user_account_my_club);
        UserClubListActivity mine = follow(main, UserClubListActivity.class);
        assertEquals(Arrays.asList("周末篮球"), rows(mine));
        clickRow((AdapterView<?>) mine.findViewById(R.id.club_listview), 0);
        detail = follow(mine, ClubDetailActivity.class);
        click(detail, R.id.club_detail_players);
        ClubPlayerListActivity players = follow(detail, ClubPlayerListActivity.class);
        assertEquals("队长老王", text(players, R.id.club_captain_name));
        View first = row(players, R.id.club_player_listview, 0);
        assertEquals("小李", rowText(first, R.id.club_player_name));
        // A plain member gets no option control on member rows; only the captain can act on them.
        assertEquals(View.GONE, first.findViewById(R.id.club_player_option).getVisibility());
        click(players, R.id.header_left);
        // The back tap finishes the player list; returnTo brings the detail screen back in front.
        returnTo(detail, players);

        assertEquals("退出俱乐部", text(detail, R.id.club_detail_join));
        click(detail, R.id.club_detail_join);
        assertEquals("退出成功", toast());
        assertEquals("申请加入", text(detail, R.id.club_detail_join));
        assertEquals(1, club(member).getIntValue("player_count"));
        // After quitting, player_count falls back to 1 and member is 0 for the quitter's token.
        assertEquals(0, club(member).getIntValue("member"));
        click(detail, R.id.header_left);
        returnTo(mine, detail);
        // The user's club list reloads on return and, now empty, shows its no-data panel.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.result_no_data).getVisibility());
    }

    @Test
    public void signedOutApplicantLogsInAndApplies() {
        signIn("13800000002", "小李");
        addClub(signIn("13800000001", "队长老王"), "周末篮球", 1);
        // Signing out only locally leaves both accounts on the server, so the login below uses an
        // existing phone.
        SharedPreferencesUtils.remove(LoveSportApplication.getInstance(), "key_token");

        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        clickRow((AdapterView<?>) list.findViewById(R.id.club_listview), 0);
        ClubDetailActivity detail = follow(list, ClubDetailActivity.class);
        click(detail, R.id.club_detail_join);
        UserLoginActivity login = follow(detail, UserLoginActivity.class);
        type(login, R.id.user_login_phone, "13800000002");
        // The code button comes before the login button; the login screen needs it before it will
        // sign in.
        click(login, R.id.user_login_get_code);
        click(login, R.id.user_login);
        returnTo(detail, login);
        // Back on the detail screen, the same apply tap now succeeds without reopening it.
        click(detail, R.id.club_detail_join);
        assertEquals("申请已提交，等待队长同意", toast());
    }

    @Test
    public void captainEditsPublishesAndKicks() {
        String captain = signIn("13800000001", "队长老王");
        addClub(captain, "周末篮球", 1);
        // join takes the club id, the joiner's token and the captain's token, so the member is
        // already agreed when the test starts.
        join(1, signIn("13800000002", "小李"), captain);
        signIn("13800000001", "队长老王");

        ClubListActivity list = openFromHome(R.id.home_join_club, ClubListActivity.class);
        clickRow((AdapterView<?>) list.findViewById(R.id.club_listview), 0);
        ClubDetailActivity detail = follow(list, ClubDetailActivity.class);
        // The captain never sees the apply or quit button.
        assertEquals(View.GONE, detail.findViewById(R.id.club_detail_join).getVisibility());

        click(detail, R.id.club_detail_edit);
        ClubEditActivity edit = follow(detail, ClubEditActivity.class);
        assertEquals("周末篮球", text(edit, R.id.club_create_name));
        type(edit, R.id.club_create_name, "周末足球");
        click(((ViewGroup) edit.findViewById(R.id.club_create_type_layout)).getChildAt(1));
        ViewGroup days = (ViewGroup) edit.findViewById(R.id.club_create_time_layout);
        // Days 6 and then 0 come back as chips reading Monday then Saturday, and are stored as
        // [1,6]. So order follows the day, not the tap.
        click(days.getChildAt(6));
        click(days.getChildAt(0));
        // Image row 3 is stored as img_id 4, one more than the row.
        clickRow((AdapterView<?>) edit.findViewById(R.id.club_create_image_listview), 3);
        click(edit, R.id.club_create);
        assertEquals("修改成功", toast());
        returnTo(detail, edit);
        assertEquals("周末足球", text(detail, R.id.club_name));
        assertEquals("球类型：足球", text(detail, R.id.club_ball_type));
        ViewGroup chips = (ViewGroup) detail.findViewById(R.id.club_time_layout);
        assertEquals("周一", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("周六", ((TextView) chips.getChildAt(1)).getText().toString());
        assertEquals(2, chips.getChildCount());

        click(detail, R.id.club_detail_publish);
        ClubAnnouncementActivity publish = follow(detail, ClubAnnouncementActivity.class);
        type(publish, R.id.club_announcement, "周六下午集合");
        click(publish, R.id.club_announcement_publish);
        assertEquals("发布成功", toast());
        returnTo(detail, publish);
        assertEquals("周六下午集合", text(detail, R.id.club_detail_announcement));

        assertEquals("成员人数：2", text(detail, R.id.club_accept_num));
        click(detail, R.id.club_detail_players);
        ClubPlayerListActivity players = follow(detail, ClubPlayerListActivity.class);
        click(row(players, R.id.club_player_listview, 0).findViewById(R.id.club_player_option));
        // The dialog's left button confirms the kick; the list then has no member rows and shows
        // its notice.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left));
        assertEquals("踢出成功", toast());
        assertEquals("该俱乐部没有其他成员", text(players, R.id.result_no_data_notice));
        click(players, R.id.header_left);
        returnTo(detail, players);
        // The member count on the detail screen reloads on return, from 2 to 1.
        assertEquals("成员人数：1", text(detail, R.id.club_accept_num));

        JSONObject club = club(captain);
        assertEquals("周末足球", club.getString("name"));
        assertEquals(2, club.getIntValue("type"));
        assertEquals(4, club.getIntValue("img_id"));
        assertEquals("[1,6]", club.getJSONArray("status_time").toJSONString());
        assertEquals("周六下午集合", club.getString("announcement"));
        assertEquals(1, club.getIntValue("player_count"));

        click(detail, R.id.header_left);
        returnTo(list, detail);
        // The club list reloads on return and shows the new name.
        assertEquals(Arrays.asList("周末足球"), rows(list));
    }
}

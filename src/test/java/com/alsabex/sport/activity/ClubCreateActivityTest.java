/*
 * Fills in the club-creation form reached from home and submits it, checking the toast for each
 * missing field in a fixed order. After a successful submit it reads the stored club back through
 * club_info and checks it. A successful submit finishes the activity. A signed-out submit opens
 * the login screen and leaves the server with no clubs.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClubCreateActivityTest extends AppTestSupport {

    @Test
    public void createsTheClubWithItsCreatorAsCaptain() throws Exception {
        String token = signIn("13800000001", "老张");
        ClubCreateActivity create = openFromHome(R.id.home_create_club, ClubCreateActivity.class);
        // Submitting an empty form reports the name first, the first check in the order.
        click(create, R.id.club_create);
        assertEquals("请输入俱乐部名称", toast());

        type(create, R.id.club_create_name, "飞虎队");
        type(create, R.id.club_create_addr, "浦东新区");
        // Type chip at index 1 is stored as type 2, which the server names football.
        click(((ViewGroup) create.findViewById(R.id.club_create_type_layout)).getChildAt(1));
        AdapterView<?> images = (AdapterView<?>) create.findViewById(R.id.club_create_image_listview);
        // Image row 2 is stored as img_id 3 and shows club3.png, so rows are zero-based against
        // one-based ids.
        clickRow(images, 2);
        assertShowsImage((ImageView) create.findViewById(R.id.club_create_header), "club3.png");
        ViewGroup days = (ViewGroup) create.findViewById(R.id.club_create_time_layout);
        // Day chips 4 and then 0 are stored as [1,5]. So each day is stored as its index plus one,
        // in ascending order whatever the tap order.
        click(days.getChildAt(4));
        click(days.getChildAt(0));
        type(create, R.id.club_create_join_require, "会打球");
        type(create, R.id.club_create_club_rule, "准时到场");
        click(create, R.id.club_create);
        assertEquals("创建成功", toast());
        assertTrue(create.isFinishing());

        JSONObject club = call("club_info", "id", "1", "token", token).getJSONObject("data");
        assertEquals("飞虎队", club.getString("name"));
        assertEquals("足球", club.getString("type_name"));
        assertEquals(3, club.getIntValue("img_id"));
        assertEquals("[1,5]", club.getJSONArray("status_time").toJSONString());
        assertEquals("浦东新区", club.getString("address"));
        assertEquals("会打球", club.getString("ask"));
        assertEquals("准时到场", club.getString("rules"));
        // The creator is user 1, the only signed-in user, and is stored as captain and the sole
        // player.
        assertEquals(1, club.getIntValue("captain"));
        assertEquals(1, club.getIntValue("player_count"));
    }

    @Test
    public void hintsEachMissingFieldAndAsksASignedOutUserToLogIn() {
        ClubCreateActivity create = openFromHome(R.id.home_create_club, ClubCreateActivity.class);
        type(create, R.id.club_create_name, "飞虎队");
        click(create, R.id.club_create);
        assertEquals("请输入俱乐部区域地址", toast());
        type(create, R.id.club_create_addr, "浦东新区");
        click(create, R.id.club_create);
        assertEquals("选择俱乐部旗帜", toast());
        clickRow((AdapterView<?>) create.findViewById(R.id.club_create_image_listview), 0);
        click(create, R.id.club_create);
        assertEquals("请输入俱乐部加入条件", toast());
        type(create, R.id.club_create_join_require, "会打球");
        click(create, R.id.club_create);
        assertEquals("请输入俱乐部规章制度", toast());
        type(create, R.id.club_create_club_rule, "准时到场");
        click(create, R.id.club_create);
        follow(create, UserLoginActivity.class);
        // A count of zero from club_find shows the signed-out submit created nothing.
        assertEquals(0, call("club_find").getJSONObject("data").getJSONObject("page").getIntValue("count"));
    }
}

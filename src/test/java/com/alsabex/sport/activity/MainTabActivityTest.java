/*
 * Drives the main tab screen under Robolectric. It seeds a reported position, builds the activity,
 * and checks the four tab titles, which tab is current, the background colours that mark the
 * chosen tab, and which hosted activity each tab shows. After switching back to the home tab, it
 * polls the main looper until the address label shows the seeded position. It then clicks each
 * home tile and checks the class name of the activity that tile starts.
 */
package com.alsabex.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alsabex.sport.AppTestSupport;
import com.alsabex.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTestSupport {

    /**
     * Reads a tab view's background colour. The cast requires every tab view to have a
     * ColorDrawable background; any other drawable ends the test with a ClassCastException.
     */
    private static int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startsFourTabsWithHomeHighlightedAndTheReportedAddress() throws Exception {
        givePosition("上海市黄浦区人民大道");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        TabWidget tabs = main.getTabWidget();

        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "排行", "消息", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
        }
        assertEquals(0, tabHost.getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        // The chosen tab carries the lighter colour and the others the darker one. The same two
        // checks swap once the second tab is clicked.
        assertEquals(Color.rgb(33, 55, 74), background((TextView) tabs.getChildTabViewAt(0)));
        assertEquals(Color.rgb(26, 41, 55), background((TextView) tabs.getChildTabViewAt(1)));

        tabs.getChildTabViewAt(1).performClick();
        settle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof RankActivity);
        assertEquals(Color.rgb(26, 41, 55), background((TextView) tabs.getChildTabViewAt(0)));
        assertEquals(Color.rgb(33, 55, 74), background((TextView) tabs.getChildTabViewAt(1)));
        assertTrue(tabs.getChildTabViewAt(1).isSelected());

        tabs.getChildTabViewAt(0).performClick();
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // The address fills in asynchronously, so the loop idles the main looper and sleeps in 50
        // ms steps for up to six seconds. The assert after the loop reports the failure if the
        // text never arrives.
        long deadline = System.currentTimeMillis() + 6000;
        while (!"上海市黄浦区人民大道".equals(text(home, R.id.home_address)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("上海市黄浦区人民大道", text(home, R.id.home_address));

        // The tiles and screens arrays pair by index. getNextStartedActivity removes the intent it
        // returns, so each check sees only the activity started by the latest click.
        int[] tiles = {R.id.home_accept_sport, R.id.home_join_club, R.id.home_create_club, R.id.home_create_play};
        Class<?>[] screens = {AcceptActivity.class, ClubListActivity.class, ClubCreateActivity.class, CreatePlayActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

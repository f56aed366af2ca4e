package com.alsabex.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.sport.activity.MainTabActivity;
import com.alsabex.sport.activity.UserLoginActivity;
import com.alsabex.sport.app.LoveSportApplication;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.entity.UserLoginData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.SportServer;

/**
 * Host side of the tests: the server stand-in behind the JVM's HTTP proxy, and the user's
 * moves (start, click, type, go back) on the real screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {

    protected SportServer server;

    @Before
    public void startServer() {
        server = SportServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        Constants.HAS_CHANGE_USER = false;
        Constants.HAS_CHANGE_USER_HEADER = false;
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /**
     * Gives the platform a fix and its address line, which the location client reports.
     */
    protected static void givePosition(String addressLine) throws Exception {
        Context context = LoveSportApplication.getInstance();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        Field field = com.baidu.location.LocationClient.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Geocoder geocoder = (Geocoder) field.get(LoveSportApplication.getInstance().getLocationClient());
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Runs the main looper until every Volley request has been answered and delivered.
     */
    protected static void settle() {
        try {
            Field field = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(LoveSportApplication.getRequestQueue());
            long deadline = System.currentTimeMillis() + 15000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (current) {
                    if (current.isEmpty()) {
                        break;
                    }
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("requests still open: " + current);
                }
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Starts the activity that from just asked for, which must be of the given type.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Hands the finished child's result back to the parent, as the platform does.
     */
    protected static void returnTo(Activity parent, Activity child) {
        ShadowActivity shadowChild = shadowOf(child);
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(parent).receiveResult(started.intent, shadowChild.getResultCode(), shadowChild.getResultIntent());
        settle();
    }

    /**
     * Lets the stored login expire, taps the club list's load-more footer and signs in again as
     * phone on the login screen that the 401 opens.
     */
    protected static void loadMoreAfterTheLoginExpires(Activity screen, String phone) {
        SharedPreferencesUtils.putString(LoveSportApplication.getInstance(), "key_token", "expired");
        ListView list = laidOut((ListView) screen.findViewById(R.id.club_listview));
        click(list.getChildAt(list.getChildCount() - 1));
        UserLoginActivity login = follow(screen, UserLoginActivity.class);
        type(login, R.id.user_login_phone, phone);
        click(login, R.id.user_login_get_code);
        click(login, R.id.user_login);
        returnTo(screen, login);
    }

    protected static void click(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lays out a list or grid as on screen, so that its visible rows are its children.
     */
    protected static <T extends AdapterView<?>> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * Clicks the row at the adapter position of a laid out list or grid.
     */
    protected static void clickRow(AdapterView<?> list, int position) {
        int row = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(row(list, position), row, 0);
        settle();
    }

    /**
     * Starts the launcher and taps the tab (0 Home, 1 Rank, 2 Message, 3 Account).
     */
    protected static MainTabActivity onTab(int tab) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.getTabWidget().getChildTabViewAt(tab).performClick();
        settle();
        return main;
    }

    protected static Activity tabActivity(MainTabActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Taps a Home tile and returns the screen it opens.
     */
    protected static <T extends Activity> T openFromHome(int tile, Class<T> type) {
        MainTabActivity main = onTab(0);
        click(tabActivity(main), tile);
        return follow(main, type);
    }

    /**
     * Waits until the view shows the server's catalogue image of that file name (each is one
     * solid colour).
     */
    protected static void assertShowsImage(ImageView view, String file) throws IOException {
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/img", file));
        int expected = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        long deadline = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable)
                || ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) != expected) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("image not shown: " + file);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Calls the server stand-in directly and returns its JSON answer.
     */
    protected JSONObject call(String endpoint, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return JSON.parseObject(server.handle(endpoint, params));
    }

    /**
     * Signs a user in as the login screen does (token and user stored), registering the phone
     * with the given name first; returns the token.
     */
    protected String signIn(String phone, String name) {
        String code = call("phoneCode", "phone", phone).getString("phoneCode");
        JSONObject login = call("login", "phone", phone, "code", code);
        if (login.getIntValue("status") == 201) {
            call("complate_player", "token", login.getJSONObject("data").getString("token"),
                    "name", name, "player_num", "7", "img", "1");
            login = call("login", "phone", phone, "code", code);
        }
        UserLoginData user = JSON.parseObject(login.getString("data"), UserLoginData.class);
        LoveSportApplication.getInstance().saveUserData(user);
        SharedPreferencesUtils.putString(LoveSportApplication.getInstance(), Constants.SHARE_KEY_TOKEN, user.getToken());
        return user.getToken();
    }

    /**
     * Creates a club through the server stand-in as the holder of token (its captain); the
     * extra key/values (e.g. lat, lng) go along. Returns the club id.
     */
    protected int addClub(String token, String name, int type, String... extra) {
        String[] kv = {"token", token, "name", name, "type", String.valueOf(type), "img", "1", "address", "上海",
                "status_time", "[6, 7]", "ask", "无", "rules", "守时"};
        String[] all = Arrays.copyOf(kv, kv.length + extra.length);
        System.arraycopy(extra, 0, all, kv.length, extra.length);
        return call("club_add", all).getJSONObject("data").getIntValue("id");
    }

    /**
     * Creates a challenge through the server stand-in: for the club clubId, or, with clubId 0, a
     * personal one of the ball type.
     */
    protected void addPlay(String token, int clubId, int ball, String course, String pay) {
        call("answer", "token", token, "club_or_player", clubId == 0 ? "1" : "2", "type", "1",
                clubId == 0 ? "ball_id" : "id", String.valueOf(clubId == 0 ? ball : clubId),
                "destine_time", "1900000000", "course", course, "pay", pay);
    }

    /**
     * The holder of memberToken applies to the club and its captain agrees, through the server.
     */
    protected void join(int clubId, String memberToken, String captainToken) {
        call("answer", "token", memberToken, "club_or_player", "1", "type", "3", "id", String.valueOf(clubId));
        String messageId = call("my_message", "token", captainToken, "club_or_player", "2").getJSONObject("data")
                .getJSONArray("club").getJSONObject(0).getString("id");
        call("answer", "token", captainToken, "club_or_player", "1", "type", "3", "status", "1", "id", messageId);
    }

    /**
     * Lays out a list and returns the row's view at the adapter position, so its
     * texts and buttons can be read and clicked.
     */
    protected static View row(AdapterView<?> list, int position) {
        laidOut(list);
        int row = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /**
     * The text the row at the adapter position shows in its view of that id.
     */
    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}

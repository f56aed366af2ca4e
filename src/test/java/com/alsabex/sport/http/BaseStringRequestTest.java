/*
 * Checks under Robolectric that BaseStringRequest posts its params as a UTF-8 form and does not
 * cache by default, and that setShouldCache gives parsed responses a cache entry with the given
 * soft and hard lifetimes.
 */
package com.alsabex.sport.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsabex.sport.constant.RequestURL;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseStringRequestTest {

    @Test
    public void postsTheFormWithoutNullValuesCachesNothingAndReadsUtf8() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800138000");
        // A null value is dropped from the body, not sent as an empty pair.
        params.put("token", null);
        BaseStringRequest request = new BaseStringRequest(RequestURL.USER_GET_PHONE_CODE,
                params, null, null);

        assertEquals(Request.Method.POST, request.getMethod());
        // Each pair is followed by '&', so a single pair leaves a trailing ampersand.
        assertEquals("phone=13800138000&", new String(request.getBody(), "UTF-8"));
        assertFalse(request.shouldCache());
        Response<String> response = request.parseNetworkResponse(
                new NetworkResponse("{\"message\":\"请输入验证码\"}".getBytes("UTF-8")));
        assertEquals("{\"message\":\"请输入验证码\"}", response.result);
    }

    @Test
    public void keepsACachedAnswerForTheGivenTimes() throws Exception {
        BaseStringRequest request = new BaseStringRequest(RequestURL.BALL_TYPE,
                null, null, null);
        request.setShouldCache(true, 600000L, 900000L);
        // This is read before parsing, so before + 600000 is a lower bound for a soft expiry ten
        // minutes after the parse, and before + 900000 is a lower bound for a hard expiry fifteen
        // minutes after it.
        long before = System.currentTimeMillis();
        Response<String> response = request.parseNetworkResponse(new NetworkResponse("{}".getBytes("UTF-8")));

        assertTrue(request.shouldCache());
        assertTrue(response.cacheEntry.softTtl >= before + 600000L && response.cacheEntry.softTtl < before + 900000L);
        assertTrue(response.cacheEntry.ttl >= before + 900000L);
        assertFalse(response.cacheEntry.refreshNeeded());
    }
}

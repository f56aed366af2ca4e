/*
 * Sends a Volley POST whose form fields come from a map, and hands a body to the listener only
 * when it parses as a JSON object. The constructor copies the parameters and turns caching off.
 * setShouldCache with two durations turns caching back on and stores the lifetimes that
 * parseNetworkResponse later stamps on the cache entry.
 */
package com.alsabex.sport.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以表单POST参数的字符串请求，默认不缓存
 */
public class BaseStringRequest extends StringRequest {

    private Map<String, String> params = new HashMap<>();
    private long softTtl;
    private long ttl;

    public BaseStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        // 未登录时token为null，不发送
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A key whose value is null is left out of the body entirely, rather than being
                // sent empty.
                if (entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        setShouldCache(false);
    }

    /**
     * 缓存应答，softTtl、ttl为毫秒
     */
    public void setShouldCache(boolean shouldCache, long softTtl, long ttl) {
        this.softTtl = softTtl;
        this.ttl = ttl;
        setShouldCache(shouldCache);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // 应答不是JSON对象（空白或错误页）时按解析错误交给errorListener
        try {
            // fastjson returns null for blank text and throws on text that is not a JSON object,
            // so both checks are needed to route each case to a ParseError.
            if (JSON.parseObject(parsed) == null) {
                return Response.error(new ParseError(response));
            }
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // parseCacheHeaders can return null, for example on a no-cache header, and then nothing is
        // stamped. The durations are offsets from now: with softTtl 60000 and ttl 300000, an entry
        // parsed at time T is fresh until T+60s and usable until T+300s.
        if (shouldCache() && entry != null) {
            long now = System.currentTimeMillis();
            entry.softTtl = now + softTtl;
            entry.ttl = now + ttl;
        }
        return Response.success(parsed, entry);
    }
}

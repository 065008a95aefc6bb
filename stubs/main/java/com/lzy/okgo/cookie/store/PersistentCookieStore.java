package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's cookie store: keeps cookies in the app's preferences, one entry per domain
 * and name.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs = OkGo.getInstance().getContext()
            .getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    public void saveCookie(HttpUrl url, Cookie cookie) {
        prefs.edit().putString(cookie.domain() + "|" + cookie.name(), cookie.toString()).commit();
    }

    /**
     * The stored cookies that match url.
     */
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            HttpUrl origin = new HttpUrl.Builder().scheme("http").host(domain).build();
            Cookie cookie = Cookie.parse(origin, (String) entry.getValue());
            if (cookie != null && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}

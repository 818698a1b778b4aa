// Stand-in for xUtils 2's com.lidroid.xutils.util.PreferencesCookieStore: cookies kept in
// SharedPreferences, sent by HttpUtils with every request.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore {

    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    /** Keeps the cookie, replacing one of the same name. */
    public void addCookie(Cookie cookie) {
        // Keeps only the name and value, unlike the library, which also keeps each cookie's domain
        // and expiry and drops expired cookies.
        prefs.edit().putString(cookie.getName(), cookie.getValue()).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            final String name = e.getKey();
            final String value = String.valueOf(e.getValue());
            cookies.add(new Cookie() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getValue() {
                    return value;
                }
            });
        }
        return cookies;
    }
}

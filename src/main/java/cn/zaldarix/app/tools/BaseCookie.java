package cn.zaldarix.app.tools;

import com.lidroid.xutils.util.Cookie;

/**
 * The session cookie handed to xUtils' cookie store: its name is fixed, the value is given by
 * the subclass.
 */
public abstract class BaseCookie implements Cookie {

    /**
     * The name is fixed, so every subclass's value is sent as JSESSIONID.
     */
    @Override
    public String getName() {
        return "JSESSIONID";
    }
}

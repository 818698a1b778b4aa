// Stand-in for the cookie type that xUtils 2's PreferencesCookieStore keeps (the library took
// Apache HttpClient's cookie, which android-all lacks): a name and a value.
package com.lidroid.xutils.util;

public interface Cookie {

    String getName();

    String getValue();
}

// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (only its method names).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only POST is here; xUtils also has GET, PUT, DELETE and others.
     */
    public enum HttpMethod {
        POST
    }
}

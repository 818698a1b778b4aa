/*
 * Looks up a public method of this class by the path in its MethodGetAnno annotation and invokes
 * it through reflection, passing the caller's Bundle and result class. getUserInfo is the entry
 * point: getMethod resolves the url, caching the Method per url in methodCache, and the invoked
 * method's return value is cast to T. A url with no matching method, or any exception during
 * invocation, gives null.
 */
package com.garneren.lib.userbase.user.methodconfig;

import android.os.Bundle;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MethodGetManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile MethodGetManager instance;
    /**
     * Holds only successful lookups, so a url with no match is scanned for again on every call.
     */
    private final Map<String, Method> methodCache = new HashMap<>();
    private MethodGetManager() {
    }

    public static MethodGetManager getInstance() {
        if (instance == null) {
            synchronized (MethodGetManager.class) {
                if (instance == null) {
                    instance = new MethodGetManager();
                }
            }
        }
        return instance;
    }

    private Method getMethod(String url) {
        Method m = methodCache.get(url);
        if (m == null) {
            Method[] method = MethodGetManager.class.getDeclaredMethods();
            if (method != null) {
                for (int i = 0; i < method.length; i++) {
                    // Only public methods are candidates. The scan stops at the first annotation
                    // whose path equals the url, and getDeclaredMethods has no fixed order, so if
                    // two methods share a path, which one is cached is not fixed.
                    if ((method[i].getModifiers() & Modifier.PUBLIC) != 0) {
                        MethodGetAnno methodConfig = method[i].getAnnotation(MethodGetAnno.class);
                        if (methodConfig != null && url.equals(methodConfig.path())) {
                            methodCache.put(url, method[i]);
                            m = method[i];
                            break;
                        }
                    }
                }
            }
        }
        return m;
    }

    public  <T> T getUserInfo(String url, Bundle options, Class<T> baseDmsData) {
        Method method = this.getMethod(url);
        T data = null;
        if (method != null) {
            try {
                // Called on this singleton with exactly two arguments, so the target method needs
                // a (Bundle, Class) signature; any other signature makes invoke throw, and the
                // catch turns that into null.
                data = (T) method.invoke(this, options, baseDmsData);
            } catch (Exception e) {
                // invocation failures yield null
            }
        }
        return data;
    }

}

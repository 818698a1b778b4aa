/*
 * Resolves a path to a public method of this class that carries MethodGetAnno and calls it through
 * reflection, passing the Bundle and result class and casting the return value to T. It keeps its
 * own singleton and its own url-to-Method cache, separate from MethodGetManager, and searches only
 * its own declared methods. A path with no match, or any exception during invocation, returns
 * null.
 */
package com.garneren.lib.userbase.user.methodconfig;

import android.os.Bundle;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MethodUpdateManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile MethodUpdateManager instance;
    private final Map<String, Method> methodCache = new HashMap<>();
    private MethodUpdateManager() {
    }

    public static MethodUpdateManager getInstance() {
        if (instance == null) {
            synchronized (MethodUpdateManager.class) {
                if (instance == null) {
                    instance = new MethodUpdateManager();
                }
            }
        }
        return instance;
    }

    private Method getMethod(String url) {
        Method m = methodCache.get(url);
        if (m == null) {
            // getDeclaredMethods lists only this class's own methods, in no guaranteed order, so
            // if two annotations share a path, which one gets cached is not fixed.
            Method[] method = MethodUpdateManager.class.getDeclaredMethods();
            if (method != null) {
                for (int i = 0; i < method.length; i++) {
                    if ((method[i].getModifiers() & Modifier.PUBLIC) != 0) {
                        MethodGetAnno methodConfig = method[i].getAnnotation(MethodGetAnno.class);
                        // A method with no MethodGetAnno, or with a different path, is skipped. A
                        // url with no match is never cached, so it is searched again on the next
                        // call.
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
                // Invoked with exactly two arguments, so the target method needs a (Bundle, Class)
                // signature; otherwise invoke throws and the method returns null.
                data = (T) method.invoke(this, options, baseDmsData);
            } catch (Exception e) {
                // invocation failures yield null
            }
        }
        return data;
    }

}

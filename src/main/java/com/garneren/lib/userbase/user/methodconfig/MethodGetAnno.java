/*
 * Method annotation kept at runtime and carrying a path string, so annotated methods can be found
 * by reflection.
 */
package com.garneren.lib.userbase.user.methodconfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注可按 path 反射调用的方法（MethodGetManager / MethodUpdateManager）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodGetAnno {
    /**
     * Has no default, so every use must give a path.
     */
    String path();
}

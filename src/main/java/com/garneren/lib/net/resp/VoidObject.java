/*
 * A single shared instance, reached through getInstance because the constructor is private.
 */
package com.garneren.lib.net.resp;

//基类的泛型不能为基本类型
public class VoidObject {
    private static final VoidObject INSTANCE = new VoidObject();

    private VoidObject(){
    }

    public static VoidObject getInstance() {
        return INSTANCE;
    }
}

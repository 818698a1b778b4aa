/*
 * Generic callback that supplies a value of type T when asked.
 */
package com.garneren.lib.net;

/**
 * 取值接口
 */
public interface ValueProvider<T> {
    T get();
}

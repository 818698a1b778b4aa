package com.garneren.lib.net.factory;

import com.garneren.lib.net.ServiceCreator;

/**
 * 按 baseUrl 创建 ServiceCreator
 */
public interface ServiceCreatorFactory {
    /**
     * Called with one baseUrl. The result only serves URLs relative to it.
     */
    ServiceCreator create(String baseUrl);
}

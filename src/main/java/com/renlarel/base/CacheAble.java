package com.renlarel.base;

/**
 * 可缓存的请求
 */
public interface CacheAble {

    /**
     * 缓存的使用方式
     */
    enum CacheType {
        /**
         * 先交出上次缓存的返回，之后再交出网络返回；成功的网络返回存为新的缓存
         */
        After
    }
}

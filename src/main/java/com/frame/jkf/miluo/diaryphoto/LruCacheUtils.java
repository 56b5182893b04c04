/*
 * Holds one lazily created LruCacheUtils instance, returned by getLruCacheUtils; the class has no
 * other state.
 */
package com.frame.jkf.miluo.diaryphoto;

/**
 * 相册适配器取用的单例
 */
public class LruCacheUtils {
    private static LruCacheUtils lruCacheUtils;

    public static LruCacheUtils getLruCacheUtils() {
        if (lruCacheUtils == null) {
            lruCacheUtils = new LruCacheUtils();
        }
        return lruCacheUtils;
    }
}

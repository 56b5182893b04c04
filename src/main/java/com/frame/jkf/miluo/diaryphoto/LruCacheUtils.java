package com.frame.jkf.miluo.diaryphoto;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（最大内存的 1/8）
 */
public class LruCacheUtils {
    private static LruCacheUtils lruCacheUtils;
    private final LruCache<String, Bitmap> cache;

    private LruCacheUtils() {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static LruCacheUtils getLruCacheUtils() {
        if (lruCacheUtils == null) {
            lruCacheUtils = new LruCacheUtils();
        }
        return lruCacheUtils;
    }
}

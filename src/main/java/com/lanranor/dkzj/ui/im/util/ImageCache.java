/*
 * Keeps decoded images in memory in an LruCache whose limit and entry sizes are both in kilobytes.
 * The single cache object lives in a retained fragment without a view, so it survives activity
 * recreation. Callers get it through newInstance with their FragmentManager and then use get and
 * put. A CountingBitmapDrawable is flagged as cached on put and unflagged when it leaves the
 * cache.
 */
package com.lanranor.dkzj.ui.im.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * 图片的内存缓存，按图片占用的字节数淘汰最久没用的；缓存放在一个保留的 Fragment 里，
 * 屏幕旋转后还能用。
 */
public class ImageCache {
    /**
     * Also serves as the tag under which the retained fragment is added and looked up.
     */
    private static final String TAG = "ImageCache";

    private final LruCache<String, BitmapDrawable> memoryCache;

    /**
     * 缓存的参数
     */
    public static class CacheParams {
    }

    private ImageCache() {
        // 可用内存的 1/8，以 KB 计
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, BitmapDrawable>(size) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // LruCache calls this on eviction, replacement, removal and evictAll, so the
                // cached flag is cleared in every case.
                if (oldValue instanceof CountingBitmapDrawable) {
                    ((CountingBitmapDrawable) oldValue).setCached(false);
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // The size is row bytes times height, in KB. Example: a 100x100 ARGB_8888 bitmap
                // has 400 row bytes, so 400 * 100 / 1024 = 39 KB.
                int kb = bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                // A null bitmap or one under 1 KB still counts as 1, so every entry uses part of
                // the limit.
                return kb == 0 ? 1 : kb;
            }
        };
    }

    /**
     * 取 FragmentManager 里保留的缓存，没有时新建一个并保留下来
     */
    public static ImageCache newInstance(FragmentManager fragmentManager, CacheParams cacheParams) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        // A fragment kept across recreation already holds a cache, so only the first call creates
        // one.
        if (retainFragment.imageCache == null) {
            retainFragment.imageCache = new ImageCache();
        }
        return retainFragment.imageCache;
    }

    public BitmapDrawable get(String key) {
        return memoryCache.get(key);
    }

    public void put(String key, BitmapDrawable drawable) {
        // Null keys or drawables are ignored, because LruCache does not accept nulls.
        if (key == null || drawable == null) {
            return;
        }
        if (drawable instanceof CountingBitmapDrawable) {
            ((CountingBitmapDrawable) drawable).setCached(true);
        }
        memoryCache.put(key, drawable);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * 不带界面、在配置变化时保留的 Fragment，用来存放缓存
     */
    public static class RetainFragment extends Fragment {
        ImageCache imageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment instance, and with it the imageCache field, across configuration
            // changes.
            setRetainInstance(true);
        }
    }
}

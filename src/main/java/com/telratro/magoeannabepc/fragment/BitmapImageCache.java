package com.telratro.magoeannabepc.fragment;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Petit cache mémoire d'images, vidé quand la page de cours se ferme.
 */
public class BitmapImageCache {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(20);

    public static void clearCache() {
        CACHE.evictAll();
    }
}

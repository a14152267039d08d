package com.fenvitra.computer.win10.background;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache kept in memory, sized to an eighth of the heap and counted in kilobytes.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // The max size is in KB. With a 256 MB heap, 262144 KB / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // This must use the same unit as the max size. A 100x100 ARGB_8888 bitmap of 40000 bytes
        // counts as 39.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}

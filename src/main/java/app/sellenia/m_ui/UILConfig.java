/*
 * Builds the Universal Image Loader setup: every display defaults to caching images in memory and
 * on disk, with a 2 MB (2,097,152 bytes) LRU memory cache and three loading threads.
 */
package app.sellenia.m_ui;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Konfigurasi Universal Image Loader untuk menampilkan gambar dari server
 * */

public class UILConfig {

    public static ImageLoaderConfiguration config(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Takes the application context so the configuration does not keep the passed Activity
        // alive; the result still has to be handed to ImageLoader's init.
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .threadPoolSize(3)
                .build();
    }
}

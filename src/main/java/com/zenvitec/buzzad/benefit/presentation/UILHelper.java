/*
 * Configures the Universal Image Loader singleton for this module. The default display options
 * decode images as RGB_565, skip the memory cache and write to disk. The disk cache is
 * file-count-limited and falls back to an unlimited one if it cannot be opened. Downloads use
 * five-second timeouts. initializeUIL has to run before images are requested through
 * ImageLoader.getInstance(), since the library refuses to display images before init.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class UILHelper {
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * A positive size or file count selects an LRU cache in the per-app image directory, with
     * reserveCacheDir as the reserve location. Note that the size argument passed on is always 0L,
     * so only diskCacheFileCount bounds it. initializeUIL passes (0, 200), so 200 > 0 takes the
     * LRU branch. If LruDiskCache throws IOException, the error is logged and an unlimited cache
     * in the plain cache directory is built instead.
     */
    private static DiskCache createDiskCache(
            Context context, FileNameGenerator diskCacheFileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        File reserveCacheDir = getImageCacheDir(context);
        if (diskCacheSize > 0 || diskCacheFileCount > 0) {
            File individualCacheDir = getIndividualCacheDir(context);
            try {
                return new LruDiskCache(individualCacheDir, reserveCacheDir, diskCacheFileNameGenerator, 0L, diskCacheFileCount);
            } catch (IOException e) {
                L.e(e);
                // continue and create unlimited cache
            }
        }
        File cacheDir = StorageUtils.getCacheDirectory(context);
        return new UnlimitedDiskCache(cacheDir, reserveCacheDir, diskCacheFileNameGenerator);
    }

    /**
     * Asks StorageUtils for the cache directory without preferring external storage, then uses its
     * image subdirectory. If that subdirectory neither exists nor can be created, it returns the
     * parent cache directory instead.
     */
    private static File getImageCacheDir(Context context) {
        File externalCacheDir = StorageUtils.getCacheDirectory(context, false);
        File individualDir = new File(externalCacheDir, "buzzad-benefit-images");
        if (individualDir.exists() || individualDir.mkdir()) {
            externalCacheDir = individualDir;
        }
        return externalCacheDir;
    }

    private static File getIndividualCacheDir(Context context) {
        return StorageUtils.getIndividualCacheDirectory(context, "buzzad-benefit-images");
    }

    /**
     * Callers can extend these defaults with more builder calls before build(), keeping the
     * RGB_565 config and disk-only caching.
     */
    public static DisplayImageOptions.Builder getDefaultOptionsBilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(bitmapConfig);
    }

    public static void initializeUIL(Context context) {
        DisplayImageOptions defaultOptions = getDefaultOptionsBilder().build();
        FileNameGenerator diskCacheFileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        // The arguments 5 * 1000 are the connect and read timeouts of BaseImageDownloader in
        // milliseconds, so a stalled image request gives up after five seconds.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(createDiskCache(context, diskCacheFileNameGenerator, 0, 200))
                .threadPriority(6)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }
}

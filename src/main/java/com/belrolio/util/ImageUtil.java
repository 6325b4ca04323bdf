/*
 * Wraps the Universal Image Loader singleton. tryInit configures it once with 2 MB memory and disk
 * caches, MD5 file names and FIFO task order. The option builders use one drawable for the
 * loading, empty-url and failure states, cache in memory and on disk, and decode to RGB_565. The
 * displayImage1, displayImage2, WhiteIcon and User helpers call tryInit before loading, so they
 * work from a cold start; displayImage and displayImageWithCb assume the loader is already
 * initialized. The clearCache methods drop one url from both caches, or empty the caches.
 */
package com.belrolio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elderex.app.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageUtil {
    private ImageUtil() {}

    public static void tryInit(Context act) {
        // isInited makes repeated calls keep the first configuration; later calls never re-init
        // with other settings.
        if (!ImageLoader.getInstance().isInited()) {
            // Uses the application context so the singleton does not keep the passed activity;
            // each cache limit is 2 * 1024 * 1024 = 2,097,152 bytes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .diskCacheSize(2 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .writeDebugLogs()
                    .build();

            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Each call builds a new options object, so callers that display many images may keep one and
     * reuse it.
     */
    public static DisplayImageOptions initImageOptionsWhiteIcon() {
        int res = R.drawable.icon_default_white_icon;
        return buildImageOptions(res, res, res);
    }

    public static DisplayImageOptions initImageOptionsBlackIcon() {
        int res = R.drawable.icon_default_black_icon;
        return buildImageOptions(res, res, res);
    }

    public static DisplayImageOptions initImageOptionsBlackCreative() {
        int res = R.drawable.icon_default_black_creative;
        return buildImageOptions(res, res, res);
    }

    public static DisplayImageOptions initImageOptionsUser() {
        int res = R.drawable.icon_user;
        return buildImageOptions(res, res, res);
    }

    /**
     * Does not call tryInit, so tryInit must already have run.
     */
    public static void displayImage(String url, ImageView iv, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    public static void displayImageWithCb(String url, ImageView iv, DisplayImageOptions options, ImageLoadingListener cb) {
        ImageLoader.getInstance().displayImage(url, iv, options, cb);
    }

    /**
     * Told when an image has been shown; imgUri is the url that was loaded.
     */
    public interface IResponse {
        void onLoadDone(String imgUri, View view);
    }

    /**
     * defaultId shows while loading, for a null url and on failure; 0 shows nothing.
     */
    public static void displayImage1(String url, ImageView iv, int defaultId, Context context) {
        tryInit(context);
        displayImage(url, iv, buildImageOptions(defaultId, defaultId, defaultId));
    }

    public static void displayImage2(String url, ImageView iv, int defaultId, ImageLoadingListener cb, Context context) {
        tryInit(context);
        displayImageWithCb(url, iv, buildImageOptions(defaultId, defaultId, defaultId), cb);
    }

    /**
     * Adapts IResponse to the loader's listener; only successful completion is forwarded, so cb
     * hears nothing on failure or cancellation.
     */
    public static void displayImage2(String url, ImageView iv, int defaultId, final IResponse cb, Context context) {
        displayImage2(url, iv, defaultId, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                cb.onLoadDone(imageUri, view);
            }
        }, context);
    }

    public static void displayImageWhiteIcon(String url, ImageView iv, Context context) {
        tryInit(context);
        displayImage(url, iv, initImageOptionsWhiteIcon());
    }

    public static void displayImageUser(String url, ImageView iv, Context context) {
        tryInit(context);
        displayImage(url, iv, initImageOptionsUser());
    }

    public static void displayImageUserWithCb(String url, ImageView iv, ImageLoadingListener cb, Context context) {
        tryInit(context);
        displayImageWithCb(url, iv, initImageOptionsUser(), cb);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; for example, a 100x100 icon
     * takes 20,000 bytes rather than 40,000.
     */
    private static DisplayImageOptions buildImageOptions(int idLoading, int idUriEmpty, int idUriFail) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(idLoading)
                .showImageForEmptyUri(idUriEmpty)
                .showImageOnFail(idUriFail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Removes the url from both caches so the next display fetches it again; the loader must be
     * initialized first.
     */
    public static void clearCacheUrl(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }
    public static void clearCacheMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Clears memory first, then disk; the loader must already be initialized.
     */
    public static void clearCacheAll() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}

/*
 * Shows remote images in ImageViews through two cache levels. DisplayImage records the URL each
 * view last asked for in a shared weak map and serves a memory hit at once. Otherwise it hands the
 * work to a three-thread pool, where GetBitmap reads the cached file or downloads it first, and
 * the bitmap is posted back to the main thread. The URL map is checked before the download and
 * again before the bitmap is set, so a view rebound meanwhile is never given the older picture.
 */
package com.eldevex.kidsgk.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a remote image in an ImageView. The picture is fetched off the main thread and kept in
 * memory and as a file in the cache folder, so a tile shown again is not fetched again. A view
 * rebound to another URL meanwhile keeps the newer one.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * LruCache counts entries by default, so this keeps the 40 most recently used bitmaps, shared
     * by every loader.
     */
    private static final LruCache<String, Bitmap> MemoryCache = new LruCache<>(40);
    private static final ExecutorService Loaders = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let discarded views drop out. The synchronized wrapper is needed because workers
     * read the map while the main thread writes it.
     */
    private static final Map<ImageView, String> ViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final File CacheFolder;
    private final Handler MainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        CacheFolder = new File(context.getCacheDir(), "ImageCache");
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) return;
        // Recorded before the cache lookup, so any earlier request still pending for this view
        // sees the newer URL and stands down.
        ViewUrls.put(imageView, url);
        Bitmap bitmap = MemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        Loaders.submit(new Runnable() {
            @Override
            public void run() {
                // Skips the download when the view was rebound before this task started.
                if (!url.equals(ViewUrls.get(imageView))) return;
                final Bitmap loaded = GetBitmap(url);
                if (loaded == null) return;
                // Cached even if the view was rebound during the download, since the picture still
                // belongs to its URL.
                MemoryCache.put(url, loaded);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(ViewUrls.get(imageView))) imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private Bitmap GetBitmap(String url) {
        // Cached files are named by the URL's hash code.
        File file = new File(CacheFolder, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            CacheFolder.mkdirs();
            // Downloading into a .part file and renaming it afterwards means the final name only
            // ever holds a complete file. An interrupted download is then fetched again next time
            // instead of being decoded half-written.
            File partial = new File(CacheFolder, file.getName() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(partial)) {
                    Utils.CopyStream(is, os);
                } finally {
                    connection.disconnect();
                }
                if (!partial.renameTo(file)) return null;
            } catch (Exception ex) {
                Log.e(TAG, "Problem Loading Image " + url, ex);
                partial.delete();
                return null;
            }
        }
        // Returns null when the file cannot be decoded, which the caller treats like a failed
        // download.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}

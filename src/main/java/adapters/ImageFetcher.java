/*
 * Serves each load from a shared in-memory cache when it can, otherwise queues a download on a
 * small worker pool. The worker decodes the stream and posts the result back to the main thread,
 * where it is cached and applied only if the view's tag still holds the same URL.
 */
package adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The list adapters' own picture loader: fetches a URL off the main thread and sets the bitmap
 * on the main thread, unless the view has been rebound to another URL meanwhile.
 */
public final class ImageFetcher {

    /**
     * Without a sizeOf override the LruCache counts entries, so it holds the 40 most recently used
     * bitmaps whatever their byte size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(40);
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "adapter-images");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ImageFetcher() {
    }

    public static void load(final String url, final ImageView view) {
        // The tag is set before anything else so that a download finishing later for an earlier
        // URL sees the mismatch and leaves the view alone.
        view.setTag(url);
        // Cleared so a recycled view never shows the previous row's picture while the new one
        // loads.
        view.setImageDrawable(null);
        if (url == null || url.isEmpty()) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // The placeholder background stays.
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        CACHE.put(url, result);
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}

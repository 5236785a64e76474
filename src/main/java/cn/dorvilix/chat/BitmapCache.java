package cn.dorvilix.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import cn.dorvilix.tools.ThreadPoolUtils;

import java.io.File;

/**
 * 本地图片缩略图: decodes pictures scaled down on a background thread and keeps them in an LRU
 * cache (an eighth of the heap), keyed by the picture's path.
 */
public class BitmapCache {

    /**
     * Decoded pictures are sampled down until their shorter side is at most about this many
     * pixels.
     */
    private static final int THUMB_SIZE = 256;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        // The budget is in KB, e.g. a 256 MB heap gives 262144 KB, so the cache holds 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in KB to match maxSize; a bitmap under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Hands the thumbnail of sourcePath to callback on the main thread, with sourcePath as
     * params[0] so the callback can check the view still shows that picture (callers tag the view
     * with the path). thumbPath, when it names an existing file, is decoded instead of the source.
     * Nothing is called back when the picture cannot be decoded.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // A hit calls back synchronously on the caller's thread; a miss calls back later through
        // the handler.
        Bitmap cached = mCache.get(sourcePath);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bitmap = decode(thumbPath);
                }
                if (bitmap == null) {
                    bitmap = decode(sourcePath);
                }
                if (bitmap == null) {
                    return;
                }
                // Two requests for the same path made before either finishes both decode; the
                // later put replaces the earlier one.
                mCache.put(sourcePath, bitmap);
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(imageView, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The bounds-only pass reads just the size; a non-positive size means the file cannot
            // be decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // The sample doubles while the halved shorter side stays at least THUMB_SIZE. For
            // 3000x4000, the sample goes 2, 4, 8 and stops at 8 (3000/16 = 187 < 256), giving a
            // shorter side of 375.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // Running out of memory counts as undecodable, so no callback is made.
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}

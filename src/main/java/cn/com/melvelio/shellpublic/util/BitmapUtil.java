package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.http.HttpUtil;

import com.melvelio.shellpublic.R;

/**
 * 图片加载: Glide loads with the app's default pictures, and the KJBitmap load used by the
 * certificate editor.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Loads url into imageView without a placeholder.
     */
    public static void GlideLoad(Context context, String url, ImageView imageView) {
        GlideWrapper.with(context).load(url).into(imageView);
    }

    /**
     * Loads url into imageView, showing defaultRes while loading and when the load fails.
     */
    public static void GlideLoad(Context context, String url, int defaultRes, ImageView imageView) {
        // The same picture is placeholder and error image, so a failed load leaves the default
        // visible.
        GlideWrapper.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * Company / job icon, with the default company picture.
     */
    public static void GlideLoadCompay(Context context, String url, ImageView imageView) {
        // The name is spelled "Compay" as it stands.
        GlideLoad(context, url, R.drawable.bitmaputil_default_company, imageView);
    }

    /**
     * Avatar with the default female picture.
     */
    public static void GlideLoadWoman(Context context, String url, ImageView imageView) {
        GlideLoad(context, url, R.drawable.bitmaputil_default_woman, imageView);
    }

    /**
     * Avatar with the default male picture.
     */
    public static void GlideLoadMan(Context context, String url, ImageView imageView) {
        GlideLoad(context, url, R.drawable.bitmaputil_default_man, imageView);
    }

    /**
     * Loads url (remote or local path) through the shared KJBitmap, showing defaultRes while
     * loading and when the load fails.
     */
    public static void KJBLoad(String url, int defaultRes, ImageView imageView) {
        // KJBitmap.display takes the view first, then the url and the default resource.
        HttpUtil.kjb.display(imageView, url, defaultRes);
    }
}

// Stand-in for KJFrame's KJBitmap, written from this app's calls: HttpUtil.kjb, used by the app's
// BitmapUtil.KJBLoad(url, placeholder, imageView) to show an image from a URL or a local file.
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    /**
     * Loads the image at imageUrl (http(s) URL or local file path) into imageView, showing
     * loadingRes while it loads and when it fails.
     */
    public void display(ImageView imageView, String imageUrl, int loadingRes) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .placeholder(loadingRes)
                .error(loadingRes)
                .into(imageView);
    }
}

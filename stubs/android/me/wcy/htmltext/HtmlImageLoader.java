/*
 * Stand-in for HtmlText (me.wcy.htmltext), which no registry here serves: how HtmlText gets the
 * pictures of <img> tags and how it sizes them.
 */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface HtmlImageLoader {

    /** Loads url and answers through callback. */
    void loadImage(String url, Callback callback);

    /** Shown while loading; null shows nothing. */
    Drawable getDefaultDrawable();

    /** Shown when loading failed; null shows nothing. */
    Drawable getErrorDrawable();

    /** Widest a picture may be, in pixels; 0 or less for no limit. */
    int getMaxWidth();

    /** True to scale every picture to getMaxWidth(). */
    boolean fitWidth();

    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}

/*
 * Stand-in for ImageSelector (com.yuyh.library.imgsel), which no registry here serves: how the
 * picker would draw a picture. The stand-in picker is the system's, which draws its own, so
 * ImgSelActivity does not call it.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

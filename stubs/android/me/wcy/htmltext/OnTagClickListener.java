/*
 * Stand-in for HtmlText (me.wcy.htmltext), which no registry here serves: taps on the pictures and
 * links of the rendered HTML.
 */
package me.wcy.htmltext;

import android.content.Context;

import java.util.List;

public interface OnTagClickListener {

    /** imageUrlList holds every <img> source of the text in order; position is the tapped one. */
    void onImageClick(Context context, List<String> imageUrlList, int position);

    void onLinkClick(Context context, String url);
}

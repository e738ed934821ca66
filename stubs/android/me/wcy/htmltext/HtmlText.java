/*
 * Stand-in for HtmlText (me.wcy.htmltext), which no registry here serves: renders HTML into a
 * TextView with android.text.Html, loads the pictures of <img> tags through an HtmlImageLoader and
 * hands taps on pictures and links to an OnTagClickListener.
 */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HtmlText {

    private final String source;
    private HtmlImageLoader imageLoader;
    private OnTagClickListener onTagClickListener;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        Html.ImageGetter getter = imageLoader == null ? null : new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                final UrlDrawable drawable = new UrlDrawable();
                drawable.show(imageLoader.getDefaultDrawable(), null);
                imageLoader.loadImage(url, new HtmlImageLoader.Callback() {
                    @Override
                    public void onLoadComplete(Bitmap bitmap) {
                        drawable.show(new BitmapDrawable(textView.getResources(), bitmap), textView);
                    }

                    @Override
                    public void onLoadFailed() {
                        drawable.show(imageLoader.getErrorDrawable(), textView);
                    }
                });
                return drawable;
            }
        };
        Spanned html = Html.fromHtml(source == null ? "" : source, getter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        if (onTagClickListener != null) {
            final List<String> imageUrls = new ArrayList<>();
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (ImageSpan image : images) {
                imageUrls.add(image.getSource());
            }
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onTagClickListener.onImageClick(widget.getContext(), imageUrls, position);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(link);
                int end = text.getSpanEnd(link);
                text.removeSpan(link);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onTagClickListener.onLinkClick(widget.getContext(), link.getURL());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    /** Holds the place of a picture and shows whatever the loader has given so far. */
    private class UrlDrawable extends Drawable {
        private Drawable inner;

        void show(Drawable drawable, TextView textView) {
            inner = drawable;
            int width = 0;
            int height = 0;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                width = ((BitmapDrawable) drawable).getBitmap().getWidth();
                height = ((BitmapDrawable) drawable).getBitmap().getHeight();
            } else if (drawable != null) {
                width = Math.max(drawable.getIntrinsicWidth(), 0);
                height = Math.max(drawable.getIntrinsicHeight(), 0);
            }
            int maxWidth = imageLoader.getMaxWidth();
            if (maxWidth > 0 && width > 0 && (imageLoader.fitWidth() || width > maxWidth)) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
            }
            setBounds(0, 0, width, height);
            if (textView != null) {
                // The line height follows the picture only after the text is laid out again.
                textView.setText(textView.getText());
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

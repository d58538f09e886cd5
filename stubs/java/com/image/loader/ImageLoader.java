package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the "image.loader" image library (outside code, not served): hands each call on
 * to Glide (served).
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader get(Context context) {
        return new ImageLoader(context);
    }

    private RequestManager glide() {
        return Glide.with(context);
    }

    public void resume() {
        glide().resumeRequests();
    }

    public void pause() {
        glide().pauseRequests();
    }

    /**
     * Frees the memory cache.
     */
    public void release() {
        Glide.get(context).clearMemory();
    }

    public Request load(byte[] image) {
        return new Request(glide().load(image));
    }

    /**
     * One image to show.
     */
    public static class Request {
        private final RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}

/*
 * Points a SimpleDraweeView at an image URL through a Fresco controller; the GIF variant also
 * starts the animation once it is loaded.
 */
package com.telnenex.onionnews.ui.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用Fresco给SimpleDraweeView加载图片
 */
public class FrescoImageUtil {
    public static void controller(SimpleDraweeView view, String url) {
        // Passing the current controller lets Fresco reuse it instead of building a new one each
        // time a view is rebound.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(view.getController())
                .build());
    }

    /**
     * 加载动图,载入后自动播放
     */
    public static void AutoPlayGif(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}

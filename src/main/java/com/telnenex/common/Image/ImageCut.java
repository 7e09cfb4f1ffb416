/*
 * Copies a fixed-size window of a bitmap into a new ARGB_8888 bitmap, using a lazily created
 * shared instance built with the same double-checked locking as the scaling helper.
 */
package com.telnenex.common.Image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageCut {
    private static ImageCut instance;
    private static Object lock = new Object();

    private ImageCut(){}
    public static ImageCut getInstance(){
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance = new ImageCut();
                }
            }
        }
        return instance;
    }

    public Bitmap cut(Bitmap bm, float x, float y, int outWidth,int outHeight){
        Bitmap ret = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        // The source is drawn shifted by (x, y), so to show the region starting at source point
        // (10, 20) the caller passes x=-10, y=-20; output pixels the source does not cover stay
        // transparent.
        canvas.translate(x, y);
        canvas.drawBitmap(bm, 0, 0, null);
        return ret;
    }
}

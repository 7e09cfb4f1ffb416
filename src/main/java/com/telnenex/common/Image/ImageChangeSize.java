/*
 * Scales a bitmap to an exact target width and height through one lazily created shared instance.
 * zoomImg builds a scale matrix from target size over source size, then has Bitmap.createBitmap
 * draw the whole source through it with filtering.
 */
package com.telnenex.common.Image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

//传入bitmap的对象，返回缩放后的bitmap的对象
public class ImageChangeSize {
    private final String TAG="IMAGECHANGESIZE";
    private static ImageChangeSize instance;
    private static Object lock = new Object();

    private ImageChangeSize(){}
    public static ImageChangeSize getInstance(){
        if(instance==null){
            synchronized (lock){
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if(instance==null){
                    instance = new ImageChangeSize();
                }
            }
        }
        return instance;
    }

    public Bitmap zoomImg(Bitmap bm,int newWidth,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
    }

}

/*
 * Downscales and recompresses an image file into a new JPEG in the app cache directory, on a new
 * thread. A bounds-only decode reads the size, a power-of-two sample size brings the longest side
 * to at most MAX_SIDE, and a second decode loads the reduced bitmap. The result path or an error
 * message goes to the ECB callback, which runs on that worker thread, not the main thread.
 */
package com.telnenex.onionnews.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnenex.common.ECB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 在后台线程把图片压缩成一份较小的jpg,回调也在这个线程里
 */
public class CompressImageHelper {
    private static final int MAX_SIDE = 1280;//压缩后最长边的上限
    private static final int QUALITY = 80;

    public static void compressImage(final Context context, final String path, final ECB ecb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(path, options);
                int sampleSize = 1;
                // Doubles until the longest side fits: a 4000x3000 image gives 4000, then 2000,
                // then 1000, so sampleSize is 4 and the bitmap comes out about 1000x750. If the
                // file could not be read the sizes are not positive, the loop does not run, and
                // the second decode reports the failure.
                while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                Bitmap bitmap = decode(path, options);
                if (bitmap == null) {
                    ecb.onFailed("无法读取图片:" + path);
                    return;
                }
                File out = new File(context.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    ecb.onFailed(e.getMessage());
                    return;
                } finally {
                    // Recycled on both the success and the failure path, after the stream is
                    // closed, since the bitmap is not used past this point.
                    bitmap.recycle();
                }
                ecb.onSuccess(out.getAbsolutePath());
            }
        }).start();
    }

    //读不出图片时返回null
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            // A fresh stream is opened on each call, because the bounds pass consumes the first
            // one.
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

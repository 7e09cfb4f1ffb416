/*
 * Stores downloaded bytes as files under OnionNews/cache on external storage, one file per URL,
 * named by the MD5 of the URL. The same URL therefore always maps to the same file, and a second
 * save overwrites it. getFile returns that file only if it exists, and clearAll deletes every file
 * in the directory.
 */
package com.telnenex.data.dataSource.cache;

import android.os.Environment;

import com.telnenex.common.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网络数据的文件缓存,以url为键
 */
public class DiskCache {
    private static DiskCache instance;

    public static DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    private File getDir() {
        return new File(Environment.getExternalStorageDirectory(), "OnionNews/cache");
    }

    public void save(String url, byte[] data) {
        File dir = getDir();
        // The directory is created on every save, so the first write and any write after clearAll
        // still find it; the result of mkdirs is ignored.
        dir.mkdirs();
        // Write errors are only printed, so the caller never learns that a save failed.
        try (FileOutputStream out = new FileOutputStream(new File(dir, MD5.GetMD5Code(url)))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存没有命中时返回null
     */
    public File getFile(String url) {
        File file = new File(getDir(), MD5.GetMD5Code(url));
        return file.isFile() ? file : null;
    }

    public void clearAll() {
        File[] files = getDir().listFiles();
        // listFiles returns null when the directory does not exist.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

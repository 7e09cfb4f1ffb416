/*
 * Reads an entire local file into a byte array by copying 1024-byte chunks from a FileInputStream
 * into a growable in-memory buffer.
 */
package com.telnenex.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 对于本地文件的处理
 */
public class FileUtils {
    //将文件转化为byte数组
    public static byte[] FileToBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] by = new byte[1024];
        int len = 0;
        // read returns -1 only at end of file, and each pass writes just the len bytes actually
        // read, so a short final read adds no stale bytes.
        while ((len = fis.read(by)) != -1) {
            bos.write(by, 0, len);
            bos.flush();
        }
        fis.close();
        byte[] result = bos.toByteArray();
        bos.close();
        return result;
    }

}

/*
 * Turns an image Uri into a file path. file Uris give their path directly; document Uris are
 * handled for the external storage provider, by joining the primary volume root with the id, and
 * for the media provider, by looking up the image's DATA column. Anything else, including plain
 * content Uris, yields an empty string, so callers must check for it.
 */
package com.telnenex.onionnews.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 4.4以后选图返回的Uri可能是文档Uri,这里把它转换成文件路径;得不到路径时返回""
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, so split[0] is the volume or media type and
            // split[1] the relative path or row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                //例如 primary:DCIM/a.jpg
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //例如 image:123
                if ("image".equals(split[0]) && split.length > 1) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
        }
        return "";
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Stays empty when the query gives no cursor or no rows.
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}

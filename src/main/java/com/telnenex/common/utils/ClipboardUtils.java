/*
 * Writes plain text to and reads it from the system clipboard, through the ClipboardManager
 * service obtained from the given Context.
 */
package com.telnenex.common.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

//系统粘贴板使用
public class ClipboardUtils {

    //写入粘贴板
    public static void WriteToClipboard(Context context,String data){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is fixed clip metadata; the data itself is only the plain text.
        ClipData cd = ClipData.newPlainText("label", data);
        clipboardManager.setPrimaryClip(cd);
    }

    //从粘贴板读取字符串
    public static String ReadFromClipboard(Context context){
        String s = null;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = cm.getPrimaryClipDescription();
        // 如果剪贴板为空或内容不是纯文本数据则返回null
        if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
        }
        // 获取剪贴板中的数据
        else {
            // Only the first item of the clip is read; when there is no description or it is not
            // plain text, the empty branch above leaves s as null, and null is returned.
            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            s = item.getText().toString();
        }
        return s;
    }

}

/*
 * Base for one parsed block of a submission, which prints itself and adds its own view to a parent
 * LinearLayout.
 */
package com.telnenex.onionnews.compose;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AbstractContent {

    /**
     * 打印调试信息
     */
    public  abstract void printSelf();

    /**
     * 将内容加载到父容器中
     * @param context
     * @param parentView
     */
    public abstract void loadToLinearLayout(Context context,LinearLayout parentView);
}

/*
 * The same text holder as the header, built with the footer's three state texts.
 */
package com.telnenex.onionnews.ui.widget.pullrefresh;

import android.content.Context;

/**
 * 上拉时显示状态文字的footer
 */
public class SimpleFooterHolder extends SimpleHeaderHolder {
    public SimpleFooterHolder(Context context) {
        super(context, "上拉加载更多", "松开加载更多", "正在加载...");
    }
}

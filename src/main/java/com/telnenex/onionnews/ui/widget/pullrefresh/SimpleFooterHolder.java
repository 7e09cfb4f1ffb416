package com.telnenex.onionnews.ui.widget.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 上拉时显示状态文字的footer
 */
public class SimpleFooterHolder implements PullRefresh.Holder {
    private TextView textView;

    public SimpleFooterHolder(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        onState(PullRefresh.STATE_PULL);
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public void onState(int state) {
        if (state == PullRefresh.STATE_PULL) {
            textView.setText("上拉加载更多");
        } else if (state == PullRefresh.STATE_RELEASE) {
            textView.setText("松开加载更多");
        } else {
            textView.setText("正在加载...");
        }
    }
}

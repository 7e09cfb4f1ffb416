/*
 * Shows the pull state as one centred TextView whose text is picked by state from three strings.
 */
package com.telnenex.onionnews.ui.widget.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 下拉时显示状态文字的header
 */
public class SimpleHeaderHolder implements PullRefresh.Holder {
    private final TextView textView;
    private final String[] texts;

    public SimpleHeaderHolder(Context context) {
        this(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    /**
     * texts: 拉动时,可以松开时,任务进行时的文字
     */
    protected SimpleHeaderHolder(Context context, String... texts) {
        this.texts = texts;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // 16 dp of vertical padding in pixels, which is 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        // Starts with the pull text so the view is never blank before the first state report.
        onState(PullRefresh.STATE_PULL);
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public void onState(int state) {
        if (state == PullRefresh.STATE_PULL) {
            textView.setText(texts[0]);
        } else if (state == PullRefresh.STATE_RELEASE) {
            textView.setText(texts[1]);
        } else {
            // STATE_RUNNING and any other value fall through to the third text.
            textView.setText(texts[2]);
        }
    }
}

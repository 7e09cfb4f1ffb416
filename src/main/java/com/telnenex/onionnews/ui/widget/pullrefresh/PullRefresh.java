/*
 * Places a header container above the content and a footer container below it, and scrolls itself
 * so that a drag at either end reveals one of them. Once a move passes touch slop and CallBack
 * allows that direction, mode is set, the gesture is taken from the content, and the view scrolls
 * by half the finger travel while the Holder gets STATE_PULL or STATE_RELEASE. Releasing past the
 * container's height sets running, keeps the container shown and calls Task until an end method
 * scrolls back. Pulls are ignored until UseHeader or UseAll sets the CallBack.
 */
package com.telnenex.onionnews.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载控件。布局中它的子View是header(容器)、内容和footer(容器),
 * header排在内容上方、footer排在内容下方,平时看不到。
 * 内容到顶(CallBack.CanPullDown为true)时下拉露出header,拉过header的高度再松手就执行Task.HeaderTask;
 * 到底(CanPullUp为true)时上拉露出footer,同样执行Task.FooterTask。
 * 任务结束时调用headerEndSuccess/headerEndFailed、footerEndSuccess/footerEndFailed收回,之后才能再拉。
 */
public class PullRefresh extends ViewGroup {
    public static final int STATE_PULL = 0;    //拉动中,距离不够
    public static final int STATE_RELEASE = 1; //松手即执行
    public static final int STATE_RUNNING = 2; //任务执行中

    private static final int NONE = 0;
    private static final int HEADER = 1;
    private static final int FOOTER = 2;

    private CallBack callBack;
    private Task task;
    private View header;
    private View content;
    private View footer;
    private Holder headerHolder;
    private Holder footerHolder;
    private int mode = NONE;       //正在拉的是哪一端
    private boolean running;       //任务没结束前不再响应拉动
    /**
     * Finger y at ACTION_DOWN; every later distance is measured from it.
     */
    private float downY;
    private int touchSlop;

    public PullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 下拉和上拉都用
     */
    public void UseAll(CallBack callBack, View header, View content, View footer,
                       Holder headerHolder, Holder footerHolder, Task task) {
        UseHeader(callBack, header, content, headerHolder, task);
        this.footer = footer;
        this.footerHolder = footerHolder;
        ((ViewGroup) footer).addView(footerHolder.getView(),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 只用下拉
     */
    public void UseHeader(CallBack callBack, View header, View content, Holder headerHolder, Task task) {
        // header, and footer in UseAll, must be ViewGroups, since the Holder view is added into
        // them at full width and wrapped height.
        this.callBack = callBack;
        this.header = header;
        this.content = content;
        this.headerHolder = headerHolder;
        this.task = task;
        ((ViewGroup) header).addView(headerHolder.getView(),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void headerEndSuccess() {
        // All four end methods only call end, so success and failure differ just in what the
        // caller shows.
        end();
    }

    //失败的提示由调用者给出
    public void headerEndFailed() {
        end();
    }

    public void footerEndSuccess() {
        end();
    }

    public void footerEndFailed() {
        end();
    }

    private void end() {
        // Clearing running lets the next drag start; scrolling to 0 hides the header or footer
        // again.
        running = false;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets the full width. The content is forced to this view's height, while the
        // header and footer get an unbounded height so they size to their Holder view.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                child.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (header != null) {
            // The header sits entirely above y=0 and the footer below the bottom edge, so both
            // stay off-screen until the view scrolls.
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            mode = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        // Once mode is set the gesture is intercepted, so the content stops receiving it and
        // onTouchEvent takes over.
        return mode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(dy);
                //拉动的距离取手指移动的一半
                if (mode == HEADER) {
                    // Negative drags clamp to 0. With an 80 px header, moving the finger down 200
                    // px gives distance 100, a scroll of -100, and STATE_RELEASE since 100 >= 80.
                    int distance = Math.max(0, (int) (dy / 2));
                    scrollTo(0, -distance);
                    headerHolder.onState(distance >= header.getHeight() ? STATE_RELEASE : STATE_PULL);
                } else if (mode == FOOTER) {
                    // Same for the footer with the sign flipped: a 120 px upward drag gives
                    // distance 60 and scrolls the content up by 60.
                    int distance = Math.max(0, (int) (-dy / 2));
                    scrollTo(0, distance);
                    footerHolder.onState(distance >= footer.getHeight() ? STATE_RELEASE : STATE_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void startPull(float dy) {
        // Decides once per gesture. Nothing starts while a task runs, without a CallBack, or when
        // a mode is already set.
        if (running || callBack == null || mode != NONE) {
            return;
        }
        if (dy > touchSlop && callBack.CanPullDown()) {
            mode = HEADER;
        } else if (dy < -touchSlop && footer != null && callBack.CanPullUp()) {
            mode = FOOTER;
        }
    }

    private void release() {
        // Header pulls scroll negative and footer pulls positive, so the absolute value is the
        // pull distance either way.
        int distance = Math.abs(getScrollY());
        if (mode == HEADER && distance >= header.getHeight()) {
            running = true;
            // Snaps to exactly the container height so the header stays fully shown while the task
            // runs: a 100 px pull on an 80 px header rests at -80.
            scrollTo(0, -header.getHeight());
            headerHolder.onState(STATE_RUNNING);
            task.HeaderTask();
        } else if (mode == FOOTER && distance >= footer.getHeight()) {
            running = true;
            scrollTo(0, footer.getHeight());
            footerHolder.onState(STATE_RUNNING);
            task.FooterTask();
        } else {
            // Short pulls, and gestures that never got a mode, just scroll back.
            scrollTo(0, 0);
        }
        mode = NONE;
    }

    /**
     * 内容是否已到顶、到底,到了才能拉
     */
    public interface CallBack {
        boolean CanPullDown();

        boolean CanPullUp();
    }

    public interface Task {
        void HeaderTask();

        void FooterTask();
    }

    /**
     * 放进header或footer容器里、显示拉动状态的View
     */
    public interface Holder {
        View getView();

        void onState(int state);
    }
}

/*
 * Screen contract for a presenter that shows like notifications: it toggles top-level roots by id,
 * shows text, and receives NotificationDianzan lists for first load and pull-down refresh.
 */
package com.telnenex.onionnews.ui.delegate.litemvp.view;

import com.telnenex.onionnews.Database.models.NotificationDianzan;

import java.util.List;

public interface NVP2_View {
    /**
     * 将要显示的某个View显示出来
     * @param viewId 要显示的View的Id
     */
    public void show(int viewId);
    /**
     * 隐藏所有的顶级view
     */
    public void hideAll();
    /**
     * 显示某个信息
     * @param content 要显示的信息
    * */
    public void showText(String content);
    public void initRefreshSuccessWithData(List<NotificationDianzan> data);
    public void headRefreshSuccessWithData(List<NotificationDianzan> data);
    /**
     * Called after every successful pull-down query, whether or not data follows.
     */
    public void headTaskSuccess();
}

/*
 * Reuses ViewPagerAdapter for a list of BaseViewPage, passing null as its second constructor
 * argument.
 */
package com.telnenex.onionnews.ui.adapter;

import com.telnenex.onionnews.ui.delegate.BaseViewPage;

import java.util.List;

/**
 * 通知页面的两个页: 与主界面同样地加入页面的View并开始加载(InitPage), 没有标题和指示器
 */
public class NotificationViewPagerAdapter extends ViewPagerAdapter {

    public NotificationViewPagerAdapter(List<BaseViewPage> lists){
        super(lists, null);
    }
}

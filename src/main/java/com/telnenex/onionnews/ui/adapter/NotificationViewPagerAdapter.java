package com.telnenex.onionnews.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telnenex.onionnews.ui.delegate.BaseViewPage;

import java.util.List;

/**
 * 通知页面的两个页:实例化时加入页面的View并开始加载(InitPage)
 */
public class NotificationViewPagerAdapter extends PagerAdapter {
    List<BaseViewPage> lists;

    public NotificationViewPagerAdapter(List<BaseViewPage> lists){
        this.lists = lists;
    }
    @Override
    public int getCount() {
        return ((lists==null)?0:lists.size());
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(lists.get(position).getView());
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(lists.get(position).getView());
        lists.get(position).InitPage();
        return lists.get(position).getView();
    }
}

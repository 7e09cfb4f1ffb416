/*
 * Serves a fixed list of ready-made Views as ViewPager pages, one View per position, and returns
 * each View itself as its page key.
 */
package com.telnenex.onionnews.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 关于我们(引导页)的PagerAdapter,每页就是给定的一个View
 */
public class AboutUsPagerAdapter extends PagerAdapter {
    private List<View> views;

    public AboutUsPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page View itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}

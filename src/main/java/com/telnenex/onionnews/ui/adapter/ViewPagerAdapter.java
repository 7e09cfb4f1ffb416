/*
 * Supplies ViewPager pages from a list of BaseViewPage objects and, when registered as the
 * page-change listener, drives an indicator: a title TextView plus a running image that slides
 * between two marker images. The public indicator fields must be assigned before any page callback
 * fires, since each one dereferences them. Scrolling fades the title and moves the image in
 * proportion to the offset; selection and the idle state snap both to an end.
 */
package com.telnenex.onionnews.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenex.onionnews.ui.delegate.BaseViewPage;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    List<BaseViewPage> lists;
    String[] title;
    public ImageView imgIndicatorRun;
    public ImageView imgIndicatorLeft;
    public ImageView imgIndicatorRight;
    public TextView tvIndicator;
    /**
     * Last selected page; the indicator logic only tells page 0 apart from any other page.
     */
    private int currentPosition=0;

    public ViewPagerAdapter(List<BaseViewPage> lists,String[] title){
        this.title = title;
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
        // InitPage runs each time the page is instantiated, including after being destroyed and
        // rebuilt.
        lists.get(position).InitPage();
        // The view itself is the page key, matching the identity test in isViewFromObject.
        return lists.get(position).getView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // title needs at least as many entries as lists.
        return title[position];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At rest on page 1 with zero offset, the snapped state is left alone.
        if(currentPosition!=1||positionOffset!=0) {
            alphaText(positionOffset);
            moveIndictor(positionOffset);
        }
    }
    private void moveIndictor(float positionOffset){
        if(currentPosition==0){
            ImgRunMarginLeft(positionOffset);
        }else{
            ImgRunMarginLeft(positionOffset);
        }
    }
    private void alphaText(float positionOffset){
        // On page 0 the title fades as the offset grows, so 0.3 gives alpha 0.7; on other pages
        // alpha equals the offset; both clamp to 0..1.
        if(currentPosition==0){
            float tempalpha = 1-positionOffset;
            tvIndicator.setAlpha(tempalpha>1?1:(tempalpha<0?0:tempalpha));
        }else {
            float tempalpha = positionOffset;
            tvIndicator.setAlpha(tempalpha>1?1:(tempalpha<0?0:tempalpha));
        }
    }
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        tvIndicator.setText(getPageTitle(currentPosition));
        if (currentPosition==0)
            ImgRunMarginLeft(0);
        else
            ImgRunMarginLeft(1);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        if(state==ViewPager.SCROLL_STATE_IDLE)//切换完毕后，让字体亮度达到最大，并把指示器的margin调到适当位置
        {
            tvIndicator.setAlpha(1f);
            if(currentPosition==0)
                ImgRunMarginLeft(0);
            else
                ImgRunMarginLeft(1);
        }
    }
    private void ImgRunMarginLeft(float offset)
    {
        // Travel is the gap between the right edges of the two markers; a 200 px gap at offset
        // 0.25 gives a 50 px left margin.
        int rightLeftMove = imgIndicatorRight.getRight()-imgIndicatorLeft.getRight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIndicatorRun
                .getLayoutParams();
        params.leftMargin = (int) (rightLeftMove*offset);
        imgIndicatorRun.setLayoutParams(params);
    }
}

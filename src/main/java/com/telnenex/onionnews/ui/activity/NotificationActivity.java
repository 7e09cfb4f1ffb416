/*
 * Shows two notification pages in a ViewPager, with a text tab and an indicator bar for each page.
 * A tab tap or a swipe changes the page, and onPageSelected then recolors both tabs to mark the
 * current one. The list order sets the indexes used by the tab clicks: index 0 is the first page
 * and index 1 is the second.
 */
package com.telnenex.onionnews.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.adapter.NotificationViewPagerAdapter;
import com.telnenex.onionnews.ui.delegate.BaseViewPage;
import com.telnenex.onionnews.ui.delegate.NotificationViewPager1;
import com.telnenex.onionnews.ui.delegate.NotificationViewPager2;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    private Toolbar toolbar;
    private TextView pinglun;
    private TextView dianzan;
    private View pinglunInd;
    private View dianzanInd;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
        init();
    }

    private void init() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        List<BaseViewPage> list=new ArrayList<>();
        list.add(new NotificationViewPager1(this));
        list.add(new NotificationViewPager2(this));
        NotificationViewPagerAdapter adapter=new NotificationViewPagerAdapter(list);
        // The listener is added before the adapter is set, so page selections from swipes always
        // reach onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0,true);
                // ViewPager reports a selection only when the page actually changes, so calling
                // onPageSelected directly keeps the tab colors right even when the tapped page is
                // already showing.
                onPageSelected(0);
            }
        });
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1,true);
                onPageSelected(1);
            }
        });

    }

    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        pinglun=(TextView)findViewById(R.id.notification_tv_pinglun);
        dianzan=(TextView)findViewById(R.id.notification_tv_dianzan);
        pinglunInd=findViewById(R.id.notification_view_pinglunInd);
        dianzanInd=findViewById(R.id.notification_view_dianzanInd);
        viewPager=(ViewPager)findViewById(R.id.notification_viewpager);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the second tab. The current tab gets white text
        // and a white indicator, and the other tab gets the dimmer text color and the
        // theme-colored indicator.
        if(position==0){
            pinglun.setTextColor(getResources().getColor(R.color.white));
            pinglunInd.setBackgroundColor(getResources().getColor(R.color.white));
            dianzan.setTextColor(getResources().getColor(R.color.activity_notification_dianzan));
            dianzanInd.setBackgroundColor(getResources().getColor(R.color.onion_theme_color));
        }
        else {
            pinglun.setTextColor(getResources().getColor(R.color.activity_notification_dianzan));
            pinglunInd.setBackgroundColor(getResources().getColor(R.color.onion_theme_color));
            dianzan.setTextColor(getResources().getColor(R.color.white));
            dianzanInd.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

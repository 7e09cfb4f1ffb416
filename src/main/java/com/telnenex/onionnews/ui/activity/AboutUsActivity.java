/*
 * Shows four introduction pages in a ViewPager and records in SharedPreferences whether they have
 * been seen. Opened without the KEY extra, it starts MainActivity and finishes once the flag is
 * set. Opened with KEY set to true, it skips that check and shows the pages. Tapping the text on
 * the last page sets the flag and moves on to MainActivity.
 */
package com.telnenex.onionnews.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.adapter.AboutUsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们Activity
 */
public class AboutUsActivity extends AppCompatActivity{
    /**
     * Intent extra that callers set to true to show the pages regardless of the stored flag.
     */
    public static final String KEY = "FROM_MAIN_ACTIVITY";
    private static final String NAME = "AboutUs";
    private static final String KEY_SHOWED = "SHOWED";
    private ViewPager viewPager;

    /*
      是否从MainActivity进入;
      不是的话,已经显示过则直接跳转到MainActivity
      */
    private boolean isFromMainAc = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Fresco is set up before any layout is inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_about_us);
        isFromMainAc = getIntent().getBooleanExtra(KEY,false);
        if(!isFromMainAc) {//是从启动屏来
            SharedPreferences sp = getSharedPreferences(NAME, MODE_PRIVATE);
            boolean showed = sp.getBoolean(KEY_SHOWED, false);//判断是否是第一次进入关于我们页面
            if (showed) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
        initView();
        init();
    }

    private void initView(){
       viewPager = (ViewPager) findViewById(R.id.activity_about_us_viewpager);
    }
    private void init(){
       LayoutInflater layoutInflater = LayoutInflater.from(this);
       // The list order below fixes the page order; only the fourth page has a tap target that
       // leads on.
       View v1 = layoutInflater.inflate(R.layout.about_us_01, null);
       View v2 = layoutInflater.inflate(R.layout.about_us_02,null);
       View v3 = layoutInflater.inflate(R.layout.about_us_03,null);
       View v4= layoutInflater.inflate(R.layout.about_us_04,null);
       TextView clickInto = (TextView) v4.findViewById(R.id.about_us_04_tv_clickinto);
       clickInto.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                ToMainAc();
           }
       });
       List<View> views = new ArrayList<>();
       views.add(v1);
       views.add(v2);
       views.add(v3);
       views.add(v4);
       AboutUsPagerAdapter adapter = new AboutUsPagerAdapter(views);
       viewPager.setAdapter(adapter);
    }

    private void ToMainAc(){
        // commit writes the flag synchronously, so it is stored before MainActivity starts and a
        // later launch without KEY skips the pages.
        SharedPreferences sp = getSharedPreferences(NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOWED, true);
        editor.commit();
        Intent intent = new Intent();
        intent.setClass(AboutUsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

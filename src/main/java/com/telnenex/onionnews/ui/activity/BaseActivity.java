/*
 * Makes the toolbar's home button finish the Activity and passes every other menu item to the
 * default handling. A subclass needs its toolbar set as the support action bar for the home item
 * to arrive here.
 */
package com.telnenex.onionnews.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 所有带Toolbar页面的基类:Toolbar的返回键关闭页面
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs the app's main screen: a two-page news ViewPager under a toolbar, plus a navigation drawer
 * whose custom rows open the other screens or log the user out. onCreate sets up the image
 * library, the Sugar database, the views, the pager, and then the login state, in that order.
 * onResume refreshes the drawer header from AccountManager each time the screen returns. Drawer
 * rows and the toolbar notification area all go through the one onClick switch. The version check
 * queries DataGate asynchronously, and onDestroy saves the shared client's cookies.
 */
package com.telnenex.onionnews.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.orm.SugarContext;
import com.telnenex.common.ECB;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.manager.DataGate;
import com.telnenex.model.entity.FirIm;
import com.telnenex.onionnews.Database.SugarInit;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.adapter.ViewPagerAdapter;
import com.telnenex.onionnews.ui.delegate.BaseViewPage;
import com.telnenex.onionnews.ui.delegate.ViewPage1new;
import com.telnenex.onionnews.ui.delegate.ViewPage2;
import com.telnenex.onionnews.ui.utils.FindViewById;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Built in init() from the two page delegates; it also drives the toolbar indicator through
     * the adapter.
     */
    private ViewPager viewPager;
    private DrawerLayout drawer;
    private LinearLayout navLinearAccout;
    private LinearLayout navLinearMyFavorite;
    private LinearLayout navLinearContribute;
    private LinearLayout navLinearAboutUs;
    private LinearLayout navLinearSetting;
    private LinearLayout navLinearFindNewVersion;
    private LinearLayout navLinearLogout;
    /**
     * Clicking this toolbar area opens NotificationActivity; see onClick.
     */
    private RelativeLayout relaNotification;//布局
    private SimpleDraweeView imgHead;//头像控件
    private TextView tvNickname;//昵称控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("MainActivity-->onCreate");
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before setContentView, because the layout inflates
        // SimpleDraweeView widgets such as imgHead.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        //初始化Sugar ORM
        SugarInit.init(getApplicationContext(),new Class[]{CollectionNews.class,NotificationDianzan.class,NotificationPinglun.class});
        // Database setup comes before initView, init and initLogin, so any database-backed code
        // they reach finds Sugar ready.
        SugarContext.init(getApplicationContext());//SugarORM
        // initView must run first, because init() and initLogin() use the fields it assigns
        // (viewPager, the drawer rows, tvNickname).
        initView();
        init();
        initLogin();
        initNotificationService();
    }

    /**
     * 初始化账户，实例化账户，获取其cookie数据
     */
    private void initLogin() {
        // AccountManager is a shared instance built on the application context, so it outlives
        // this activity; init is called on it before the login flag is read.
        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
        accountManager.init(getApplicationContext());//初始化一下
        if (accountManager.isLogined()) {
            //如果标记位已经是logined，还是得加载一些数据，否则后面的操作就无效了
            AsyncClient asyncClient = AsyncClient.getInstance(getApplicationContext());
            // The returned client is not kept; the call is made only for its effect on the shared
            // AsyncClient instance.
            asyncClient.getClient();
        } else {
            // onResume runs right after onCreate and calls userLogined, which sets this label
            // again.
            tvNickname.setText("未登录");
        }
    }

    private void initNotificationService() {
    }

    /**
     * 当该Activity再次处于前台时调用，比如点击通知后之后就回到这个Activity中了
     */
    @Override
    public void onResume() {
        System.out.println("MainActivity-->onResume");
        // userLogined is called on every return to the foreground, so a login or logout done in
        // LRFActivity or AccountActivity shows up in the drawer header.
        super.onResume();
        userLogined();
    }

    //控件实例化
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);//设置Toolbar
        //下面这些都是关于侧滑界面的代码
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState sets the
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener lets it animate the icon as the drawer
        // opens and closes.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Only NavigationView menu items reach onNavigationItemSelected; the LinearLayout rows
        // below get their clicks through onClick instead.
        navigationView.setNavigationItemSelectedListener(this);
        //前面的是侧滑代码
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //侧滑
        navLinearAccout = (LinearLayout) findViewById(R.id.nav_linear_account);
        navLinearMyFavorite = (LinearLayout) findViewById(R.id.nav_linear_myfavorite);
        navLinearContribute = (LinearLayout) findViewById(R.id.nav_linear_contribute);
        navLinearAboutUs = (LinearLayout) findViewById(R.id.nav_linear_aboutus);
        navLinearSetting = (LinearLayout) findViewById(R.id.nav_linear_setting);
        navLinearFindNewVersion = (LinearLayout) findViewById(R.id.nav_linear_findnewversion);
        navLinearLogout = (LinearLayout) findViewById(R.id.nav_linear_logout);
        tvNickname = (TextView) findViewById(R.id.nav_header_tv_nickname);
        imgHead = (SimpleDraweeView) findViewById(R.id.nav_header_img_head);
        //Toolbar
        relaNotification = (RelativeLayout) findViewById(R.id.rela_notification);
        tvNotificationNum = (TextView) findViewById(R.id.main_toolbar_notification_tv_num);
    }
    private TextView tvNotificationNum;
    //实例化ViewPager的页面，以及给控件添加监听事件
    private void init()
    {
        // The title strings come from resources and are handed to the adapter together with the
        // page list.
        String[] title = getResources().getStringArray(R.array.title);
        List<BaseViewPage> viewpages = new ArrayList<BaseViewPage>();
        viewpages.add(ViewPage1new.getInstance(this));
        viewpages.add(ViewPage2.getInstance(this));
        // The adapter receives four toolbar views, the class label and three small circles, and it
        // is also added as the page-change listener, so it can update them as the user swipes
        // between the two pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewpages,title);
        adapter.tvIndicator = (TextView)findViewById(R.id.main_toolbar_tv_class);
        adapter.imgIndicatorLeft = (ImageView)findViewById(R.id.main_toolbar_img_little_circle_left);
        adapter.imgIndicatorRight = (ImageView)findViewById(R.id.main_toolbar_img_little_circle_right);
        adapter.imgIndicatorRun = (ImageView)findViewById(R.id.main_toolbar_img_little_circle_indicator);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);

        //侧滑
        navLinearAccout.setOnClickListener(this);
        navLinearMyFavorite.setOnClickListener(this);
        navLinearContribute.setOnClickListener(this);
        navLinearAboutUs.setOnClickListener(this);
        navLinearSetting.setOnClickListener(this);
        navLinearFindNewVersion.setOnClickListener(this);
        navLinearLogout.setOnClickListener(this);
        //Toolbar
        relaNotification.setOnClickListener(this);//Toolbar中的
    }
    /**
     * Holds the time of the last back press that showed the exit toast. It is shared by
     * onBackPressed and onKeyDown, and it starts at 0, so the first press always shows the toast.
     */
    private long exitTime =0;
    @Override
    public void onBackPressed() {
        System.out.println("MainActivity-->onBackPressed");
        // An open drawer uses up the back press and leaves exitTime unchanged, so closing the
        // drawer never counts toward exiting.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example: the first press at time T shows the toast and sets exitTime to T. A second
            // press at T+1200 ms gives 1200, which is not above 3000, so the activity finishes. A
            // press at T+3500 shows the toast again and resets the window.
            if((System.currentTimeMillis()-exitTime) > 3000){
                Toast.makeText(this, R.string.trymoreotexit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        System.out.println("MainActivity-->onKeyDown");
        boolean bReturn = false;
        // Back key events whose action is ACTION_UP follow the same three-second double-press rule
        // and report the event handled; every other key or action goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                KeyEvent.ACTION_UP) {
            if((System.currentTimeMillis()-exitTime) > 3000){
                Toast.makeText(this, R.string.trymoreotexit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{
                finish();
            }
            bReturn = true;
        } else {
            bReturn = super.onKeyDown(keyCode, event);
        }
        return bReturn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The notification item is consumed without doing anything; notification clicks are
        // handled through relaNotification in onClick.
        if (id == R.id.main_notificatoin) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        item.getItemId();
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Any navigation menu selection just closes the drawer and reports the event as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            case R.id.rela_notification://消息服务
            {
                Intent intent = new Intent();
                // Uses the application context, as the setting row does, while the other rows use
                // the activity itself.
                intent.setClass(getApplicationContext(),NotificationActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.nav_linear_account://侧滑界面的点击事件
            {
                // This opens the login screen when no one is logged in, and the account screen
                // once logged in.
                if(!AccountManager.getInstance(this).isLogined())//没有登录时打开登录界面
                {
                    Intent intent = new Intent();
                    intent.setClass(this, LRFActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(this, AccountActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.nav_linear_myfavorite://侧滑界面的点击事件
            {
                Intent intent = new Intent();
                intent.setClass(this, CollectionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_linear_contribute://侧滑界面的点击事件
            {
                Intent intent = new Intent();
                intent.setClass(this, TougaoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_linear_aboutus://侧滑界面的点击事件
            {
                Intent intent = new Intent();
                intent.setClass(this, AboutUsActivity.class);
                // AboutUsActivity gets a boolean extra set to true under its own KEY constant.
                intent.putExtra(AboutUsActivity.KEY,true);
                startActivity(intent);
                break;
            }
            case R.id.nav_linear_setting://侧滑界面的点击事件
            {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_linear_findnewversion://侧滑界面的点击事件
            {
                // The version check runs asynchronously; see findNewVersion.
                findNewVersion();
                break;
            }
            case R.id.nav_linear_logout:
            {
                // When nobody is logged in, the logout row does nothing at all, not even show a
                // toast.
                if(AccountManager.getInstance(this).isLogined())
                {
                    AccountManager.getInstance(this).logout();
                    AccountManager.getInstance(this).setAccount(null);
                    //销毁本地的cookie缓存，相当于退出
                    AsyncHttpClient client = AsyncClient.getInstance(this).getClient();
                    AsyncClient.getInstance(this).clearLocalCookieStore(this);
                    client.setCookieStore(new PersistentCookieStore(this));
                    //设置默认的图片和默认值
                    imgHead.setImageURI(Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.onion_design_head)
                            + "/" + getResources().getResourceTypeName(R.drawable.onion_design_head)
                            + "/" + getResources().getResourceEntryName(R.drawable.onion_design_head)));;//设置默认的头像
                    tvNickname.setText("未登录");
                    Toast.makeText(this,"退出成功",Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }

    /**
     * 检查是否有新的版本  FirIm.parser
     * 比如有新的版本，弹出对话框，点击下载跳转链接下载，就跳转浏览器下载
     */
    private void findNewVersion() {
        PackageManager manager;
        PackageInfo info = null;
        manager = getPackageManager();
        try {
            // Reads this app's own installed package, so versionCode is the running build's code,
            // captured as final for the callback.
            info = manager.getPackageInfo(getPackageName(), 0);
            final int versionCode = info.versionCode;
            String versionName = info.versionName;
            // A spinner dialog is shown before the query starts. Both callbacks dismiss it only if
            // it is still showing, since the user may already have closed it.
            final AlertDialog waitDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.progress_wait)
                    .create();
            waitDialog.show();
            DataGate.getInstance(this).queryNewVersionApk(new ECB() {
                @Override
                public void onSuccess(Object result) {
                    if(waitDialog.isShowing())
                        waitDialog.dismiss();
                    // The callback result is cast to String and parsed. A null parse result is
                    // treated as "already the latest version" instead of as an error.
                    final FirIm firIm =  FirIm.parser((String)result);
                    if(firIm == null)
                    {
                        Toast.makeText(MainActivity.this,"已经是最新版的了~~~",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Only equality is checked. With an installed code of 5, a remote code of
                        // 5 shows the toast, while 6 and also 4 both open the update dialog.
                        if(firIm.getNewVersionCode() == versionCode)//当前已是最新版本
                        {
                            Toast.makeText(MainActivity.this,"已经是最新版的了~~",Toast.LENGTH_SHORT).show();
                        }
                        else {//已经有新的版本，提示是否下载
                            // The view is inflated with a null root, because the dialog takes it
                            // through setView.
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.new_version_info,null);
                            FindViewById fvbi = new FindViewById(view);
                            fvbi.ft(R.id.new_version_size).setText("应用大小: " + firIm.getFileSize());
                            TextView textView = fvbi.ft(R.id.new_version_changelog);
                            textView.setText(firIm.getChangeLog());
                            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("发现新版本")
                                    .setView(view)
                                    .setNegativeButton("忽略新版本", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setPositiveButton("获取更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //跳到浏览器去下载这个最新版的新闻应用
                                            Intent intent = new Intent("android.intent.action.VIEW");
                                            intent.setData(Uri.parse(firIm.getWebUrl()));
                                            MainActivity.this.startActivity(intent);
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onFailed(Object result) {
                    if(waitDialog.isShowing())
                        waitDialog.dismiss();
                    // On failure the result is cast to String and shown as the toast text.
                    Toast.makeText(MainActivity.this,(String)result,Toast.LENGTH_SHORT).show();
                }

            });

        } catch (PackageManager.NameNotFoundException e) {
            // The only handling for a missing package entry is to print the stack trace; no dialog
            // is left open, because waitDialog is created after getPackageInfo.
            e.printStackTrace();
        }
    }

    /**
     * 重置登录状态，如果已经成功登录，就显示昵称和头像
     */
    public void userLogined() {
        System.out.println("MainActivity-->userLogined");
        // Every access goes through the shared AccountManager, so the header always reflects its
        // current state rather than a copy.
        if (!AccountManager.getInstance(getApplicationContext()).isLogined()) {
            tvNickname.setText("未登录");
        } else  {
            tvNickname.setText(AccountManager.getInstance(getApplicationContext()).getNickName());
            // The head image URI is parsed straight from the stored head image string.
            imgHead.setImageURI(Uri.parse(AccountManager.getInstance(getApplicationContext()).getHeadImg()));//设置头像
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("MainActivity-->onDestroy");
        // Cookies are saved to local storage before super.onDestroy, while the shared client still
        // holds this session's store.
        AsyncClient.getInstance(getApplicationContext()).saveCookieStore();//持久化本地的cookie
        super.onDestroy();
    }
}

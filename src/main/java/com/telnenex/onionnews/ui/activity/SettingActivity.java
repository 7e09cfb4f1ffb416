/*
 * Runs the settings screen and serves as the SegAtyView that SegAtyPresenterImpl is built with.
 * onCreate creates the presenter, then initView looks up the views and init wires them. The
 * push-message switch reads and writes SharedPreferenceHelper, the share row opens a ShareSheet
 * whose button ids map to share targets, and the feedback and clear-cache rows hand off to the
 * presenter. The shareSheet field is shared by the share listener, onBackPressed and onKeyDown, so
 * a showing sheet is closed by back before the activity itself is left. The context field is set
 * only after init, which is enough because the listeners read it only when a target is clicked.
 */
package com.telnenex.onionnews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.telnenex.common.utils.ClipboardUtils;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ThirdAuth.QQ;
import com.telnenex.onionnews.ThirdAuth.SinaWeibo;
import com.telnenex.onionnews.ThirdAuth.Weixin;
import com.telnenex.onionnews.mvp.presenter.impl.SegAtyPresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.SegAtyPresenter;
import com.telnenex.onionnews.mvp.view.SegAtyView;
import com.telnenex.onionnews.ui.utils.SharedPreferenceHelper;
import com.telnenex.onionnews.ui.widget.ShSwitchView;
import com.telnenex.onionnews.ui.widget.ShareSheet;

public class SettingActivity extends BaseActivity implements SegAtyView{

    /**
     * Set at the end of onCreate and read by the share handlers when a target is clicked.
     */
    private Context context;
    private ShSwitchView switchView;
    private RelativeLayout relaShareToFriends;
    private RelativeLayout relaUserFeedback;
    private RelativeLayout relaClearCache;
    private Toolbar toolbar;
    private ShareSheet shareSheet;
    private SegAtyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The presenter receives this activity as its view, so it can call back into
        // requestActivity, toast and intentToFeedBackActivity.
        presenter = new SegAtyPresenterImpl(this);
        // Views must be looked up before init configures them, or init would dereference null
        // fields.
        initView();
        init();
        context = this;

    }
    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        switchView = (ShSwitchView) findViewById(R.id.activity_setting_switch_view);
        relaShareToFriends = (RelativeLayout) findViewById(R.id.activity_setting_rela_share_to_friends);
        relaUserFeedback = (RelativeLayout) findViewById(R.id.activity_setting_rela_user_feedback);
        relaClearCache = (RelativeLayout) findViewById(R.id.activity_setting_rela_clear_cache);

    }

    private void init(){
        // Created here so onBackPressed and onKeyDown can query it even if the share row is never
        // tapped.
        shareSheet = new ShareSheet();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        //设置开关的初始状态
        switchView.setOn(SharedPreferenceHelper.receiveMessageIsOn(this));
        // Each toggle is written to preferences at once; there is no separate save step.
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                //保存是否接收推送消息的设置
                SharedPreferenceHelper.putReceiveMessage(SettingActivity.this,isOn);
            }
        });
        //分享给好友
        relaShareToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a cleared field; normally the sheet already exists from init.
                if (shareSheet==null){
                    shareSheet = new ShareSheet();
                }
                // A fresh listener replaces the previous one on every tap of the share row.
                shareSheet.setShareSheetListener(new ShareSheet.ShareSheetListener() {
                    @Override
                    public boolean onClick(View v) {
                        // Stays true for every listed id and becomes false only in the default
                        // branch, telling the sheet whether the click was handled.
                        boolean isConslume = true;
                        switch (v.getId()){
                            case R.id.share_img_weixinfriends:
                                // The Weixin targets use the application context, while the QQ and
                                // SinaWeibo targets use the context field and this activity.
                                Weixin.getInstance(getApplicationContext()).shareToSession(Weixin.getDefaultObject());
                                break;
                            case R.id.share_img_weixin_friends_space:
                                Weixin.getInstance(getApplicationContext()).shareToTimeLine(Weixin.getDefaultObject());
                                break;
                            case R.id.share_img_qq:
                                // QQ share results come back through onActivityResult, which
                                // routes them to the QQ share listener.
                                QQ.getInstance(context).QQShareToFriends(SettingActivity.this,QQ.getDefaultQQShareObject(),false);
                                break;
                            case R.id.share_img_sina_weibo:
                                SinaWeibo.getInstance(context).share(SinaWeibo.getDefaultObject());
                                break;
                            case R.id.share_img_qq_space:
                                QQ.getInstance(context).QQShareToZone(SettingActivity.this,QQ.getDefaultQQShareObject(),false);
                                break;
                            case R.id.share_img_copylink:
                                // Copies the app name and link as one two-line text, then confirms
                                // with a toast.
                                ClipboardUtils.WriteToClipboard(context,"洋葱新闻\nhttp://fir.im/onionnews");
                                Toast.makeText(context,"复制到剪切板成功",Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.share_img_mail:
                                // ACTION_SENDTO with a bare mailto: URI limits the choice to mail
                                // apps; with none installed startActivity throws and the catch
                                // shows a toast instead.
                                Intent data=new Intent(Intent.ACTION_SENDTO);
                                data.setData(Uri.parse("mailto:"));
                                data.putExtra(Intent.EXTRA_SUBJECT, "洋葱新闻");
                                data.putExtra(Intent.EXTRA_TEXT, "http://fir.im/onionnews");
                                try {
                                    startActivity(data);
                                }catch (Exception e){
                                    Toast.makeText(context,"没有应用可以发送邮件",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.share_img_more:
                                // Closes this sheet before handing the same name and link to the
                                // sheet's generic share method.
                                shareSheet.dismiss();
                                shareSheet.MoreShareMethod("洋葱新闻","http://fir.im/onionnews");
                                break;
                            default:
                                isConslume = false;
                        }
                        return isConslume;
                    }
                });
                // Shown after the listener is set, so the first tap on a target already has a
                // handler.
                shareSheet.show(SettingActivity.this);
            }
        });

        //用户反馈
        relaUserFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter decides what happens; it can navigate through
                // intentToFeedBackActivity on this view.
                presenter.UserFeedBack();
            }
        });
        relaClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cache clearing is left entirely to the presenter; this activity only forwards
                // the tap.
                presenter.ClearCache();
            }
        });

    }


    /**
     * Lets the presenter obtain this Activity through the view interface.
     */
    @Override
    public Activity requestActivity() {
        return this;
    }

    /**
     * Short toast the presenter uses to report messages on this screen.
     */
    @Override
    public void toast(String str) {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the presenter to open FeedbackActivity with an explicit intent.
     */
    @Override
    public void intentToFeedBackActivity() {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ分享的回调请求码
        if (requestCode == 10103){
            // Only this request code is passed to the Tencent SDK with the QQ share listener;
            // super still receives every result, this one included.
            Tencent.onActivityResultData(requestCode,resultCode,data, QQ.getInstance(this).getShareListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share sheet and leaves the activity only when none is showing;
        // shareSheet is non-null after init.
        if (shareSheet.isShow()){
            shareSheet.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        // Consumes the back key's ACTION_UP while the sheet is showing by dismissing it; every
        // other key event, and back with no sheet, goes to super, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && shareSheet.isShow()){
            shareSheet.dismiss();
        }
        else {
            isConsumed = super.onKeyDown(keyCode,event);
        }
        return isConsumed;
    }
}

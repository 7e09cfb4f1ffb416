/*
 * Shows a feedback form with an optional contact field, a required feedback field and a read-only
 * device summary, and sends all three through DataGate when the send image is tapped. A wait
 * dialog stays up until the callback reports back. On success the returned message is toasted and
 * the screen closes. On failure the message is toasted and the typed text stays so the user can
 * resend.
 */
package com.telnenex.onionnews.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.onionnews.R;

/**
 * 用来提交意见和问题的Activity
 */
public class FeedbackActivity extends BaseActivity {

    private ImageView imgSend;

    private EditText etLianxi;

    private EditText etFeedback;

    private TextView tvDevice;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initView must run before init, because init reads tvDevice and imgSend and would hit
        // null fields if the order were swapped.
        initView();
        init();
    }

    private void init() {
        tvDevice.setText(getDeviceInfo());
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the feedback text is required; an empty contact field still lets the
                // request go out.
                if(isFeedbackExist()) {
                    // Held in a final local so both callback branches can dismiss the same dialog.
                    final AlertDialog dialog = new AlertDialog.Builder(FeedbackActivity.this)
                            .setView(R.layout.progress_wait).create();
                    dialog.show();
                    DataGate.getInstance(FeedbackActivity.this)
                            .postFeedback(getLianxi(), getFeedback(), getDeviceInfo(), new CallBack() {
                                @Override
                                public void OnSuccess(Object obj) {
                                    dialog.dismiss();
                                    // The callback object is cast straight to String and shown as
                                    // the message.
                                    Toast.makeText(FeedbackActivity.this,(String)obj,Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success, so a failed send leaves
                                    // the input in place for another try.
                                    finish();
                                }

                                @Override
                                public void OnFailed(Object obj) {
                                    dialog.dismiss();
                                    Toast.makeText(FeedbackActivity.this,(String)obj,Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                else{
                    etFeedback.setError("请输入反馈信息");
                }
            }
        });
    }

    /**
     * 获取设备信息
     */
    private String getDeviceInfo() {
        String brand = Build.BRAND;//手机品牌
        String model = Build.MODEL; //手机型号
        String os = Build.VERSION.RELEASE; //系统版本

        // The device string is built fresh on each call, once for display in init and again when
        // posting, so both calls give the same text.
        return "设备:" + brand + "  " + "型号:" + model + "  " + "系统:" + os + "  " + "客户端:" + getVersionName();
    }

    /**
     * 获取反馈的内容
     * @return 反馈的内容
     */
    private String getFeedback() {
        return etFeedback.getText().toString();
    }

    /**
     * 获取联系方式
     * @return 联系方式
     */
    private String getLianxi() {
        // An empty contact is sent as the literal text "null" rather than an empty string.
        return TextUtils.isEmpty(etLianxi.getText()) ? "null" : etLianxi.getText().toString();
    }

    /**
     * 反馈的内容是否存在
     * @return true if exist else false
     */
    private boolean isFeedbackExist() {
        return !TextUtils.isEmpty(etFeedback.getText());
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        etLianxi = (EditText) findViewById(R.id.ac_feedback_et_email);
        etFeedback = (EditText) findViewById(R.id.ac_feedback_et_content);
        tvDevice = (TextView) findViewById(R.id.ac_feedback_tv_device);
        imgSend = (ImageView) findViewById(R.id.ac_feedback_img_send);
    }

    /**
     * 获取客户端的版本名
     */
    private String getVersionName(){
        PackageInfo packageInfo ;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version is reported as "-1" so getDeviceInfo can
            // still build its string.
            return "-1";
        }
        return packageInfo.versionName;
    }

}

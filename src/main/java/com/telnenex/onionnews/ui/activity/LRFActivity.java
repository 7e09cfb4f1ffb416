/*
 * One screen handles login, registration and password reset using three panels in one layout: the
 * login form, a shared form for phone, code and new password, and a waiting view. Clicks go to
 * LRFPresenter, which calls back through LRFView to switch panels, titles, button text and field
 * errors. Registration and reset both start with an SMS code through VertifyMethodChoseDialog; on
 * a valid code, onVertifySuccess uses currentTask to choose between register and modifyPassword.
 * The QQ and Weibo SDK flows start here and get their results through onActivityResult.
 */
package com.telnenex.onionnews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telnenex.data.account.QQAccount;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.domain.interactor.impl.LRFInteractorImpl;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ThirdAuth.QQ;
import com.telnenex.onionnews.ThirdAuth.SinaWeibo;
import com.telnenex.onionnews.mvp.presenter.impl.LRFPresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.LRFPresenter;
import com.telnenex.onionnews.mvp.view.LRFView;
import com.telnenex.onionnews.ui.delegate.VertifyMethodChoseDialog;
import com.telnenex.onionnews.ui.utils.FindViewById;

import org.json.JSONObject;

/**
 * 登录(Login)、注册(Register)、忘记密码(Forget)界面
 * 第一页登录,第二页注册与忘记密码共用,第三页等待
 */
public class LRFActivity extends BaseActivity implements LRFView, LRFInteractorImpl.LRF_CallBack,
        VertifyMethodChoseDialog.VMCD_CallBack, View.OnClickListener {
    /**
     * 1: 登录, 2: 注册, 3: 忘记密码
     */
    public static int currentTask = 1;
    /**
     * These flags are static, so they outlive this Activity and are reset in onCreate. A false
     * value marks a request still in progress, as loginByWeibo sets while it waits for the server
     * login.
     */
    public static boolean isLoginEnd = true;
    public static boolean isRegisterEnd = true;
    public static boolean isModifyEnd = true;

    private LRFPresenter presenter;
    private Toolbar toolbar;
    private LinearLayout linearFirst;//第一页:登录
    private LinearLayout linearSecond;//第二页:注册,忘记密码
    private View viewThird;//第三页:等待
    private EditText etPhone;
    private EditText etPassword;
    private EditText etPhone2;
    private EditText etCode;
    private EditText etPassword2;
    private Button btnOk;
    private LinearLayout linearXieyi;
    private ImageView imgCheckBox;
    /**
     * Only changeCheckBoxImg flips this flag, which tracks which checkbox image is shown.
     */
    private boolean isChecked = false;
    /**
     * Only the most recently shown wait dialog is kept, and that is the one hideLoginDialog
     * dismisses.
     */
    private AlertDialog loginDialog;
    private QQ.BaseUiListener qqLoginListener;//QQ登录回调
    private QQ.BaseUiListener qqUserInfoListener;//QQ用户信息回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrf);
        // 每次打开都从登录页开始
        currentTask = 1;
        // Static fields keep their values from an earlier visit to this screen, so all three flags
        // are marked as finished again.
        isLoginEnd = true;
        isRegisterEnd = true;
        isModifyEnd = true;
        // setCallBack returns the same presenter, so this field holds the object registered with
        // this Activity; onClick and the QQ listeners rely on it.
        presenter = new LRFPresenterImpl(this).setCallBack(this);
        initView(new FindViewById<Activity, View>(this));
        initQQListener();
    }

    private void initView(FindViewById<Activity, View> finder) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);
        linearFirst = finder.fl(R.id.activity_lrf_linear_first);
        linearSecond = finder.fl(R.id.activity_lrf_linear_second);
        viewThird = findViewById(R.id.activity_lrf_linear_third);
        etPhone = finder.fe(R.id.activity_lrf_et_phone);
        etPassword = finder.fe(R.id.activity_lrf_et_password);
        etPhone2 = finder.fe(R.id.activity_lrf_et_phone2);
        etCode = finder.fe(R.id.activity_lrf_et_code);
        etPassword2 = finder.fe(R.id.activity_lrf_et_password2);
        btnOk = finder.fb(R.id.activity_lrf_btn_ok);
        linearXieyi = finder.fl(R.id.activity_lrf_linear_xieyi);
        imgCheckBox = finder.fi(R.id.activity_lrf_img_checkbox);
        finder.fb(R.id.activity_lrf_btn_login).setOnClickListener(this);
        finder.ft(R.id.activity_lrf_tv_newuser).setOnClickListener(this);
        finder.ft(R.id.activity_lrf_tv_forget).setOnClickListener(this);
        finder.fb(R.id.activity_lrf_btn_qq).setOnClickListener(this);
        finder.fb(R.id.activity_lrf_btn_weibo).setOnClickListener(this);
        finder.fb(R.id.activity_lrf_btn_code).setOnClickListener(this);
        finder.ft(R.id.activity_lrf_tv_xieyi).setOnClickListener(this);
        // The checkbox image and OK button are kept in fields because their image and text change
        // later.
        imgCheckBox.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * QQ登录:授权成功后获取用户信息,再将用户保存到服务器;任何一步失败都回到登录页
     */
    private void initQQListener() {
        // Both listeners below are inner instances of this QQ object, created with qq.new.
        QQ qq = QQ.getInstance(this);
        qqLoginListener = qq.new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                // Copies openid, access_token and expires_in from the login reply into the
                // QQAccount singleton, then asks for user info through the second listener.
                QQAccount account = QQAccount.getInstance(LRFActivity.this);
                account.openId = values.optString("openid");
                account.accessToken = values.optString("access_token");
                account.expires = values.optString("expires_in");
                // qqUserInfoListener is assigned further down in this method; it is already set
                // when this runs, because a login can only complete after a click, long after
                // initQQListener has returned.
                presenter.getQQUserInfo(qqUserInfoListener);
            }

            @Override
            public void onError(UiError e) {
                // The base handling runs first; then the presenter resets the screen, the same as
                // for every other QQ failure in both listeners.
                super.onError(e);
                presenter.loginByQQFailed();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                presenter.loginByQQFailed();
            }

            @Override
            protected void onLoginFailed() {
                presenter.loginByQQFailed();
            }
        };
        qqUserInfoListener = qq.new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                QQAccount account = QQAccount.getInstance(LRFActivity.this);
                account.nickname = values.optString("nickname");
                account.headImg = values.optString("figureurl_qq_2");
                // After the nickname and avatar URL are stored on QQAccount, the presenter saves
                // the user to the server.
                presenter.saveUserToServer();
            }

            @Override
            public void onError(UiError e) {
                super.onError(e);
                presenter.loginByQQFailed();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                presenter.loginByQQFailed();
            }

            @Override
            protected void onGetUserInfoFailed() {
                presenter.loginByQQFailed();
            }
        };
    }

    /**
     * 微博登录:第一次onSuccess只是授权成功,登录至服务器成功后才回调"登陆成功"
     */
    private void loginByWeibo() {
        // setSsoHandler binds the SSO handler to this Activity before login starts;
        // onActivityResult later forwards authorization results to that handler.
        SinaWeibo.getInstance(this).setSsoHandler(this).login(new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                // Any onSuccess value other than "登陆成功" means Weibo granted access but the server
                // login has not finished, so isLoginEnd becomes false and the wait panel replaces
                // the login panel.
                if ("登陆成功".equals(result)) {
                    isLoginEnd = true;
                    toast("授权成功");
                    IntentToMainActivity();
                } else {
                    isLoginEnd = false;
                    hideFirstPageShowThirdPage();
                }
            }

            @Override
            public void onFailed(Object errMsg) {
                // A failure at either stage marks login as finished and returns to the login
                // panel; errMsg is cast to String, so it must be a string.
                isLoginEnd = true;
                hideThirdPageShowFirstPage();
                toast((String) errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_lrf_btn_login:
                // The raw text of the first panel's fields is passed as is, empty strings
                // included.
                presenter.login(etPhone.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.activity_lrf_tv_newuser:
                presenter.newUser();
                break;
            case R.id.activity_lrf_tv_forget:
                presenter.forgetPwd();
                break;
            case R.id.activity_lrf_btn_qq:
                presenter.loginByQQ(qqLoginListener);
                break;
            case R.id.activity_lrf_btn_weibo:
                loginByWeibo();
                break;
            case R.id.activity_lrf_btn_code:
                presenter.requestVertifyCode();
                break;
            case R.id.activity_lrf_btn_ok:
                // The OK button on the second panel starts code verification through the
                // presenter.
                presenter.vertifyCode();
                break;
            case R.id.activity_lrf_img_checkbox:
                presenter.clickCheckBox();
                break;
            case R.id.activity_lrf_tv_xieyi:
                presenter.clickXieyi();
                break;
        }
    }

    /**
     * 取消SMSSDK中注册的回调
     */
    @Override
    protected void onDestroy() {
        VertifyMethodChoseDialog.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself; the presenter receives
        // currentTask and handles the step back.
        presenter.onBack(currentTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent routes any QQ result in this callback to qqLoginListener, and the same result is
        // also offered to the Weibo handler below.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        SsoHandler ssoHandler = SinaWeibo.getInstance(this).mSsoHandler;
        // The Weibo SSO handler can be null, so it is checked before the result is forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoginDialog() {
        // A new dialog is built from the progress_wait layout on each call, and the field is
        // overwritten with it.
        loginDialog = new AlertDialog.Builder(this).setView(R.layout.progress_wait).create();
        loginDialog.show();
    }

    @Override
    public void hideLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void toast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideFirstPageShowSecondPage() {
        // Each switch hides exactly one panel and shows another, so the caller must use the method
        // whose first panel is the one currently shown; otherwise two panels end up visible.
        linearFirst.setVisibility(View.GONE);
        linearSecond.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSecondPageShowThirdPage() {
        linearSecond.setVisibility(View.GONE);
        viewThird.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFirstPageShowThirdPage() {
        linearFirst.setVisibility(View.GONE);
        viewThird.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideThirdPageShowFirstPage() {
        viewThird.setVisibility(View.GONE);
        linearFirst.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSecondPageShowFirstPage() {
        linearSecond.setVisibility(View.GONE);
        linearFirst.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideThirdPageShowSecondPage() {
        viewThird.setVisibility(View.GONE);
        linearSecond.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVMCDCallBack() {
        // Registers this Activity with the dialog singleton to receive code-sending and
        // verification results.
        VertifyMethodChoseDialog.getInstance(this).setVMCD_CallBack(this);
    }

    @Override
    public void changeCurrentTask(int currentTask) {
        // Writes the static field that onBackPressed and onVertifySuccess read: 1 is login, 2 is
        // register, 3 is reset.
        LRFActivity.currentTask = currentTask;
    }

    @Override
    public void changeToolbarText(String s) {
        toolbar.setTitle(s);
    }

    @Override
    public void changeButtonText(String s) {
        btnOk.setText(s);
    }

    @Override
    public void showXieyi() {
        linearXieyi.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideXieyi() {
        linearXieyi.setVisibility(View.GONE);
    }

    @Override
    public void changeCheckBoxImg() {
        // The flag is flipped first and the image then chosen from it, so the image always matches
        // isChecked.
        isChecked = !isChecked;
        imgCheckBox.setImageResource(isChecked ? R.drawable.lrf_checkbox_chose : R.drawable.lrf_checkbox_unchose);
    }

    @Override
    public void showXieyiText() {
        new AlertDialog.Builder(this)
                .setTitle("用户协议")
                .setMessage("请遵守国家法律法规,文明发言。")
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public String tryGetPhone() {
        String phone = etPhone.getText().toString();
        // An empty login phone field gives null; otherwise the typed text is returned.
        return TextUtils.isEmpty(phone) ? null : phone;
    }

    /**
     * 为第二页填写的手机号请求验证码;SDK的结果可能立即回调,所以先设置回调
     */
    @Override
    public void showSelectVertifyCodeDialog() {
        VertifyMethodChoseDialog dialog = VertifyMethodChoseDialog.getInstance(this);
        dialog.setVMCD_CallBack(this);
        dialog.Show(requestPhone2());
    }

    /**
     * finish掉自己,在MainActivity中按返回键不会回到这里
     */
    @Override
    public void IntentToMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task and closes the
        // Activities above it, instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void setPhone(String phone) {
        // The phone goes into the second panel's field, which showSelectVertifyCodeDialog reads
        // through requestPhone2.
        etPhone2.setText(phone);
    }

    @Override
    public void setPhoneError(String msg) {
        etPhone.setError(msg);
    }

    @Override
    public void setPasswordError(String msg) {
        etPassword.setError(msg);
    }

    @Override
    public void setPhone2Error(String s) {
        etPhone2.setError(s);
    }

    @Override
    public void setPassword2Error(String s) {
        etPassword2.setError(s);
    }

    @Override
    public String requestPhone2() {
        // Unlike tryGetPhone, these getters return the text even when it is empty.
        return etPhone2.getText().toString();
    }

    @Override
    public String requestPassword2() {
        return etPassword2.getText().toString();
    }

    @Override
    public String requestCode() {
        return etCode.getText().toString();
    }

    @Override
    public Activity requestActivity() {
        return this;
    }

    @Override
    public Context requestContext() {
        // Both getters return this Activity, for callers that need an Activity or a plain Context.
        return this;
    }

    /**
     * 发送成功或失败,VertifyMethodChoseDialog已经Toast提示
     */
    @Override
    public void onSendSuccess() {
    }

    @Override
    public void onSendFailed() {
    }

    /**
     * 验证码正确:注册时注册,否则修改密码
     */
    @Override
    public void onVertifySuccess() {
        // Any task other than 2 is treated as a password change, including 1.
        if (currentTask == 2) {
            presenter.register();
        } else {
            presenter.modifyPassword();
        }
    }

    @Override
    public void onVertifyFailed() {
        // A failed code clears both in-progress flags and moves from the wait panel back to the
        // form, so the user can try again.
        isRegisterEnd = true;
        isModifyEnd = true;
        hideThirdPageShowSecondPage();
    }
}

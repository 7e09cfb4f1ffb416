/*
 * Exercises the login, register and forgotten-password screen, which switches between stacked
 * panels by visibility: the first holds login, the second the phone-and-code form, and the third
 * appears while a login request is pending. Small helpers type into fields, click by id and read
 * errors or visibility, so each test reads as a user script. Success is judged by the screen
 * starting MainActivity and finishing, plus the account fields saved in the OnionAccount shared
 * preferences. Verification codes are captured from what the server prints to standard output when
 * it sends one.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnenex.data.account.OnionAccount;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.delegate.NewsPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LRFActivityTest {
    /**
     * Kept so tearDown can drive the activity through pause, stop and destroy after each test.
     */
    private ActivityController<LRFActivity> controller;
    private LRFActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        controller = Robolectric.buildActivity(LRFActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loginSavesTheAccountAndTheMainScreenThatOpenedItShowsTheNickname() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView nickname = (TextView) main.get().findViewById(R.id.nav_header_tv_nickname);
        // The main screen is paused and stopped so it sits behind the login screen. The nickname
        // view is looked up first because that same instance is checked after the restart.
        main.pause().stop();
        login("13800000001", "onion111");
        waitForMainActivity();
        // The login screen goes back to that main screen rather than stacking a new one.
        Intent back = shadowOf(activity).getNextStartedActivity();
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the two flags ignores any other flags the intent carries, while still
        // requiring both of these to be present.
        assertEquals(flags, back.getFlags() & flags);
        // Restarting and delivering the intent through newIntent reproduces a single-top relaunch,
        // after which the header is expected to show the saved nickname.
        main.restart().newIntent(back).resume();
        assertEquals("小葱", nickname.getText().toString());
        SharedPreferences sp = activity.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("小葱", sp.getString(OnionAccount.PARAM_NICKNAME, null));
        assertTrue(sp.getBoolean(OnionAccount.PARAM_ISLOGINED, false));
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        NewsPagesTest.settle(main.get());
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        // Ten digits fail the phone check and a five-character password fails the password check;
        // both are reported as field errors.
        login("1380000000", "onion111");
        assertEquals("电话号码填写有误!!!", error(R.id.activity_lrf_et_phone));
        login("13800000001", "onion");
        assertEquals("密码填写有误", error(R.id.activity_lrf_et_password));

        // A well-formed but wrong password reaches the server: the third panel shows at once, and
        // the first returns when the failure arrives.
        login("13800000001", "onion222");
        assertTrue(shown(R.id.activity_lrf_linear_third));
        TestServer.waitFor(() -> shown(R.id.activity_lrf_linear_first));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerVerifiesTheCodeThenMakesTheAccountAndLogsIn() {
        click(R.id.activity_lrf_tv_newuser);
        // Tapping the new-user link switches the toolbar title and shows the agreement row.
        assertEquals("注册", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shown(R.id.activity_lrf_linear_xieyi));
        type(R.id.activity_lrf_et_phone2, "13900000009");
        String code = requestCode();
        type(R.id.activity_lrf_et_code, code);
        type(R.id.activity_lrf_et_password2, "secret9");
        click(R.id.activity_lrf_btn_ok);
        // The verification toast is read right after the OK click, with no wait.
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

        // Back after a successful verification submits the registration instead of leaving the
        // form. The new nickname ends with the phone's last four digits, e.g. 13900000009 gives
        // 0009.
        activity.onBackPressed();
        assertEquals("正在注册,请稍候~", ShadowToast.getTextOfLatestToast());
        waitForMainActivity();
        SharedPreferences sp = activity.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("洋葱0009", sp.getString(OnionAccount.PARAM_NICKNAME, null));
    }

    @Test
    public void registerWithAWrongCodeFails() {
        click(R.id.activity_lrf_tv_newuser);
        type(R.id.activity_lrf_et_phone2, "13900000009");
        String code = requestCode();
        // Guarantees a wrong code: whichever code arrived, the other of 0000 and 0001 is typed.
        type(R.id.activity_lrf_et_code, code.equals("0000") ? "0001" : "0000");
        type(R.id.activity_lrf_et_password2, "secret9");
        click(R.id.activity_lrf_btn_ok);
        assertEquals("验证码验证失败,请重新获取验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.activity_lrf_linear_second));
        // After the failure the form stays on the second panel, and back returns to the login
        // panel.
        activity.onBackPressed();
        assertTrue(shown(R.id.activity_lrf_linear_first));
    }

    @Test
    public void forgottenPasswordChangesItAndLogsInWithTheNewOne() {
        // The phone typed on the login panel carries over to the reset form, as the assertion
        // below checks.
        type(R.id.activity_lrf_et_phone, "13800000002");
        click(R.id.activity_lrf_tv_forget);
        assertEquals("忘记密码", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("13800000002", text(R.id.activity_lrf_et_phone2));
        String code = requestCode();
        type(R.id.activity_lrf_et_code, code);
        type(R.id.activity_lrf_et_password2, "newpass2");
        click(R.id.activity_lrf_btn_ok);
        waitForMainActivity();
        SharedPreferences sp = activity.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("老姜", sp.getString(OnionAccount.PARAM_NICKNAME, null));
        // The stored password is the new one, showing that the reset both changed it and logged in
        // with it.
        assertEquals("newpass2", sp.getString(OnionAccount.PARAM_PASSWORD, null));
    }

    @Test
    public void qqAndWeiboSignInEndInTheFailureMessageOnTheFirstPage() {
        // In this test setup neither third-party sign-in completes; both end in a failure toast
        // and leave the login panel showing.
        click(R.id.activity_lrf_btn_qq);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.activity_lrf_linear_first));

        click(R.id.activity_lrf_btn_weibo);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth exception"));
        assertTrue(shown(R.id.activity_lrf_linear_first));
    }

    @Test
    public void backReturnsFromTheFormToLoginAndFromLoginToMainActivity() {
        click(R.id.activity_lrf_tv_newuser);
        activity.onBackPressed();
        assertTrue(shown(R.id.activity_lrf_linear_first));
        assertEquals("登录", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // A second back from the login panel leaves for MainActivity.
        activity.onBackPressed();
        waitForMainActivity();
    }

    private void login(String phone, String password) {
        type(R.id.activity_lrf_et_phone, phone);
        type(R.id.activity_lrf_et_password, password);
        click(R.id.activity_lrf_btn_login);
    }

    /** Asks for a code for the form's phone; the SMS stand-in prints what the phone would receive. */
    private String requestCode() {
        String phone = text(R.id.activity_lrf_et_phone2);
        // The original stream is saved so that finally restores it even if the click throws;
        // otherwise later output would keep going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer at once, so the text is complete when
        // the click returns.
        System.setOut(new PrintStream(printed, true));
        try {
            click(R.id.activity_lrf_btn_code);
        } finally {
            System.setOut(out);
        }
        // Matches the printed message for exactly this phone after the +86 prefix and captures the
        // digits that follow, so a code sent to another number is not picked up.
        Matcher m = Pattern.compile("SMS to \\+86 " + phone + ": your verification code is (\\d+)").matcher(printed.toString());
        // On no match, the whole captured output becomes the failure message, showing what was
        // printed instead.
        assertTrue(printed.toString(), m.find());
        return m.group(1);
    }

    private void waitForMainActivity() {
        // peek leaves the intent queued, so the next line can read it again; the wait ends once
        // any activity has been started.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen must also be finishing, so it does not remain underneath MainActivity.
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String s) {
        ((EditText) activity.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error, so a missing error fails assertEquals instead
        // of throwing.
        return error == null ? null : error.toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

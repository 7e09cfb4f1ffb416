/*
 * Drives AccountActivity against the test server. It covers showing the logged-in user and their
 * contributed news, refusing edits to a QQ account, and the edit mode's cancel and ok buttons with
 * a picked or captured avatar. It also covers logout returning to MainActivity. Each test starts
 * from a reset server, no cookies, no account and an empty UploadImageTask.uploadResult, then logs
 * in through TestServer.login where needed. The displayed avatar is checked by shows, and Screens
 * supplies the image pick, capture and button lookup helpers.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.account.QQAccount;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.asyncTask.UploadImageTask;
import com.telnenex.onionnews.ui.delegate.NewsPagesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        // AsyncClient and AccountManager are obtained through getInstance, so state left by an
        // earlier test is cleared here explicitly.
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
        // uploadResult is static, so entries from another test would make the isEmpty and
        // iterator().next() checks meaningless.
        UploadImageTask.uploadResult.clear();
    }

    @Test
    public void showsTheNameAvatarAndTheUsersContributions() {
        // This account owns exactly one news item in the server data; the second login below uses
        // an account with none.
        TestServer.login(app, "13800000002", "onion222");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("老姜", ((TextView) activity.findViewById(R.id.activity_account_tv_name)).getText().toString());
        assertTrue(shows(activity.findViewById(R.id.activity_account_img_head), OnionAccount.getInstance(app).headImg));
        RecyclerView list = activity.findViewById(R.id.activity_account_recyclerview);
        // Waits until the list is shown, then gives 100 ms more so the adapter binds a row before
        // the first view holder is read.
        TestServer.waitFor(list::isShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我家洋葱学会了自己剥皮", ((TextView) row.findViewById(R.id.newscover_tv_title)).getText().toString());
        assertFalse(activity.findViewById(R.id.activity_account_progressbar).isShown());

        // A second login replaces the stored account, so a newly built activity reads the new
        // user.
        TestServer.login(app, "13800000001", "onion111");
        AccountActivity none = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestServer.waitFor(none.findViewById(R.id.activity_account_linear_nocontribute_container)::isShown);
        assertFalse(none.findViewById(R.id.activity_account_recyclerview).isShown());
    }

    @Test
    public void onlyOnionUsersMayModify() {
        // Set directly without any server call, so the modify check sees a third-party account.
        QQAccount qq = QQAccount.getInstance(app);
        qq.isLogined = true;
        qq.headImg = "http://127.0.0.1/qq.png";
        AccountManager.getInstance(app).setAccount(qq);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        // The toast appears and ok and the name field stay hidden, showing that edit mode was
        // refused.
        assertEquals("第三方用户,无法修改用户信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_account_rela_ok).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_account_et_name).getVisibility());

        // The same activity is clicked again after the login, so the check is made on each click
        // rather than when the activity is created.
        TestServer.login(app, "13800000001", "onion111");
        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_rela_ok).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_rela_cancel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_et_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_img_camera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_account_tv_name).getVisibility());
    }

    @Test
    public void cancelRestoresNameAndAvatarAndDropsThePickedOne() throws Exception {
        TestServer.login(app, "13800000001", "onion111");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        SimpleDraweeView head = activity.findViewById(R.id.activity_account_img_head);
        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        // The file is handed to Screens.pick with the camera view; the wait ends once the head
        // view stops asking for the account's stored avatar, meaning the picked image has replaced
        // it.
        File picked = Screens.jpeg(new File(app.getFilesDir(), "me.jpg"), Color.MAGENTA);
        Screens.pick(activity, activity.findViewById(R.id.activity_account_img_camera), picked);
        TestServer.waitFor(() -> !shows(head, OnionAccount.getInstance(app).headImg));
        ((EditText) activity.findViewById(R.id.activity_account_et_name)).setText("新名字");

        // Cancel must restore both the name and the stored avatar and bring the modify button
        // back.
        activity.findViewById(R.id.activity_account_rela_cancel).performClick();
        assertTrue(shows(head, OnionAccount.getInstance(app).headImg));
        TextView name = activity.findViewById(R.id.activity_account_tv_name);
        assertEquals("小葱", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_rela_modify).getVisibility());

        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        // The edit field is refilled with the saved name, not the one typed before cancel.
        assertEquals("小葱", ((EditText) activity.findViewById(R.id.activity_account_et_name)).getText().toString());
        activity.findViewById(R.id.activity_account_rela_ok).performClick();
        // A fixed sleep and idle are used because there is no event to wait for when nothing
        // should upload; an upload started here would have to fill uploadResult within that time
        // to be caught.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(UploadImageTask.uploadResult.isEmpty());
    }

    @Test
    public void okUploadsTheNewAvatarAndKeepsTheNewName() throws Exception {
        TestServer.login(app, "13800000001", "onion111");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        SimpleDraweeView head = activity.findViewById(R.id.activity_account_img_head);
        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        Screens.shoot(activity, activity.findViewById(R.id.activity_account_img_camera), Color.CYAN);
        TestServer.waitFor(() -> !shows(head, OnionAccount.getInstance(app).headImg));
        activity.findViewById(R.id.activity_account_rela_ok).performClick();
        // Modify comes back as soon as ok is pressed, before the upload finishes; the toast wait
        // covers the upload itself.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_account_rela_modify).getVisibility());
        TestServer.waitFor(() -> "图片上传完成".equals(ShadowToast.getTextOfLatestToast()));

        // The key is the local file path and the value is the uploaded URL; the bytes fetched from
        // the URL must equal the file's bytes.
        Map.Entry<String, String> upload = UploadImageTask.uploadResult.entrySet().iterator().next();
        assertTrue(Arrays.equals(Files.readAllBytes(new File(upload.getKey()).toPath()), fetch(upload.getValue())));

        activity.findViewById(R.id.activity_account_rela_modify).performClick();
        ((EditText) activity.findViewById(R.id.activity_account_et_name)).setText("新名字");
        activity.findViewById(R.id.activity_account_rela_ok).performClick();
        assertEquals("新名字", ((TextView) activity.findViewById(R.id.activity_account_tv_name)).getText().toString());
        // The new name must reach both the view and the preference file under PARAM_NICKNAME.
        assertEquals("新名字", app.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(OnionAccount.PARAM_NICKNAME, null));
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToTheMainScreenThatOpenedIt() {
        TestServer.login(app, "13800000001", "onion111");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView nickname = main.get().findViewById(R.id.nav_header_tv_nickname);
        // Paused and stopped as it would be behind the account screen, so restart and newIntent
        // later follow the real return path.
        main.pause().stop();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The logout button is located by its label text.
        Screens.button(activity.getWindow().getDecorView(), "退出登录").performClick();
        assertFalse(AccountManager.getInstance(app).isLogined());
        assertFalse(app.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(OnionAccount.PARAM_ISLOGINED, true));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Both flags must be present so the existing main instance is brought forward and receives
        // the intent instead of a new one being stacked on top.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, back.getFlags() & flags);
        assertTrue(activity.isFinishing());
        // The nickname view captured before the stop is read after main receives the intent, which
        // checks that it refreshes its header on return.
        main.restart().newIntent(back).resume();
        assertEquals("未登录", nickname.getText().toString());
        NewsPagesTest.settle(main.get());
    }

    /** Whether the view's controller asks for this image (Fresco names the request by its hash). */
    private static boolean shows(SimpleDraweeView view, String uri) {
        return view.getController().toString().contains("ImageRequest@" + Integer.toHexString(ImageRequest.fromUri(uri).hashCode()));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until it returns at least one byte or -1 at the end of the stream, so
            // the loop ends only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}

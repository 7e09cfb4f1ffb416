/*
 * Checks the main screen's navigation drawer, update check, logout and back-to-exit behaviour
 * under Robolectric. Each test resets the test server and launches MainActivity through launch.
 * tearDown settles the screen's news pages and clears the account, which AccountManager keeps
 * across tests in one process. startedBy clicks a view and reports which activity that click
 * queued, or null if it queued none.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.telnenex.data.account.AccountManager;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.delegate.NewsPagesTest;
import com.telnenex.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Assigned by launch and handed to settle in tearDown; every test here calls launch.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.reset();
    }

    @After
    public void tearDown() {
        NewsPagesTest.settle(main);
        // The account is static; a new process starts logged out.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setAccount(null);
    }

    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String startedBy(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent from the queue, so each call sees only
        // the intent from its own click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawerEntriesAndNotificationButtonStartTheirScreens() {
        launch();
        // With no account, the header shows the logged-out text and the account row opens
        // LRFActivity.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.nav_header_tv_nickname)).getText().toString());
        assertEquals("com.telnenex.onionnews.ui.activity.LRFActivity", startedBy(R.id.nav_linear_account));
        assertEquals("com.telnenex.onionnews.ui.activity.CollectionActivity", startedBy(R.id.nav_linear_myfavorite));
        assertEquals(TougaoActivity.class.getName(), startedBy(R.id.nav_linear_contribute));
        assertEquals(SettingActivity.class.getName(), startedBy(R.id.nav_linear_setting));
        assertEquals(NotificationActivity.class.getName(), startedBy(R.id.rela_notification));
        // About us is covered with the guide (AboutUsActivityTest).
    }

    @Test
    public void newVersionCheckShowsDialogOrNewestToastOrError() throws Exception {
        launch();
        // The update stand-in's latest has the app's own version code.
        main.findViewById(R.id.nav_linear_findnewversion).performClick();
        TestServer.waitFor(() -> "已经是最新版的了~~".equals(toast()));

        // Raising the served version code to 2 makes the check offer an update, shown as a dialog
        // with a size row and a changelog.
        NewsServer.setLatestVersion(2, "2.0");
        main.findViewById(R.id.nav_linear_findnewversion).performClick();
        // The wait is on the size row, so the assertions below see the dialog built from the
        // update response.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.new_version_size) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.new_version_size)).getText().toString().startsWith("应用大小: "));
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.new_version_changelog)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's posted work, so the download intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());

        // A failing server turns the check into a toast starting with the status code.
        NewsServer.setFailing(true);
        main.findViewById(R.id.nav_linear_findnewversion).performClick();
        TestServer.waitFor(() -> toast() != null && toast().startsWith("statusCode=500"));
    }

    @Test
    public void logoutClearsAccountCookiesAndHeader() {
        final Context app = RuntimeEnvironment.getApplication();
        // Logging in outside the UI stores cookies, so the empty store after logout proves that
        // logout cleared them.
        TestServer.login(app, "13800000001", "onion111");
        assertFalse(new PersistentCookieStore(app).getCookies().isEmpty());

        launch();
        TextView nickname = (TextView) main.findViewById(R.id.nav_header_tv_nickname);
        assertEquals("小葱", nickname.getText().toString());
        // Logged in, the account row opens the account screen.
        assertEquals(AccountActivity.class.getName(), startedBy(R.id.nav_linear_account));

        main.findViewById(R.id.nav_linear_logout).performClick();
        // Account, header and toast are checked right after the click with no wait.
        assertFalse(AccountManager.getInstance(main).isLogined());
        assertEquals("未登录", nickname.getText().toString());
        assertEquals("退出成功", toast());
        assertTrue(new PersistentCookieStore(main).getCookies().isEmpty());
    }

    @Test
    public void backTwiceWithinThreeSecondsExitsAndOpenDrawerTakesBackFirst() throws Exception {
        launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open immediately.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut over frames, each of which computes its scroll.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer used up the back press, so no exit hint was shown.
        assertNull(toast());

        main.onBackPressed();
        // The first back with the drawer shut only shows the press-again hint.
        assertEquals(main.getString(R.string.trymoreotexit), toast());
        assertFalse(main.isFinishing());
        // The window is measured by the wall clock.
        Thread.sleep(3100);
        // Past the three-second window, this press counts as a new first press; only the press
        // right after it exits.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

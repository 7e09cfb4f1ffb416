/*
 * Robolectric tests on SettingActivity, built fresh for each test with the test server started.
 * They check that the push switch writes its state through SharedPreferenceHelper, and that the
 * share sheet's copy-link button fills the clipboard and shows a toast. They also cover how back
 * presses treat an open sheet and that clearing the cache empties DiskCache. Whether the sheet is
 * open is judged only by whether its views can be found from the window's decor view.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.utils.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SettingActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pushSwitchStartsFromTheSettingAndAFlipIsKept() {
        // The first click leads to off and the second back to on, so the switch starts from an on
        // setting.
        View push = activity.findViewById(R.id.activity_setting_switch_view);
        push.performClick();
        assertFalse(SharedPreferenceHelper.receiveMessageIsOn(app));
        push.performClick();
        assertTrue(SharedPreferenceHelper.receiveMessageIsOn(app));
    }

    @Test
    public void sharesTheAppsTextThroughTheSheet() {
        activity.findViewById(R.id.activity_setting_rela_share_to_friends).performClick();

        sheet(R.id.share_img_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the app's name and its download link on two lines, and a toast
        // confirms the copy.
        assertEquals("洋葱新闻\nhttp://fir.im/onionnews", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制到剪切板成功", ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void backClosesAnOpenSheetFirst() {
        // With the sheet open, back closes only the sheet; the 500 ms idle gives the close time to
        // remove the sheet's views, and the activity keeps running.
        activity.findViewById(R.id.activity_setting_rela_share_to_friends).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.share_img_more));
        assertFalse(activity.isFinishing());

        View share = activity.findViewById(R.id.activity_setting_rela_share_to_friends);
        share.performClick();
        // Reopening the sheet straight after back, before any idle time, leaves it open once the
        // close has had time to run.
        activity.onBackPressed();
        share.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.share_img_more));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.share_img_more));
        // With no sheet left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheDiskCache() {
        // An entry is seeded first so the test shows that the clear button removes something that
        // was really there.
        DiskCache.getInstance().save("http://127.0.0.1/article/list", new byte[]{1, 2, 3});
        activity.findViewById(R.id.activity_setting_rela_clear_cache).performClick();
        assertNull(DiskCache.getInstance().getFile("http://127.0.0.1/article/list"));
        assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
    }

    private View sheet(int id) {
        // The assertion turns a missing sheet view into a test failure here rather than a
        // NullPointerException at the click.
        View v = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull(v);
        return v;
    }
}

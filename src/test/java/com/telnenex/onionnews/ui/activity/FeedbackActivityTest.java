/*
 * Drives the feedback screen under Robolectric against the local test server and checks both what
 * is sent and how the screen reacts. Each test starts from a reset server and a feedback activity
 * built in setUp. The first test replaces that activity with one launched from the settings row,
 * so the launching intent is exercised as well. Submissions are read back from NewsServer's
 * recorded feedback list, and an empty list shows that nothing reached the server.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        // Reset runs before every test, so each one starts from the server's initial state
        // whatever an earlier test left behind.
        TestServer.reset();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void settingsOpenFeedbackWhichSendsContactContentAndDeviceThenCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_rela_user_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        // The activity from setUp is replaced by one built from the intent the settings row
        // queued, so the screen is checked as the app would actually open it.
        activity = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        // The device line is built from Build fields plus a fixed client version. The same string
        // is expected both on screen and in the stored machineInfo field.
        String device = "设备:" + Build.BRAND + "  型号:" + Build.MODEL + "  系统:" + Build.VERSION.RELEASE + "  客户端:1.0";
        assertEquals(device, ((TextView) activity.findViewById(R.id.ac_feedback_tv_device)).getText().toString());

        ((EditText) activity.findViewById(R.id.ac_feedback_et_email)).setText("me@example.com");
        ((EditText) activity.findViewById(R.id.ac_feedback_et_content)).setText("夜间模式太亮了");
        activity.findViewById(R.id.ac_feedback_img_send).performClick();
        // Sending does not complete on the spot; the wait returns once the activity is finishing,
        // which the success path reaches after the server accepts the feedback.
        TestServer.waitFor(activity::isFinishing);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is the submission just sent, because the reset left the list empty.
        Map<String, String> kept = NewsServer.feedback().get(0);
        assertEquals("me@example.com", kept.get("contact"));
        assertEquals("夜间模式太亮了", kept.get("content"));
        assertEquals(device, kept.get("machineInfo"));
    }

    @Test
    public void emptyContentIsRefusedAndAFailureKeepsThePage() {
        EditText content = (EditText) activity.findViewById(R.id.ac_feedback_et_content);
        activity.findViewById(R.id.ac_feedback_img_send).performClick();
        // Idling the main looper lets any posted work run, so the empty list afterwards shows the
        // empty-content check stopped the send rather than leaving it pending.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入反馈信息", String.valueOf(content.getError()));
        assertTrue(NewsServer.feedback().isEmpty());

        // With the server failing, the toast carries the HTTP status, and the page stays open with
        // the typed text intact so the user can send again.
        NewsServer.setFailing(true);
        content.setText("页面打不开");
        activity.findViewById(R.id.ac_feedback_img_send).performClick();
        // This relies on no toast having been shown earlier in this test; the empty-content path
        // reported through the field error instead.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("statusCode=500"));
        assertFalse(activity.isFinishing());
        assertEquals("页面打不开", content.getText().toString());
        assertTrue(NewsServer.feedback().isEmpty());
    }
}

/*
 * Robolectric tests drive NotificationActivity against the local test server and read its two
 * ViewPager pages: comments at index 0 and likes at index 1. Each test starts and resets the
 * server and clears the session and stored account. It then builds the screen and acts on the
 * pages through clicks, a simulated pull gesture and server-side changes, switching the logged-in
 * account with TestServer.login between steps. The static helpers judge a page only by which panel
 * is visible and by the text in its TextViews, so the order of login, open and click in each test
 * decides what the pages show.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orm.SugarContext;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.onionnews.Database.SugarInit;
import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private Application app;
    private NotificationActivity activity;
    /**
     * Pages 0 and 1 of the pager, set by open(); they stay null in a test until open() runs.
     */
    private View comments;
    private View likes;

    @Before
    public void setUp() {
        TestServer.start();
        // Reset after start so posts from earlier tests, such as the extra reply in the pull-down
        // test, do not change the row counts asserted here.
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        // what MainActivity does at the app's start
        Fresco.initialize(app);
        // The two notification model classes are registered with Sugar before its context is
        // initialised.
        SugarInit.init(app, new Class[]{NotificationDianzan.class, NotificationPinglun.class});
        SugarContext.init(app);
        // Dropping the cookies and the account makes every test begin logged out, which is what
        // the first assertions of the first test expect.
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the pager has already
        // added both page views when they are fetched below.
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.notification_viewpager);
        comments = pager.getChildAt(0);
        likes = pager.getChildAt(1);
    }

    @Test
    public void asksForLoginThenListsOthersCommentsAndLikesNewestFirst() {
        open();
        assertEquals("请先登录", message(comments));
        assertEquals("请先登录", message(likes));

        TestServer.login(app, "13800000001", "onion111");
        // Logging in after open() does not reload the pages by itself; clicking the message panel
        // is the retry that triggers the load.
        comments.findViewById(R.id.notification_text_progress_rela_root).performClick();
        waitForContent(comments);
        assertEquals("[那就更划算了, 记得打包]", rows(comments, R.id.notification_tv_content).toString());
        // The original-comment column is read row by row beside the reply column, so row 0 of each
        // belongs to the same notification.
        assertEquals("[打包也是空的, 这个套餐我要了]", rows(comments, R.id.notification_tv_oComment).toString());

        likes.findViewById(R.id.notification_text_progress_rela_root).performClick();
        waitForContent(likes);
        assertEquals("[打包也是空的, 这个套餐我要了]", rows(likes, R.id.notification_tv_content).toString());

        // Row 0 is the newest like, and its background view is the click target that starts the
        // detail screen.
        recycler(likes).getChildAt(0).findViewById(R.id.notification_rela_background).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article id travels as a string extra named "id", not as a number.
        assertEquals("7", next.getStringExtra("id"));
    }

    @Test
    public void labelsSwitchPagesAndSwapColours() {
        open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.notification_viewpager);
        TextView pinglun = (TextView) activity.findViewById(R.id.notification_tv_pinglun);
        TextView dianzan = (TextView) activity.findViewById(R.id.notification_tv_dianzan);
        int white = activity.getResources().getColor(R.color.white);
        int pale = activity.getResources().getColor(R.color.activity_notification_dianzan);

        dianzan.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, dianzan.getCurrentTextColor());
        assertEquals(pale, pinglun.getCurrentTextColor());

        pinglun.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(white, pinglun.getCurrentTextColor());
        assertEquals(pale, dianzan.getCurrentTextColor());
    }

    @Test
    public void showsTheEmptyPanelWhenNothingCameYet() {
        // Logging in before open() lets both pages load at once without a retry click; this
        // account has no notifications, so the likes page shows its empty panel.
        TestServer.login(app, "13800000002", "onion222");
        open();
        TestServer.waitFor(() -> shown(likes, R.id.notification_background_nozan_linear_root)
                && !shown(comments, R.id.notification_progressbar_rela_root));
    }

    @Test
    public void pullDownAddsNewRepliesAndAFailingServerOffersRetry() {
        open();
        TestServer.login(app, "13800000001", "onion111");
        comments.findViewById(R.id.notification_text_progress_rela_root).performClick();
        waitForContent(comments);

        // The reply is posted as the other account so that it arrives as someone else's reply in
        // the first account's notifications.
        TestServer.login(app, "13800000002", "onion222");
        // A one-element array lets the anonymous callback record its result, because captured
        // locals must be effectively final; it ends up holding "ok" or the failure object.
        final Object[] done = new Object[1];
        DataGate.getInstance(app).comment2("1", "再来一份", new CallBack() {
            @Override
            public void OnSuccess(Object obj) {
                done[0] = "ok";
            }

            @Override
            public void OnFailed(Object obj) {
                done[0] = obj;
            }
        });
        TestServer.waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        // Switching back before the pull makes the refresh fetch the first account's
        // notifications.
        TestServer.login(app, "13800000001", "onion111");

        pull(comments);
        // Two earlier rows plus the new reply give 3; since the list is newest first, the new
        // reply is row 0.
        TestServer.waitFor(() -> rows(comments, R.id.notification_tv_content).size() == 3);
        assertEquals("再来一份", rows(comments, R.id.notification_tv_content).get(0));

        NewsServer.setFailing(true);
        pull(comments);
        TestServer.waitFor(() -> shown(comments, R.id.notification_text_progress_rela_root));
        // The panel text is the server's error message, a newline, then the retry prompt.
        assertEquals("server failing\n点击重试", message(comments));

        NewsServer.setFailing(false);
        comments.findViewById(R.id.notification_text_progress_rela_root).performClick();
        waitForContent(comments);
        assertEquals(3, rows(comments, R.id.notification_tv_content).size());
    }

    @Test
    public void aLostSessionShowsTheServersMessage() {
        // Clearing only the local cookies after login keeps the account but drops the session, so
        // the load is refused and the panel shows the login prompt followed by the retry line.
        TestServer.login(app, "13800000001", "onion111");
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        open();
        TestServer.waitFor(() -> shown(comments, R.id.notification_text_progress_rela_root)
                && message(comments).startsWith("请先登录"));
        assertEquals("请先登录\n点击重试", message(comments));
    }

    private static String message(View page) {
        // The visibility check runs first, so calling this on a page that shows content fails the
        // test instead of returning stale panel text.
        assertTrue(shown(page, R.id.notification_text_progress_rela_root));
        return ((TextView) page.findViewById(R.id.notification_text_progress_rela_root_tv_showtext)).getText().toString();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitForContent(View page) {
        TestServer.waitFor(() -> shown(page, R.id.notification_content_linear_root));
    }

    private static RecyclerView recycler(View page) {
        return (RecyclerView) page.findViewById(R.id.recyclerview);
    }

    /** The texts of one view in each row on screen, top first. */
    private static List<String> rows(View page, int id) {
        RecyclerView list = recycler(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** A finger dragging the list down from its top and letting go. */
    private static void pull(View page) {
        View pull = page.findViewById(R.id.pullrefresh);
        // All four events share one timestamp, and the touch moves from y 10 to 400 to 800 before
        // lifting, a 790-pixel downward drag that the tests rely on to trigger a refresh.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 400, 800};
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }
}

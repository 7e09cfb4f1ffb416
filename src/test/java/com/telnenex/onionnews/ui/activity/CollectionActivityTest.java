/*
 * Tests CollectionActivity, which lists saved news from local Sugar rows of CollectionNews
 * filtered by userId alongside the test server's collect records. Each test resets the server,
 * initialises Sugar and Fresco, and clears cookies and the account. Most tests seed one favourite
 * through keepSeedFavorite, which logs in the same phone so the local row and the server data
 * agree. openList builds the activity and lays the list out by hand so that its child rows exist.
 * The tests cover adding from the detail screen, the logged-out list, deleting, a failed delete
 * and tapping a row.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.adapter.CollectionItemAdapter;
import com.telnenex.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    /**
     * Shared with NewsDetailActivityTest so both classes log in and query as the same user.
     */
    private static final String PHONE = NewsDetailActivityTest.PHONE;

    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        NewsDetailActivityTest.initSugar(app);
        // Must run before any SimpleDraweeView is inflated.
        Fresco.initialize(app);
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
    }

    private static RecyclerView openList() {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_recyclerview);
        // Idles first so data posted during setup reaches the adapter; the measure and layout at
        // 480 by 800 pixels then create the child rows that getChildAt returns.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<CollectionNews> rows() {
        // Rows belonging to any user other than PHONE are ignored.
        return SugarQuery.Query(CollectionNews.class, new String[]{"userId"}, PHONE);
    }

    /** 小葱's favorite in the data file (article 6), kept locally as the detail screen keeps it. */
    private void keepSeedFavorite() {
        TestServer.login(app, NewsDetailActivityTest.PHONE, "onion111");
        // Arguments are id, cover, summary, tag, title and user id; the id 6 and its tag are what
        // the tap test expects in the started intent.
        new CollectionNews("6", "http://cover", "他表示不敢相信，也不敢再动。", "科技", "程序员发现代码能运行后陷入沉思", PHONE).save();
    }

    @Test
    public void newsCollectedOnTheDetailScreenIsListed() {
        TestServer.login(app, NewsDetailActivityTest.PHONE, "onion111");
        NewsDetailActivity detail = NewsDetailActivityTest.open("7", "生活").get();
        TestServer.waitFor(() -> detail.findViewById(R.id.scrollView).isShown());
        // The scroll view becomes visible once the article has loaded, so the favourite tap has
        // news to save; the local row appears asynchronously, hence the wait.
        detail.findViewById(R.id.ac_n_d_img_favorite).performClick();
        TestServer.waitFor(() -> !rows().isEmpty());

        RecyclerView list = openList();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("早餐店推出不含早餐的早餐套餐", text(row, R.id.collection_tv_title));
        assertEquals("店主称这是为了照顾不吃早餐的顾客。", text(row, R.id.collection_tv_part));
        assertEquals("生活", text(row, R.id.collection_tv_tag));
        assertTrue(((SimpleDraweeView) row.findViewById(R.id.collection_img)).hasController());
    }

    @Test
    public void loggedOutListsNothing() {
        keepSeedFavorite();
        // The local row still exists, so the empty list comes from the logged-out state rather
        // than from missing data.
        AccountManager.getInstance(app).logout();
        assertEquals(0, openList().getAdapter().getItemCount());
    }

    @Test
    public void deleteUncollectsOnTheServerAndRemovesTheRow() throws Exception {
        keepSeedFavorite();
        RecyclerView list = openList();
        list.getChildAt(0).findViewById(R.id.collection_imgbutton_delete).performClick();
        // Waits for the row to leave the adapter; the local row is removed on its own schedule and
        // gets a separate wait.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(NewsServer.collectsOf(PHONE).isEmpty());
        TestServer.waitFor(() -> rows().isEmpty());

        // After a second of looper time, an item added at position 0 may reuse the deleted row's
        // view, and it must show the delete button again and hide the progress bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((CollectionItemAdapter) list.getAdapter()).addData(new CollectionNews("7", "http://cover", "", "生活", "另一条", PHONE), 0);
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.collection_imgbutton_delete).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.collection_progressbar).getVisibility());
    }

    @Test
    public void failedDeleteBringsTheButtonBack() {
        keepSeedFavorite();
        RecyclerView list = openList();
        View row = list.getChildAt(0);
        // A failing server makes the delete fail, so the adapter item and the local row must both
        // remain.
        NewsServer.setFailing(true);
        row.findViewById(R.id.collection_imgbutton_delete).performClick();
        TestServer.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.collection_imgbutton_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.collection_progressbar).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, rows().size());
    }

    @Test
    public void tapOnARowOpensItsNews() {
        keepSeedFavorite();
        RecyclerView list = openList();
        View row = list.getChildAt(0).findViewById(R.id.collection_coll_rela);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point inside the laid-out row make a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));

        // Read from the application rather than an activity shadow, because openList does not
        // return the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra(NewsDetailActivity.NEWS_ID));
        assertEquals("科技", intent.getStringExtra(NewsDetailActivity.NEWS_TAG));
    }
}

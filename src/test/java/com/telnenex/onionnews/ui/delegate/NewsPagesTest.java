/*
 * Drives a started MainActivity under Robolectric against NewsServer: each test waits for a page's
 * RecyclerView adapter to reach an expected count, scrolls rows into view, and fakes finger drags
 * on the page's PullRefresh to reload or load more. setUp runs before every test and tearDown
 * after it, so server state and running loads do not leak between tests. The helpers run the main
 * looper after every wait so layout catches up and view holders exist before their titles are
 * read. The tests cover the two lists and their pulls, a second MainActivity, the no-network
 * panel, the toolbar title and indicator, and opening a detail.
 */
package com.telnenex.onionnews.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.activity.MainActivity;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;
import com.telnenex.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main screen's two pages (ViewPage1new: latest, ViewPage2: hottest) against the server stand-in,
 * whose data file holds 7 articles and answers 5 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {
    /**
     * Set by launch and replaced by a second launch; it stays null in a test that never launches,
     * and settle treats null as nothing to wait for.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test, because the tests change server state that later counts depend
        // on: publish adds an article and setFailing turns on errors.
        TestServer.reset();
    }

    @After
    public void tearDown() {
        // Runs even when an assertion has failed, so a page that is still loading cannot answer
        // into the next test.
        settle(main);
    }

    /**
     * Waits until both pages of a started MainActivity have finished loading. The presenters keep
     * their view in a static field, so a load still running would land in the next test's pages.
     */
    public static void settle(MainActivity main) {
        if (main == null) {
            return;
        }
        // Both views are found before the wait, so the lambda only reads visibility; a page's
        // progress bar being GONE is taken as its load having ended.
        final View latest = ViewPage1new.getInstance(main).getView().findViewById(R.id.viewpager_progress_linear);
        final View hottest = ViewPage2.getInstance(main).getView().findViewById(R.id.viewpager_progress_linear);
        TestServer.waitFor(() -> latest.getVisibility() == View.GONE && hottest.getVisibility() == View.GONE);
    }

    private void launch() {
        // setup() takes the activity through create, start, resume and visible, so both pages
        // exist and their views are attached before the test looks them up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the main looper run its frames, so layout happens. */
    private static void frame() {
        // idleFor moves the paused main looper's clock on by 100 ms and runs whatever falls due,
        // which is how a scrollToPosition or a new count reaches layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(BaseViewPage page) {
        // The id is looked up inside each page's own view, so the same id gives each page its own
        // list.
        return (RecyclerView) page.getView().findViewById(R.id.viewpager2_recyclerview);
    }

    private static void waitForCount(final RecyclerView list, final int count) {
        // This polls the adapter's count, not the laid-out rows; the frame() afterwards lets the
        // RecyclerView lay the new items out.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count);
        frame();
    }

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll to the position and call frame() first; otherwise this line throws a
        // NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.newscover_tv_title)).getText().toString();
    }

    /** A finger drag over the page's PullRefresh, by dy pixels from its middle. */
    private static void drag(BaseViewPage page, int dy) {
        View pull = page.getView().findViewById(R.id.pullrefresh);
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() / 2f;
        // Every event shares the down time t, while the event times step on by 10 ms.
        long t = SystemClock.uptimeMillis();
        // The press point, one third, two thirds, then the end, so the view sees the move in
        // steps; for example dy = 400 from y = 500 gives 500, 633.3, 766.7 and 900.
        float[] ys = {y, y + dy / 3f, y + dy * 2 / 3f, y + dy};
        for (int i = 0; i < ys.length; i++) {
            // Only the first point is a press; the other three are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
        }
        // Lifting the finger at the last point ends the gesture, at t + 50, after the last move at
        // t + 30.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void bothPagesListCoversAndPullForMore() throws Exception {
        launch();
        ViewPage1new latestPage = ViewPage1new.getInstance(main);
        ViewPage2 hottestPage = ViewPage2.getInstance(main);
        RecyclerView latest = list(latestPage);
        RecyclerView hottest = list(hottestPage);
        // Each list must hold a full first page of 5 before any of its rows is read.
        waitForCount(latest, 5);
        waitForCount(hottest, 5);
        // The parser orders each page by id, so the pages differ in which five they hold.
        latest.scrollToPosition(4);
        hottest.scrollToPosition(4);
        frame();
        // Position 4 is the last row of a first page of 5.
        assertEquals("男子排队三小时只为确认队伍很长", title(latest, 4));
        assertEquals("研究发现周一比周五更像周一", title(hottest, 4));

        // Hottest: pull down asks for page 1 again, all of it already shown; pull up brings page 2.
        hottest.scrollToPosition(0);
        frame();
        // A positive dy drags the finger down, which is the pull at the top of the list.
        drag(hottestPage, 400);
        // The wait ends on the toast rather than on a count, because this reload adds nothing and
        // the count would already be 5.
        TestServer.waitFor(() -> "没有更多新闻了~".equals(ShadowToast.getTextOfLatestToast()));
        // Still 5: the reload added no second copies of the rows already shown.
        assertEquals(5, hottest.getAdapter().getItemCount());
        hottest.scrollToPosition(4);
        frame();
        // A negative dy drags up, which from the last row asks for the next page.
        drag(hottestPage, -400);
        // 7 is the 5 already shown plus the 2 left for page 2.
        waitForCount(hottest, 7);

        // Latest: pull down at the top brings a new article in on top and ends the header.
        NewsServer.publish("新闻刚刚发生");
        latest.scrollToPosition(0);
        frame();
        drag(latestPage, 400);
        // 6 is the 5 shown before plus the article just published.
        waitForCount(latest, 6);
        assertEquals("新闻刚刚发生", title(latest, 0));
        // A scrollY of 0 means the PullRefresh has moved its header back out of sight after the
        // refresh ended.
        assertEquals(0, latestPage.getView().findViewById(R.id.pullrefresh).getScrollY());
        // Pull up at the bottom still loads page 2 below.
        latest.scrollToPosition(5);
        frame();
        // Row 5 is now the last of 6 rows, so this pull-up is at the bottom.
        drag(latestPage, -400);
        // 8 counts every article once, the 7 from before plus the published one, so rows already
        // on screen were not added again.
        waitForCount(latest, 8);
        latest.scrollToPosition(7);
        // The row at position 7 must be laid out before title() can read it.
        frame();
        assertEquals("本市宣布明天继续是星期几", title(latest, 7));
    }

    @Test
    public void pagesOfASecondMainScreenPullUpPage2() {
        launch();
        // The first activity's loads are allowed to finish before the second launch, so no late
        // answer lands in the second activity's pages.
        waitForCount(list(ViewPage1new.getInstance(main)), 5);
        settle(main);
        // launch() replaces main, so tearDown settles only this second activity.
        launch();
        ViewPage1new latestPage = ViewPage1new.getInstance(main);
        RecyclerView latest = list(latestPage);
        waitForCount(latest, 5);
        latest.scrollToPosition(4);
        frame();
        drag(latestPage, -400);
        // 7 shows that page 2 was asked for; asking for page 1 again would leave the count at 5,
        // as the hottest page showed in the first test.
        waitForCount(latest, 7);
    }

    @Test
    public void serverDownAndNothingCachedShowsNoNetworkPanelThatLoadsAgain() {
        // Turned on before launch, so even the very first loads fail and there is nothing loaded
        // to fall back on.
        NewsServer.setFailing(true);
        launch();
        ViewPage1new latestPage = ViewPage1new.getInstance(main);
        final View noNet = latestPage.getView().findViewById(R.id.viewpage2_rela_nonet);
        final View hottestNoNet = ViewPage2.getInstance(main).getView().findViewById(R.id.viewpage2_rela_nonet);
        // Both pages must show the panel, not only the one checked below.
        TestServer.waitFor(() -> noNet.getVisibility() == View.VISIBLE && hottestNoNet.getVisibility() == View.VISIBLE);
        // While the panel shows, the page's PullRefresh and the list inside it are hidden.
        assertEquals(View.GONE, latestPage.getView().findViewById(R.id.pullrefresh).getVisibility());

        NewsServer.setFailing(false);
        // The server answers normally again by now, so the retry that the click starts can load
        // page 1.
        noNet.performClick();
        waitForCount(list(latestPage), 5);
        // After a good load the panel hides again and the PullRefresh comes back.
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, latestPage.getView().findViewById(R.id.pullrefresh).getVisibility());
    }

    @Test
    public void titleAndIndicatorFollowThePager() {
        launch();
        // A frame first, so the toolbar circles have their laid-out positions before their left
        // edges are compared.
        frame();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        TextView title = (TextView) main.findViewById(R.id.main_toolbar_tv_class);
        View left = main.findViewById(R.id.main_toolbar_img_little_circle_left);
        View right = main.findViewById(R.id.main_toolbar_img_little_circle_right);
        View run = main.findViewById(R.id.main_toolbar_img_little_circle_indicator);

        pager.setCurrentItem(1);
        frame();
        assertEquals("最热", title.getText().toString());
        // The running dot counts as on the right circle when their left edges match after the page
        // change.
        assertEquals(right.getLeft(), run.getLeft());
        // Zero tolerance: the title must be fully opaque once the change has settled.
        assertEquals(1f, title.getAlpha(), 0f);

        pager.setCurrentItem(0);
        frame();
        assertEquals("最新", title.getText().toString());
        assertEquals(left.getLeft(), run.getLeft());
    }

    @Test
    public void tapOnCoverOpensItsDetail() {
        launch();
        RecyclerView latest = list(ViewPage1new.getInstance(main));
        waitForCount(latest, 5);
        // performClick runs the row's click listener; under Robolectric the started intent is
        // recorded instead of opening the activity.
        latest.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity hands back the intent the click started, so its component and
        // extras can be checked.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both extras are read as strings; they belong to the article in row 1 of the latest page.
        assertEquals("6", detail.getStringExtra("id"));
        assertEquals("科技", detail.getStringExtra("tag"));
    }
}

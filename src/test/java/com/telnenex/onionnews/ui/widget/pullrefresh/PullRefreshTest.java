/*
 * Builds a PullRefresh by hand inside a plain Activity, with a header, a content view and a
 * footer, and checks through fake drags when its header and footer tasks run and where it scrolls.
 * The CallBack reads the test's top and bottom fields, so setting them between drags opens the
 * pull at that end. The Task only counts its runs in heads and foots, which the assertions read
 * after each drag.
 */
package com.telnenex.onionnews.ui.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {
    private PullRefresh pull;
    private boolean top;
    private boolean bottom;
    private int heads;
    private int foots;

    /**
     * Half the move, then the rest, all at x = 10; dy is the whole finger travel and is positive
     * downward.
     */
    private void drag(int dy) {
        long t = SystemClock.uptimeMillis();
        float y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 2f, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** A pull runs its task only at an end the CallBack allows, only past the holder's height, and once until it ends. */
    @Test
    public void pullRunsTaskOnlyWhereAllowedFarEnoughAndOnceUntilEnded() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With null attributes the view is built in code with its defaults.
        pull = new PullRefresh(activity, null);
        FrameLayout header = new FrameLayout(activity);
        FrameLayout footer = new FrameLayout(activity);
        // Children go in as header, content, footer; UseAll below gets them by reference, the
        // content as child 1.
        pull.addView(header);
        pull.addView(new View(activity));
        pull.addView(footer);
        pull.UseAll(new PullRefresh.CallBack() {
            @Override
            public boolean CanPullDown() {
                return top;
            }

            @Override
            public boolean CanPullUp() {
                return bottom;
            }
        }, header, pull.getChildAt(1), footer, new SimpleHeaderHolder(activity), new SimpleFooterHolder(activity), new PullRefresh.Task() {
            @Override
            public void HeaderTask() {
                heads++;
            }

            @Override
            public void FooterTask() {
                foots++;
            }
        });
        activity.setContentView(pull);
        // Running the main looper lays the view out, so header.getHeight() and footer.getHeight()
        // hold real sizes for the drags below.
        shadowOf(Looper.getMainLooper()).idle();

        drag(400);
        drag(-400);
        // Neither end allows a pull yet, so drags in both directions run nothing.
        assertEquals(0, heads + foots);

        top = true;
        // A drag of exactly the header's height is not enough: no task runs and scrollY goes back
        // to 0.
        drag(header.getHeight());
        assertEquals(0, heads);
        assertEquals(0, pull.getScrollY());
        drag(400);
        assertEquals(1, heads);
        // While the header task runs, the view stays scrolled up by the header's height, a
        // negative scrollY, so the header stays in sight.
        assertEquals(-header.getHeight(), pull.getScrollY());
        // A second pull while the task still runs does not start it again.
        drag(400);
        assertEquals(1, heads);
        // Ending the header as failed also scrolls back to 0 and lets the next pull run the task
        // again.
        pull.headerEndFailed();
        assertEquals(0, pull.getScrollY());
        drag(400);
        assertEquals(2, heads);
        pull.headerEndSuccess();

        bottom = true;
        drag(-400);
        assertEquals(1, foots);
        // The footer is kept in sight by a positive scrollY equal to its height.
        assertEquals(footer.getHeight(), pull.getScrollY());
        pull.footerEndSuccess();
        assertEquals(0, pull.getScrollY());
    }
}

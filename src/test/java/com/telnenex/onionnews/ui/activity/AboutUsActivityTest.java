/*
 * Checks the first-run guide flow. A launch from the launcher intent shows the four-page guide,
 * and its button finishes the guide and starts MainActivity. A second launch then goes straight to
 * MainActivity, while the drawer's about-us entry opens the guide again without skipping it. The
 * second launch depends on state the first click leaves behind, so these steps must stay in this
 * order within one test.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.ui.delegate.NewsPagesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void setUp() {
        // reset calls start itself, so no separate start is needed.
        TestServer.reset();
    }

    /** The manifest's launcher intent, resolved as the home screen does. */
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static ViewPager guidePager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.activity_about_us_viewpager);
    }

    @Test
    public void guideOnFirstLaunchOnlyThenMainAndAgainFromDrawer() {
        Intent launch = launcherIntent();
        assertEquals(AboutUsActivity.class.getName(), launch.getComponent().getClassName());
        AboutUsActivity first = Robolectric.buildActivity(AboutUsActivity.class, launch).setup().get();
        // Not finishing, so a first launch keeps the guide on screen.
        assertFalse(first.isFinishing());
        assertEquals(4, guidePager(first).getAdapter().getCount());
        // Index 3 is the last of the four pages.
        guidePager(first).setCurrentItem(3, false);
        first.findViewById(R.id.about_us_04_tv_clickinto).performClick();
        assertTrue(first.isFinishing());
        Intent toMain = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        AboutUsActivity next = Robolectric.buildActivity(AboutUsActivity.class, launcherIntent()).setup().get();
        // Finishing at once, with main as the next start, shows the earlier click was remembered
        // across activity instances.
        assertTrue(next.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.nav_linear_aboutus).performClick();
        Intent toGuide = shadowOf(main).getNextStartedActivity();
        AboutUsActivity again = Robolectric.buildActivity(AboutUsActivity.class, toGuide).setup().get();
        // Opened from the drawer, the guide stays even though it has already been seen once.
        assertFalse(again.isFinishing());
        assertEquals(4, guidePager(again).getAdapter().getCount());
        NewsPagesTest.settle(main);
    }
}

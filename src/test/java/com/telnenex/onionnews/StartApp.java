/*
 * Drives the app end to end under Robolectric with native graphics. It starts the test news server
 * and resolves the manifest's launcher activity, then steps through every page of the guide pager
 * and taps the guide's button into the activity it starts. From there it visits the two news pages
 * and opens the drawer. Every step is reported through print, which writes to the console and to
 * the shared writer out, and screens are captured by screenshot, which renders the decor view to a
 * PNG in DIR. out is opened in start before run and closed in finally, so print and screenshot may
 * only be called from inside run.
 */
package com.telnenex.onionnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnenex.onionnews.ui.delegate.ViewPage1new;
import com.telnenex.onionnews.ui.delegate.ViewPage2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (not part of the test run): starts the server stand-in, launches the app as the
 * launcher does, walks the first-run guide into the main screen, writes what each screen shows to
 * target/start/screens.txt and a screenshot of each screen to target/start/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Resolved against the JVM's working directory; start creates it with mkdirs if it is absent.
     */
    private static final File DIR = new File("target/start");
    private PrintWriter out;

    @Test
    public void start() throws Exception {
        // Must come before anything loads TABLE, because TestServer.start compares TABLE.HOST with
        // the server address it has just set.
        TestServer.start();
        DIR.mkdirs();
        // Needs DIR to exist, hence mkdirs first; the file is truncated on every run.
        out = new PrintWriter(new File(DIR, "screens.txt"), "UTF-8");
        try {
            run();
        } finally {
            out.close();
        }
    }

    private void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the resolved intent rather than named in code, so the walk
        // follows whatever activity the manifest declares as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views can be
        // looked up immediately.
        Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
        print("launcher: " + launcher.getSimpleName() + " (server stand-in at " + System.getProperty("onion.host") + ")");
        ViewPager pages = (ViewPager) guide.findViewById(R.id.activity_about_us_viewpager);
        // setCurrentItem with smoothScroll false jumps straight to the page, and 300 ms of frames
        // lets it lay out before capture; four pages give guide-1.png to guide-4.png.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            frames(300);
            print("guide page " + (i + 1) + "/" + pages.getAdapter().getCount());
            screenshot(guide, "guide-" + (i + 1));
        }
        // The click only records the start request, because Robolectric does not launch it; the
        // intent is read back with getNextStartedActivity and built by hand.
        guide.findViewById(R.id.about_us_04_tv_clickinto).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        print("guide button opened " + main.getClass().getSimpleName());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Each list is looked up inside its own page delegate's view, because both pages use the
        // id viewpager2_recyclerview and a search from main would return only the first match.
        RecyclerView[] lists = {
                (RecyclerView) ViewPage1new.getInstance(main).getView().findViewById(R.id.viewpager2_recyclerview),
                (RecyclerView) ViewPage2.getInstance(main).getView().findViewById(R.id.viewpager2_recyclerview)};
        for (int page = 0; page < lists.length; page++) {
            final RecyclerView list = lists[page];
            pager.setCurrentItem(page, false);
            // Idles the looper until the server's news has reached the adapter, and fails after
            // about 10 s; the 1500 ms that follow let rows lay out and cover images arrive.
            TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
            frames(1500);
            print("main page " + (page + 1) + ": " + ((TextView) main.findViewById(R.id.main_toolbar_tv_class)).getText());
            // Only attached children are printed, which means the rows laid out on screen, not
            // every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                print("  " + ((TextView) row.findViewById(R.id.newscover_tv_title)).getText()
                        + "  (" + ((TextView) row.findViewById(R.id.newscover_tv_time)).getText() + ")");
            }
            screenshot(main, "main-" + (page + 1));
        }

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // animate false opens the drawer at once, so the screenshot shows it fully open.
        drawer.openDrawer(GravityCompat.START, false);
        frames(300);
        print("drawer: " + ((TextView) main.findViewById(R.id.nav_header_tv_nickname)).getText());
        screenshot(main, "drawer");
    }

    private void print(String line) {
        System.out.println(line);
        out.println(line);
    }

    /** Runs the main looper for the given time, so layout, images and frames come through. */
    private static void frames(long millis) throws InterruptedException {
        // Sleeps in real time as well as advancing the looper clock, in 100 ms steps, so work on
        // other threads has time to post back; 300 gives three steps, and any value from 1 to 100
        // still gives one.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, which follows the 360 by 640 dp xhdpi qualifiers; a
        // decor that has not been laid out would have zero size, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(DIR, name + ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        print("  screenshot " + file.getPath());
    }
}

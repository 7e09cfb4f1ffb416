/*
 * Tests the submission screen TougaoActivity end to end against the test server. They cover the
 * notice shown when logged out and the order of the send checks. They follow the upload of the
 * cover and inline pictures before the article, the anonymous toggle that carries over to later
 * screens, the back-key discard dialog and draft restore on recreate. The body is a LinearLayout
 * that starts with one EditText, and each added picture appends two views (the picture, then a new
 * EditText), so n pictures give 2n+1 children with the texts at even indices. Pictures come in
 * through Screens.pick and Screens.shoot.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenex.data.account.AccountManager;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.onionnews.asyncTask.UploadImageTask;
import com.telnenex.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TougaoActivityTest {
    /**
     * The same number logs in and later selects this account's articles on the server.
     */
    private static final String PHONE = "13800000001";
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
        // uploadResult is static, so it is cleared here; otherwise the count of three uploads in
        // the send test would include earlier tests' uploads.
        UploadImageTask.uploadResult.clear();
        // A new process starts with real-name posting.
        ReflectionHelpers.setStaticField(TougaoActivity.class, "ifniming", false);
        // The directory is not created here; Screens.jpeg creates it on its first file.
        dir = new File(app.getFilesDir(), "pictures");
    }

    @Test
    public void loggedOutTheNoticeClosesTheScreen() {
        TougaoActivity activity = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A logged-out screen opens a notice at once, and its positive button closes the screen.
        assertEquals("你还未登录,不能投稿", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendChecksCoverThenTitleThenText() throws Exception {
        TestServer.login(app, PHONE, "onion111");
        TougaoActivity activity = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        View send = activity.findViewById(R.id.ac_tougao_img_send);
        send.performClick();
        assertEquals("请选择一个封面图片", ShadowToast.getTextOfLatestToast());
        Screens.shoot(activity, activity.findViewById(R.id.ac_tougao_tv_addNewsCover), Color.RED);
        // The cover loads asynchronously; the add-cover label being GONE is the sign that it has
        // loaded.
        waitForCover(activity);
        send.performClick();
        assertEquals("请输入新闻的标题", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ac_tougao_et_title)).setText("标题");
        send.performClick();
        assertEquals("请输入新闻的信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendUploadsImagesThenTheTextAndTheServerHoldsTheArticle() throws Exception {
        TestServer.login(app, PHONE, "onion111");
        // The server may already hold articles for this account, so the new article is counted
        // relative to this figure.
        int before = NewsServer.articlesOf(PHONE).size();
        TougaoActivity activity = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.ac_tougao_linear_newscontainer);
        Screens.pick(activity, activity.findViewById(R.id.ac_tougao_tv_addNewsCover), Screens.jpeg(new File(dir, "cover.jpg"), Color.RED));
        waitForCover(activity);
        ((EditText) activity.findViewById(R.id.ac_tougao_et_title)).setText("洋葱投稿");
        ((EditText) container.getChildAt(0)).setText("开头");
        Screens.pick(activity, activity.findViewById(R.id.ac_tougao_img_selectpicture), Screens.jpeg(new File(dir, "a.jpg"), Color.GREEN));
        // The first picture adds a picture view and a new EditText, taking the children from 1 to
        // 3.
        TestServer.waitFor(() -> container.getChildCount() == 3);
        ((EditText) container.getChildAt(2)).setText("中间");
        Screens.shoot(activity, activity.findViewById(R.id.ac_tougao_img_selectpicture), Color.BLUE);
        // The photo adds two more views, taking the children from 3 to 5, so the last text sits at
        // index 4.
        TestServer.waitFor(() -> container.getChildCount() == 5);
        ((EditText) container.getChildAt(4)).setText("结尾");

        activity.findViewById(R.id.ac_tougao_img_send).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("投稿完毕", ShadowToast.getTextOfLatestToast());
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the upload progress dialog with its number bar, and it has been
        // dismissed by the time the screen finishes.
        assertTrue(progress.findViewById(R.id.numberbar1) != null && !progress.isShowing());

        List<JSONObject> articles = NewsServer.articlesOf(PHONE);
        assertEquals(before + 1, articles.size());
        JSONObject article = articles.get(articles.size() - 1);
        assertEquals("洋葱投稿", article.getString("title"));
        // Three uploads are expected: the cover and the two pictures in the body.
        assertEquals(3, UploadImageTask.uploadResult.size());
        String cover = article.getString("coverImg");
        assertEquals(200, status(cover));
        String content = article.getString("content");
        // Splitting on the image markup alternates text and URL. For example, text block, image
        // u1, text block, image u2, text block yields five parts, with the text blocks at indices
        // 0, 2 and 4 and the URLs at 1 and 3.
        String[] parts = content.split("<img href=\"|\"></img>");
        assertEquals("<text>开头</text>", parts[0]);
        assertEquals("<text>中间</text>", parts[2]);
        assertEquals("<text>结尾</text>", parts[4]);
        assertTrue(UploadImageTask.uploadResult.containsValue(parts[1]) && UploadImageTask.uploadResult.containsValue(parts[3]));
        // Each picture and the cover must have its own uploaded URL.
        assertTrue(!parts[1].equals(parts[3]) && !parts[1].equals(cover) && !parts[3].equals(cover));
        assertEquals(200, status(parts[1]));

        // Posting under the real name uses the account's name as author, and a new article starts
        // unaudited.
        assertEquals("小葱", article.getString("author"));
        assertFalse(article.getBoolean("audited"));

        // Anonymous: the toggle's icon follows the choice, and the next screen starts from it.
        TougaoActivity second = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        ImageView niming = second.findViewById(R.id.ac_tougao_img_ifniming);
        // The icon is compared by pixels because the view holds a freshly decoded bitmap, not the
        // same drawable object.
        assertTrue(showsIcon(niming, R.drawable.onion_design_niming_unchose));
        niming.performClick();
        assertTrue(showsIcon(niming, R.drawable.onion_design_niming_chose));
        Screens.pick(second, second.findViewById(R.id.ac_tougao_tv_addNewsCover), Screens.jpeg(new File(dir, "cover2.jpg"), Color.RED));
        waitForCover(second);
        ((EditText) second.findViewById(R.id.ac_tougao_et_title)).setText("匿名投稿");
        ((EditText) ((LinearLayout) second.findViewById(R.id.ac_tougao_linear_newscontainer)).getChildAt(0)).setText("内容");
        second.findViewById(R.id.ac_tougao_img_send).performClick();
        TestServer.waitFor(() -> second.isFinishing());
        articles = NewsServer.articlesOf(PHONE);
        // With the toggle on, the server records the anonymous author name instead of the
        // account's name.
        assertEquals("匿名者", articles.get(articles.size() - 1).getString("author"));
        TougaoActivity third = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        // The choice lives in the static flag, so a later screen opens with the chosen icon.
        assertTrue(showsIcon(third.findViewById(R.id.ac_tougao_img_ifniming), R.drawable.onion_design_niming_chose));
    }

    private static boolean showsIcon(ImageView view, int icon) {
        // This assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), icon);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void backWithInputAsksToDiscard() {
        TestServer.login(app, PHONE, "onion111");
        TougaoActivity activity = Robolectric.buildActivity(TougaoActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.ac_tougao_et_title)).setText("写了一半");
        // A key down and key up pair through dispatchKeyEvent is used here, where the first check
        // calls onKeyDown directly.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要放弃你已经输入的信息吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsTheDraft() throws Exception {
        TestServer.login(app, PHONE, "onion111");
        ActivityController<TougaoActivity> controller = Robolectric.buildActivity(TougaoActivity.class).setup();
        TougaoActivity activity = controller.get();
        LinearLayout container = activity.findViewById(R.id.ac_tougao_linear_newscontainer);
        Screens.pick(activity, activity.findViewById(R.id.ac_tougao_tv_addNewsCover), Screens.jpeg(new File(dir, "cover.jpg"), Color.RED));
        waitForCover(activity);
        ((EditText) activity.findViewById(R.id.ac_tougao_et_title)).setText("草稿");
        ((EditText) container.getChildAt(0)).setText("第一段");
        Screens.pick(activity, activity.findViewById(R.id.ac_tougao_img_selectpicture), Screens.jpeg(new File(dir, "a.jpg"), Color.GREEN));
        TestServer.waitFor(() -> container.getChildCount() == 3);
        ((EditText) container.getChildAt(2)).setText("图下的字");

        // recreate() destroys this instance and builds a new one from its saved state, so all
        // views below come from the new activity.
        controller.recreate();
        TougaoActivity again = controller.get();
        LinearLayout restored = again.findViewById(R.id.ac_tougao_linear_newscontainer);
        // The picture and cover are reloaded asynchronously, so the restored layout is awaited
        // before the texts are read.
        TestServer.waitFor(() -> restored.getChildCount() == 3 && again.findViewById(R.id.ac_tougao_tv_addNewsCover).getVisibility() == View.GONE);
        // Running the looper lets posted text restores reach the EditTexts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("草稿", ((EditText) again.findViewById(R.id.ac_tougao_et_title)).getText().toString());
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.ac_tougao_linear_newscoverimage)).getChildCount());
        assertEquals("第一段", ((EditText) restored.getChildAt(0)).getText().toString());
        assertEquals("图下的字", ((EditText) restored.getChildAt(2)).getText().toString());
    }

    @Test
    public void aRecreatedDraftSkipsOnlyAnImageThatIsGone() throws Exception {
        TestServer.login(app, PHONE, "onion111");
        ActivityController<TougaoActivity> controller = Robolectric.buildActivity(TougaoActivity.class).setup();
        TougaoActivity activity = controller.get();
        LinearLayout container = activity.findViewById(R.id.ac_tougao_linear_newscontainer);
        for (String text : new String[]{"A", "B"}) {
            Screens.pick(activity, activity.findViewById(R.id.ac_tougao_img_selectpicture), Screens.jpeg(new File(dir, text + ".jpg"), Color.GREEN));
            // Each pick adds two views, so the loop goes from 1 to 3 to 5 children, and each text
            // goes in the last child: index 2 for A, then 4 for B.
            int views = container.getChildCount() + 2;
            TestServer.waitFor(() -> container.getChildCount() == views);
            ((EditText) container.getChildAt(views - 1)).setText(text);
        }
        // The private list holds the picture paths in the order they were added, so index 0 is the
        // A picture.
        List<String> paths = ReflectionHelpers.getField(activity, "imagePathLists");
        assertTrue(new File(paths.get(0)).delete());

        controller.recreate();
        LinearLayout restored = controller.get().findViewById(R.id.ac_tougao_linear_newscontainer);
        TestServer.waitFor(() -> restored.getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", ((EditText) restored.getChildAt(2)).getText().toString());
    }

    private static void waitForCover(TougaoActivity activity) {
        TestServer.waitFor(() -> activity.findViewById(R.id.ac_tougao_tv_addNewsCover).getVisibility() == View.GONE);
    }

    private static int status(String url) throws Exception {
        // Opening the URL sends a GET to where the upload was stored; the response code shows
        // whether the file is served, and the connection is closed in the finally block.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}

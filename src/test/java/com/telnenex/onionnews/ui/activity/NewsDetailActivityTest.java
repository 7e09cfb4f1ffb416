/*
 * Covers the news detail screen end to end: loading article 7 with its content blocks and
 * comments, retry after failure, commenting, replying, liking, collecting, sharing and back
 * handling. Each test resets the server, sets up the Sugar tables, empties the cookie store, logs
 * out and clears the disk cache, so no cached detail or login carries over. open builds the
 * activity from an id and tag intent, and openLoaded also waits until the scroll view shows.
 * Helpers find a comment row by its text, its nested reply container, and whether a like icon is
 * in the liked state. Results are checked on screen and in the server's recorded state or the
 * local database.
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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orm.SugarContext;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.model.JsonParser.NewsDetailParser;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.onionnews.Database.SugarInit;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.TestServer;
import com.telnenex.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /**
     * Account used by every logged-in test; the server's collection list is also looked up by it.
     */
    static final String PHONE = "13800000001";

    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The tables are registered before anything queries them, including the SugarQuery calls
        // in the collection test.
        initSugar(app);
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
        // An empty disk cache keeps a detail fetched in one test from serving another; the cache
        // test fills it on purpose.
        DiskCache.getInstance().clearAll();
    }

    /** As MainActivity does before anything touches the tables. */
    static void initSugar(Context context) {
        SugarInit.init(context, new Class[]{CollectionNews.class, NotificationDianzan.class, NotificationPinglun.class});
        SugarContext.init(context);
    }

    /**
     * Static and package-level so other tests can open a detail screen the same way; setup runs
     * the activity through to resumed.
     */
    static ActivityController<NewsDetailActivity> open(String id, String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.NEWS_ID, id).putExtra(NewsDetailActivity.NEWS_TAG, tag);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
    }

    private static NewsDetailActivity openLoaded(String id, String tag) {
        NewsDetailActivity activity = open(id, tag).get();
        // The scroll view stays hidden until the detail loads; the failure test relies on that as
        // well.
        TestServer.waitFor(() -> activity.findViewById(R.id.scrollView).isShown());
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View commentWith(NewsDetailActivity activity, String content) {
        ViewGroup replies = activity.findViewById(R.id.linear_reply_container);
        // Scans only top-level comments; replies are nested one level down and are reached through
        // repliesOf.
        for (int i = 0; i < replies.getChildCount(); i++) {
            if (text(replies.getChildAt(i), R.id.news_detail_comment_tv_content).equals(content)) {
                return replies.getChildAt(i);
            }
        }
        // Throws instead of returning null, so a missing comment fails with the text that was
        // sought.
        throw new AssertionError("no comment " + content);
    }

    private static ViewGroup repliesOf(View comment) {
        return comment.findViewById(R.id.news_detail_comment_linear_otherreplyer_comment_this_comment);
    }

    private static void send(NewsDetailActivity activity, String comment) {
        ((EditText) activity.findViewById(R.id.comment_et)).setText(comment);
        activity.findViewById(R.id.comment_rela_ok).performClick();
    }

    private static void waitForToast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean liked(View image) {
        ImageView view = (ImageView) image;
        // Both conditions are required: the icon shows exactly the likeChose bitmap and is no
        // longer clickable.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(NewsDetailActivity.likeChose)
                && !view.isClickable();
    }

    @Test
    public void opensNewsWithContentBlocksAndCommentsWithReplies() {
        NewsDetailActivity activity = openLoaded("7", "生活");

        assertEquals("早餐店推出不含早餐的早餐套餐", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("洋葱编辑部", text(activity.getWindow().getDecorView(), R.id.tv_author));
        assertEquals("2016-03-07 06:30:00", text(activity.getWindow().getDecorView(), R.id.tv_time));
        // The tag view's text is read through its mText field by reflection.
        assertEquals("生活", ReflectionHelpers.getField(activity.findViewById(R.id.detail_triangleTag), "mText"));
        assertTrue(((SimpleDraweeView) activity.findViewById(R.id.img_cover)).hasController());
        LinearLayout content = activity.findViewById(R.id.linear_content_container);
        // Two blocks in server order: a text block first, then an image with its caption.
        assertEquals(2, content.getChildCount());
        assertEquals("店主称这是为了照顾不吃早餐的顾客。", text(content.getChildAt(0), R.id.detail_text));
        assertEquals("新套餐", text(content.getChildAt(1), R.id.detail_image_des));

        // The header says five while only two top-level rows appear; the three replies nested
        // under the first comment make up the rest (2 + 3 = 5).
        assertEquals("5条评论", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        ViewGroup replies = activity.findViewById(R.id.linear_reply_container);
        assertEquals(2, replies.getChildCount());
        // The question comment sits at index 0; the other comment is found by its text rather than
        // by position.
        assertEquals("价格怎么算", text(replies.getChildAt(0), R.id.news_detail_comment_tv_content));
        View first = commentWith(activity, "这个套餐我要了");
        // Its reply count of 3 matches the three rows nested under it.
        assertEquals("3", text(first, R.id.news_detail_comment_tv_comment_count));
        assertEquals("记得打包", text(repliesOf(first).getChildAt(0), R.id.news_detail_comment_tv_content));
        assertEquals(3, repliesOf(first).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ac_detail_i_p_linear).getVisibility());
    }

    @Test
    public void failingServerShowsTryAgainWhoseTapLoadsAgain() {
        // A failing server hides the content and shows the try-again view; tapping it after
        // recovery loads the article again and hides that view.
        NewsServer.setFailing(true);
        NewsDetailActivity activity = open("7", "生活").get();
        View tryAgain = activity.findViewById(R.id.rela_tryagain);
        TestServer.waitFor(tryAgain::isShown);
        assertFalse(activity.findViewById(R.id.scrollView).isShown());

        NewsServer.setFailing(false);
        tryAgain.performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.scrollView).isShown());
        assertFalse(tryAgain.isShown());
        assertEquals("早餐店推出不含早餐的早餐套餐", text(activity.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void cachedDetailWithoutCachedCommentsShowsTryAgainWhenTheServerFails() {
        final Object[] cached = new Object[1];
        // Fetches article 7 through DataGate first to populate the cache. The callback records
        // either outcome, so the wait below ends whichever way the fetch goes.
        DataGate.getInstance(app).getNewsDetail("7", true, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                cached[0] = data;
            }

            @Override
            public void OnFailed(Object error) {
                cached[0] = "failed";
            }
        });
        TestServer.waitFor(() -> cached[0] != null);
        NewsServer.setFailing(true);
        NewsDetailActivity activity = open("7", "生活").get();
        // With only a cached detail and a failing server, the screen still falls back to the
        // try-again view.
        TestServer.waitFor(activity.findViewById(R.id.rela_tryagain)::isShown);
    }

    @Test
    public void commentOnTheArticleGoesOnTopAndCountsUp() {
        TestServer.login(app, PHONE, "onion111");
        NewsDetailActivity activity = openLoaded("7", "生活");
        activity.findViewById(R.id.ac_n_d_img_comment).performClick();
        // When logged in, the comment button opens the input panel.
        assertTrue(activity.findViewById(R.id.comment_linear_root).isShown());

        send(activity, "早餐也要排队");
        waitForToast("评论成功");
        ViewGroup replies = activity.findViewById(R.id.linear_reply_container);
        assertEquals("早餐也要排队", text(replies.getChildAt(0), R.id.news_detail_comment_tv_content));
        assertEquals("小葱", text(replies.getChildAt(0), R.id.news_detail_comment_tv_initiator_nickname));
        // The count goes from five to six, and the input panel closes after the post.
        assertEquals("6条评论", text(activity.getWindow().getDecorView(), R.id.tv_comment_count));
        assertFalse(activity.findViewById(R.id.comment_linear_root).isShown());
    }

    @Test
    public void commentNeedsLoginAndText() {
        NewsDetailActivity activity = openLoaded("7", "生活");
        activity.findViewById(R.id.ac_n_d_img_comment).performClick();
        // When logged out, the button only toasts and the panel stays closed.
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.comment_linear_root).isShown());

        TestServer.login(app, PHONE, "onion111");
        activity.findViewById(R.id.ac_n_d_img_comment).performClick();
        // Spaces alone count as empty: the send is refused and the OK button is still shown.
        send(activity, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.comment_rela_ok).isShown());
    }

    @Test
    public void replyToACommentAndToAReplyShowUnderTheComment() {
        TestServer.login(app, PHONE, "onion111");
        NewsDetailActivity activity = openLoaded("7", "生活");
        View comment = commentWith(activity, "价格怎么算");
        comment.findViewById(R.id.news_detail_comment_img_comment).performClick();
        // Replying to a comment puts its author in the hint, and the posted reply appears under
        // that comment with an @name prefix.
        assertEquals("@老姜", ((EditText) activity.findViewById(R.id.comment_et)).getHint().toString());
        send(activity, "免费");
        // The wait is on the reply container growing from zero to one; the comment's count then
        // reads 1.
        TestServer.waitFor(() -> repliesOf(comment).getChildCount() == 1);
        assertEquals("@老姜: 免费", text(repliesOf(comment).getChildAt(0), R.id.news_detail_comment_tv_content));
        assertEquals("1", text(comment, R.id.news_detail_comment_tv_comment_count));

        View first = commentWith(activity, "这个套餐我要了");
        // Index 2 is the third existing reply. Replying to it adds a fourth row at index 0 of the
        // same container and raises that reply's own count from nothing to 1.
        View reply = repliesOf(first).getChildAt(2);
        reply.findViewById(R.id.news_detail_comment_img_comment).performClick();
        send(activity, "确实");
        TestServer.waitFor(() -> repliesOf(first).getChildCount() == 4);
        assertEquals("@老姜: 确实", text(repliesOf(first).getChildAt(0), R.id.news_detail_comment_tv_content));
        assertEquals("1", text(reply, R.id.news_detail_comment_tv_commentthis_count));
    }

    @Test
    public void likesOfACommentAReplyAndTheArticleAreKeptByTheServer() {
        TestServer.login(app, PHONE, "onion111");
        NewsDetailActivity activity = openLoaded("7", "生活");
        View comment = commentWith(activity, "价格怎么算");
        View reply = repliesOf(commentWith(activity, "这个套餐我要了")).getChildAt(0);
        comment.findViewById(R.id.news_detail_comment_img_zan).performClick();
        // Each like is confirmed by its counter reaching 1 before the next click, so the three
        // requests never overlap.
        TestServer.waitFor(() -> text(comment, R.id.news_detail_comment_tv_zan_count).equals("1"));
        reply.findViewById(R.id.news_detail_comment_img_zan).performClick();
        TestServer.waitFor(() -> text(reply, R.id.news_detail_comment_tv_zan_count).equals("1"));
        activity.findViewById(R.id.ac_n_d_img_like).performClick();
        TestServer.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.ac_n_d_tv_praiseNum).equals("1"));
        assertTrue(liked(comment.findViewById(R.id.news_detail_comment_img_zan)));
        assertTrue(liked(reply.findViewById(R.id.news_detail_comment_img_zan)));
        assertTrue(liked(activity.findViewById(R.id.ac_n_d_img_like)));

        // A second screen for the same article shows the likes again, so the state comes from the
        // server and not from the first screen's views.
        NewsDetailActivity again = openLoaded("7", "生活");
        assertTrue(liked(commentWith(again, "价格怎么算").findViewById(R.id.news_detail_comment_img_zan)));
        assertTrue(liked(repliesOf(commentWith(again, "这个套餐我要了")).getChildAt(0).findViewById(R.id.news_detail_comment_img_zan)));
        assertTrue(liked(again.findViewById(R.id.ac_n_d_img_like)));
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.ac_n_d_tv_praiseNum));
    }

    @Test
    public void praisedAndCollectedFlagsSentAsFalseReadAsFalse() throws Exception {
        // org.json takes single quotes too
        String rest = "'createDate':'2016-03-07 06:30:00','headImg':'h.png','name':'n','praiseNum':0,'isPraised':false";
        NewsDetail detail = NewsDetailParser.parser(new JSONObject(
                "{'author':'a','content':'c','coverImg':'c.png','id':'7','title':'t','isCollected':false," + rest + "}"));
        Comment comment = Comment.parser(new JSONObject(
                "{'id':'1','commentNum':1,'content':'c'," + rest + ",'recomment':[{'id':'2','commentNum':0,'content':'r'," + rest + "}]}"));
        // Explicit false values must parse to false on the article, the comment and its single
        // reply.
        assertFalse(detail.isPraised);
        assertFalse(detail.isCollected);
        assertFalse(comment.isPraised);
        assertEquals(1, comment.recomment.size());
        assertFalse(comment.recomment.get(0).isPraised);
    }

    @Test
    public void collectSavesTheRowAndUncollectRemovesIt() throws Exception {
        TestServer.login(app, PHONE, "onion111");
        NewsDetailActivity activity = openLoaded("7", "生活");
        View favorite = activity.findViewById(R.id.ac_n_d_img_favorite);
        favorite.performClick();
        waitForToast("收藏成功");
        // Collecting is recorded on the server under the phone, and locally as a CollectionNews
        // row whose part is the first text block.
        assertTrue(NewsServer.collectsOf(PHONE).contains(7));
        CollectionNews row = SugarQuery.Query(CollectionNews.class, new String[]{"userId", "articleId"}, PHONE, "7").get(0);
        assertEquals("早餐店推出不含早餐的早餐套餐", row.title);
        assertEquals("生活", row.tag);
        assertEquals("店主称这是为了照顾不吃早餐的顾客。", row.part);

        favorite.performClick();
        waitForToast("删除成功!");
        assertFalse(NewsServer.collectsOf(PHONE).contains(7));
        // The local row is removed asynchronously, so the query is repeated until no row remains
        // for this user.
        TestServer.waitFor(() -> SugarQuery.Query(CollectionNews.class, new String[]{"userId"}, PHONE).isEmpty());
    }

    @Test
    public void shareSheetEntries() {
        NewsDetailActivity activity = openLoaded("7", "生活");
        shadowOf(activity).clickMenuItem(R.id.news_detail_share);
        // The sheet's buttons are found from the window's decor view.
        View sheet = activity.getWindow().getDecorView();

        sheet.findViewById(R.id.share_img_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the title and the default source URL on separate lines.
        assertEquals("早餐店推出不含早餐的早餐套餐\n" + NewsDetail.DEFAULT_SOURCE_URL,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet.findViewById(R.id.share_img_mail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // With activity checking on, the mail intent resolves to no activity and a toast is shown
        // instead; checking is turned off again for the remaining entries.
        shadowOf(app).checkActivities(true);
        sheet.findViewById(R.id.share_img_mail).performClick();
        assertEquals("没有应用可以发送邮件", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        sheet.findViewById(R.id.share_img_qq).performClick();
        // The QQ share fails asynchronously, the Weibo entry toasts at once, and the WeChat entry
        // starts no activity.
        waitForToast("分享失败");
        sheet.findViewById(R.id.share_img_sina_weibo).performClick();
        assertEquals("新浪微博客户端没有安装，无法分享", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.share_img_weixinfriends).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        sheet.findViewById(R.id.share_img_more).performClick();
        // Advancing the main looper by a second lets delayed work run before the wait for the
        // started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The started intent may be a chooser that wraps the send intent in EXTRA_INTENT, or the
        // send intent itself; in both cases the send intent is what gets checked.
        Intent send = more.getParcelableExtra(Intent.EXTRA_INTENT) != null ? more.getParcelableExtra(Intent.EXTRA_INTENT) : more;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("早餐店推出不含早餐的早餐套餐\n" + NewsDetail.DEFAULT_SOURCE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheSheetThenTheCommentPanelThenTheScreen() {
        TestServer.login(app, PHONE, "onion111");
        NewsDetailActivity activity = openLoaded("7", "生活");
        activity.findViewById(R.id.ac_n_d_img_comment).performClick();
        shadowOf(activity).clickMenuItem(R.id.news_detail_share);
        View sheet = activity.getWindow().getDecorView().findViewById(R.id.share_linear_container);
        assertNotNull(sheet);

        // Back closes the share sheet first; the comment panel opened before it stays visible.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.share_linear_container));
        assertTrue(activity.findViewById(R.id.comment_linear_root).isShown());

        activity.onBackPressed();
        // The second back closes the comment panel without finishing the screen.
        assertFalse(activity.findViewById(R.id.comment_linear_root).isShown());
        assertFalse(activity.isFinishing());

        // Only once both are closed does back finish the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

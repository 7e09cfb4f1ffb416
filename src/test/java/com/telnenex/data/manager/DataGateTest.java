package com.telnenex.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.model.JsonParser.NewsCommentParser;
import com.telnenex.model.JsonParser.NewsCoverParser;
import com.telnenex.model.JsonParser.NewsDetailParser;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsCover;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.onionnews.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DataGateTest {
    private Application app;
    private DataGate gate;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        AsyncClient.getInstance(app).clearLocalCookieStore(app);
        AccountManager.getInstance(app).setAccount(null);
        DiskCache.getInstance().clearAll();
        gate = DataGate.getInstance(app);
    }

    @Test
    public void listsPagesNewestFirstAndHotestByLikes() throws Exception {
        assertEquals("[7, 6, 5, 4, 3]", ids(NewsCoverParser.parserJson(array(call(cb -> gate.getNewData(1, true, cb))))));
        assertEquals("[2, 1]", ids(NewsCoverParser.parserJson(array(call(cb -> gate.getNewData(2, true, cb))))));
        JSONArray hot = array(call(cb -> gate.getNewsesPage(TABLE.NEWS_HOTEST_PAGE + 1, true, cb)));
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < hot.length(); i++) order.add(hot.getJSONObject(i).getInt("id"));
        assertEquals("[2, 5, 3, 7, 6]", order.toString());
    }

    @Test
    public void detailAndCommentsParseWithTheSessionUsersMarks() throws Exception {
        NewsDetail detail = NewsDetailParser.parser(new JSONObject(text(call(cb -> gate.getNewsDetail("6", true, cb)))));
        assertFalse(detail.isCollected);
        assertTrue(detail.content.contains("<img href=\"" + TABLE.NEWS_IMAGE_URL + "pic2.png\">"));

        List<Comment> comments = NewsCommentParser.parser(new JSONArray(text(call(cb -> gate.getNewsComment("7", true, cb)))));
        assertEquals("2", comments.get(0).comment1Id);
        Comment first = comments.get(1);
        assertEquals("这个套餐我要了", first.content);
        assertEquals(1, first.praiseNum);
        assertEquals("那就更划算了", first.recomment.get(2).content);

        TestServer.login(app, "13800000001", "onion111");
        assertTrue(NewsDetailParser.parser(new JSONObject(text(call(cb -> gate.getNewsDetail("6", true, cb))))).isCollected);
        assertTrue(NewsDetailParser.parser(new JSONObject(text(call(cb -> gate.getNewsDetail("2", true, cb))))).isPraised);
    }

    @Test
    public void commentAfterLoginPassesTheRandomStringCheckAndIsListed() throws Exception {
        TestServer.login(app, "13800000002", "onion222");
        Object[] result = call(cb -> gate.comment("5", "好文章 & more", cb));
        assertEquals("ok", result[0]);
        List<Comment> comments = NewsCommentParser.parser(new JSONArray(text(call(cb -> gate.getNewsComment("5", true, cb)))));
        assertEquals("好文章 & more", comments.get(0).content);
        assertEquals(result[1], comments.get(0).comment1Id);
    }

    @Test
    public void commentWithoutServerSessionIsRefused() throws Exception {
        OnionAccount account = OnionAccount.getInstance(app);
        account.isLogined = true;
        AccountManager.getInstance(app).setAccount(account);
        Object[] result = call(cb -> gate.comment("5", "no session", cb));
        assertEquals("failed", result[0]);
        assertEquals("请先登录", result[1]);
        assertEquals(0, new JSONArray(text(call(cb -> gate.getNewsComment("5", true, cb)))).length());
    }

    @Test
    public void readsNewsFromDiskCacheAfterTheServerStops() throws Exception {
        String online = text(call(cb -> gate.getNewsDetail("4", true, cb)));
        TestServer.server().stop();
        try {
            assertEquals(online, text(call(cb -> gate.getNewsDetail("4", true, cb))));
            assertEquals("failed", call(cb -> gate.getNewsDetail("3", true, cb))[0]);
        } finally {
            TestServer.server().restart();
        }
    }

    /** Runs a DataGate call and waits for its callback: {"ok" or "failed", value}. */
    private static Object[] call(Consumer<CallBack> request) {
        final Object[] result = new Object[2];
        request.accept(new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                if (result[0] == null) { result[1] = data; result[0] = "ok"; }
            }

            @Override
            public void OnFailed(Object error) {
                if (result[0] == null) { result[1] = error; result[0] = "failed"; }
            }
        });
        TestServer.waitFor(() -> result[0] != null);
        return result;
    }

    private static String text(Object[] result) {
        assertEquals("ok", result[0]);
        return ByteUtils.byteToString((byte[]) result[1]);
    }

    private static JSONArray array(Object[] result) throws Exception {
        return new JSONArray(text(result));
    }

    private static String ids(List<NewsCover> covers) {
        List<String> ids = new ArrayList<>();
        for (NewsCover c : covers) ids.add(c.uid);
        return ids.toString().replace("\"", "");
    }
}

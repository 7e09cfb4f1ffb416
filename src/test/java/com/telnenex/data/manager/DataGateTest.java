/*
 * Robolectric tests of DataGate, UserDataGate and ThirdAuth against a local test server. setUp
 * resets the server, cookies, current account and disk cache, so each test starts logged out with
 * nothing cached. The call helper turns each asynchronous request into a blocking one that keeps
 * only the first callback, and text reads a successful byte[] reply as a String.
 */
package com.telnenex.data.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.account.QQAccount;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.data.auth.ThirdAuth;
import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.model.entity.OnionUser;
import com.telnenex.onionnews.TestServer;
import com.telnenex.stubserver.NewsServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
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
    public void commentWithoutServerSessionIsRefused() throws Exception {
        OnionAccount account = OnionAccount.getInstance(app);
        // Marked as logged in locally only; the server has no session, so the comment must be
        // refused.
        account.isLogined = true;
        AccountManager.getInstance(app).setAccount(account);
        Object[] result = call(cb -> gate.comment("5", "no session", cb));
        assertEquals("failed", result[0]);
        assertEquals("请先登录", result[1]);
        // The refused comment was not stored: the comment list for the article is empty.
        assertEquals(0, new JSONArray(text(call(cb -> gate.getNewsComment("5", true, cb)))).length());
    }

    @Test
    public void readsNewsFromDiskCacheAfterTheServerStops() throws Exception {
        // The first fetch fills the disk cache with the reply bytes.
        String online = text(call(cb -> gate.getNewsDetail("4", true, cb)));
        NewsServer.stop();
        try {
            assertEquals(online, text(call(cb -> gate.getNewsDetail("4", true, cb))));
            // An article that was never fetched has no cached copy, so the call fails.
            assertEquals("failed", call(cb -> gate.getNewsDetail("3", true, cb))[0]);
        } finally {
            // Restarted in finally so that later tests still reach the server.
            NewsServer.restart();
        }
    }

    @Test
    public void randomStringReplyThatIsNotJsonFailsOnceAndGoesNoFurther() throws Exception {
        TestServer.login(app, "13800000001", "onion111");
        // Makes the server answer with a body that is not JSON.
        NewsServer.setGarbling(true);
        List<Object> calls = new ArrayList<>();
        gate.comment("5", "hi", new CallBack() {
            @Override
            public void OnSuccess(Object data) { calls.add(data); }

            @Override
            public void OnFailed(Object error) { calls.add(error); }
        });
        TestServer.waitFor(() -> !calls.isEmpty());
        // About half a second of idling the main looper gives any second callback time to arrive
        // before the list is checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one failure, carrying the raw body after the JSONERROR: prefix.
        assertEquals(Arrays.asList("JSONERROR:<html>busy</html>"), calls);
    }

    @Test
    public void unCollectingAnArticleNotCollectedFails() {
        TestServer.login(app, "13800000001", "onion111");
        Object[] result = call(cb -> gate.unCollectArticle("5", cb));
        assertEquals("failed", result[0]);
        assertEquals("未收藏该文章", result[1]);
    }

    @Test
    public void qqLoginStoresTheNicknameAsGiven() {
        QQAccount qq = QQAccount.getInstance(app);
        // Spaces, an ampersand and a plus are characters that form or URL encoding could alter on
        // the way.
        qq.nickname = "小 葱 & Co+1";
        qq.headImg = "http://qq.example/qzapp/A1B2C3D4/100";
        qq.openId = "A1B2C3D4";
        Object[] result = call(cb -> ThirdAuth.Login(qq, app, new AuthFinish() {
            @Override
            public void onSuccess(Object r) { cb.OnSuccess(r); }

            @Override
            public void onFailed(Object e) { cb.OnFailed(e); }
        }));
        assertEquals("ok", result[0]);
        OnionUser user = new OnionUser("nickname", "", "", "null");
        // Reads the profile back into user, whose fields must match what the login sent.
        assertEquals("ok", call(cb -> UserDataGate.getUserInfo(app, user, cb))[0]);
        assertEquals(qq.nickname, user.nickname);
        assertEquals(qq.headImg, user.photolink);
    }

    /** Runs a DataGate call and waits for its callback: {"ok" or "failed", value}. */
    private static Object[] call(Consumer<CallBack> request) {
        final Object[] result = new Object[2];
        request.accept(new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                // Only the first callback counts; the value is stored before the status because
                // waitFor watches the status.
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
        // A successful reply is expected to be a byte array.
        return ByteUtils.byteToString((byte[]) result[1]);
    }
}

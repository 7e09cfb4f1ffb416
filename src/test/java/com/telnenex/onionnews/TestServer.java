/*
 * Wraps NewsServer for Robolectric tests. start launches the server and points the app's host
 * properties at its loopback address, and reset restores its data. waitFor polls a condition while
 * pumping the main looper, and login performs a real login followed by a profile fetch before it
 * stores the account. Every helper is static and the class cannot be instantiated. Anything that
 * makes network calls depends on start having set the properties before TABLE is initialised.
 */
package com.telnenex.onionnews;

import android.content.Context;

import com.telnenex.common.TABLE;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.data.auth.OnionAuth;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.UserDataGate;
import com.telnenex.model.entity.OnionUser;
import com.telnenex.stubserver.NewsServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The news server stand-in for tests. Call start() first (in @Before), before anything loads
 * com.telnenex.common.TABLE. Statics live in Robolectric's sandbox class loader, so one server
 * serves all test classes of that sandbox; reset() gives the data file's state back.
 */
public class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in (once; later calls keep its port) and points onion.host and onion.fir.host at it. */
    public static void start() {
        try {
            // A bind failure is rethrown unchecked, so callers in @Before need no throws clause.
            NewsServer.start(NewsServer.getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String address = "127.0.0.1:" + NewsServer.getPort();
        System.setProperty("onion.host", address);
        System.setProperty("onion.fir.host", address);
        // Referencing TABLE here loads it after the properties are set; if it was loaded earlier,
        // HOST already holds another value and every request would go elsewhere, so the mismatch
        // fails at once.
        if (!TABLE.HOST.equals(address))
            throw new IllegalStateException("TABLE was loaded before TestServer.start(): its HOST is " + TABLE.HOST);
    }

    /** Data back to the data file, sessions cleared, not failing, running. */
    public static void reset() {
        // Calls start itself, so reset alone is enough in a test's setup.
        start();
        try {
            NewsServer.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sleeps a little and idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before checking so callbacks already posted can run; a condition that is
            // already true returns without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so one last check still runs once 10 s
            // have passed.
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs a user in through OnionAuth, takes his profile through UserDataGate and stores the account, as the login screen does. */
    public static void login(Context context, String phone, String password) {
        // A one-element array lets the anonymous callbacks hand a result to the lambda: null means
        // pending, "ok" means success, and anything else is the error, which then appears in the
        // assertEquals failure.
        final Object[] done = new Object[1];
        OnionAuth.Login(phone, password, context, new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                done[0] = "ok";
            }

            @Override
            public void onFailed(Object errMsg) {
                done[0] = errMsg;
            }
        });
        waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        // After getUserInfo succeeds, nickname and photolink are read back from this object into
        // the account, so the account gets whatever the call leaves in it.
        final OnionUser user = new OnionUser("nickname", password, phone, "null");
        // Cleared so the second wait does not see the login's "ok".
        done[0] = null;
        UserDataGate.getUserInfo(context, user, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                done[0] = "ok";
            }

            @Override
            public void OnFailed(Object error) {
                done[0] = error;
            }
        });
        waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        OnionAccount account = OnionAccount.getInstance(context);
        account.isLogined = true;
        account.nickname = user.nickname;
        account.phone = phone;
        account.password = password;
        account.headImg = user.photolink;
        // The account is both saved and set on AccountManager; tests read it back through
        // OnionAccount.getInstance and the preference file.
        account.saveAllData();
        AccountManager.getInstance(context).setAccount(account);
    }
}

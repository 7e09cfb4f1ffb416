package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.data.auth.OnionAuth;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.UserDataGate;
import com.telnenex.model.entity.OnionUser;
import com.telnenex.onionnews.TestServer;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the submission and account tests share: a logged-in seed user and pictures picked through the ActionSheet. */
class Screens {

    /** Logs in through OnionAuth and stores the account as the login screen does. */
    static void login(Context context, String phone, String password) {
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
        TestServer.waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        final OnionUser user = new OnionUser("nickname", password, phone, "null");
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
        TestServer.waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        OnionAccount account = OnionAccount.getInstance(context);
        account.isLogined = true;
        account.nickname = user.nickname;
        account.phone = phone;
        account.password = password;
        account.headImg = user.photolink;
        account.saveAllData();
        AccountManager.getInstance(context).setAccount(account);
    }

    /** A JPEG of one colour, made under the given directory. */
    static File jpeg(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Clicks the view (opening an ActionSheet), then the sheet's button with this title. */
    static void sheet(View opener, String title) {
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        button(sheet.getWindow().getDecorView(), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the file from the gallery: the sheet's second button, then the picker's result. */
    static void pick(Activity activity, View opener, File file) {
        sheet(opener, "从相册选择");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Takes a photo: the sheet's first button, then the camera writes its picture where it was asked to. */
    static File shoot(Activity activity, View opener, int color) throws IOException {
        sheet(opener, "拍照");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = jpeg(new File(output.getPath()), color);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        return photo;
    }

    static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

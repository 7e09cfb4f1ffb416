/*
 * Builds small JPEG files and drives the ActionSheet picture flow for activity tests. sheet()
 * clicks the opener, runs the main looper so the dialog exists, searches the dialog's view tree
 * depth-first for the button with the given title and clicks it. pick() and shoot() then take the
 * intent the activity started for a result and hand back a result the way the gallery or camera
 * would. Each helper consumes the next started-for-result intent, so the sheet click must be what
 * started it.
 */
package com.telnenex.onionnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the submission and account tests share: pictures picked through the ActionSheet. */
class Screens {

    /** A JPEG of one colour, made under the given directory. */
    static File jpeg(File file, int color) throws IOException {
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        file.getParentFile().mkdirs();
        // A 64 by 48 bitmap filled with one colour keeps the file small; it is written at JPEG
        // quality 90.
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
        // Running queued main-thread work first lets the dialog shown by the click become the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // button() returns null for an unknown title, so a wrong title ends in a
        // NullPointerException here.
        button(sheet.getWindow().getDecorView(), title).performClick();
        // A second run of the looper lets the button's posted work finish, such as dismissing the
        // sheet and starting the picker or camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the file from the gallery: the sheet's second button, then the picker's result. */
    static void pick(Activity activity, View opener, File file) {
        sheet(opener, "从相册选择");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // This confirms that the gallery button started a GET_CONTENT request rather than the
        // camera.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The result carries a file Uri for the chosen picture, the same shape a gallery pick
        // returns.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Takes a photo: the sheet's first button, then the camera writes its picture where it was asked to. */
    static File shoot(Activity activity, View opener, int color) throws IOException {
        sheet(opener, "拍照");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The camera request names its output location in EXTRA_OUTPUT; the photo is written to
        // that path before the result is delivered. The result has no data Intent, so the activity
        // must read the picture from the path it chose.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = jpeg(new File(output.getPath()), color);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        return photo;
    }

    static Button button(View root, String text) {
        // Matching needs exactly the same button text. The search is depth-first in child order,
        // returns the first match and returns null when the tree holds none.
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

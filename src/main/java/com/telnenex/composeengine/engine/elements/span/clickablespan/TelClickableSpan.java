/*
 * Phone-number span that, on tap, opens the dialer with the number filled in but not yet called,
 * since it uses ACTION_DIAL and not a direct call. Its styling comes from linkColor and
 * isUnderLine, set by the constructors.
 */
package com.telnenex.composeengine.engine.elements.span.clickablespan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述:
 * 电话的clickablespan，点击之后会转入到dialer之中
 */

public class TelClickableSpan extends ClickableSpan {
    private Context context ;
    private String tel ;
    private boolean isUnderLine = true ;//默认是有下划线的
    private int linkColor = Color.parseColor("#009688");


    /**
     * Unlike the other constructors, this one takes tel last, after the style arguments, so it
     * sets both the underline flag and the colour at once.
     */
    public TelClickableSpan(Context context,boolean isUnderLine,int linkColor,String tel) {
        this.context = context;
        this.isUnderLine = isUnderLine;
        this.linkColor = linkColor;
        this.tel = tel ;
    }

    public TelClickableSpan(String tel, Context context) {
        this.tel = tel;
        this.context = context;
    }

    public TelClickableSpan(String tel, Context context, int linkColor) {
        this.context = context;
        this.tel = tel;
        this.linkColor = linkColor;
    }

    public TelClickableSpan(String tel, Context context, boolean isUnderLine) {
        this.context = context;
        this.isUnderLine = isUnderLine;
        this.tel = tel;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(View widget) {
        // Builds "tel:" plus the number unchanged, e.g. "tel:10086"; spaces or dashes in tel pass
        // through as given.
        Uri uri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_DIAL,uri
        );
        // A device with no dialer throws ActivityNotFoundException here, which is caught so the
        // click is ignored.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can take it: the tap does nothing
        }
    }
}

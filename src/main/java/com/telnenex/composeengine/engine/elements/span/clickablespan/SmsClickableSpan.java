/*
 * Span that opens an SMS composer addressed to tel with sms_body prefilled, styled by linkColor
 * and isUnderLine. A missing messaging app is tolerated: the tap simply does nothing.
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

public class SmsClickableSpan extends ClickableSpan {
    private Context context ;
    private String tel ;//发送短信的电话号码
    private boolean isUnderLine = true ;//默认是有下划线的
    private int linkColor = Color.parseColor("#009688");
    /**
     * Text placed into the composer through the "sms_body" extra; it may be null, in which case
     * the extra is put as null.
     */
    private String sms_body ;

    public SmsClickableSpan(Context context, String tel,String sms_body) {
        this.context = context;
        this.tel = tel;
        this.sms_body = sms_body ;
    }

    public SmsClickableSpan(Context context, String tel,String sms_body,int linkColor) {
        this.context = context;
        this.tel = tel ;
        this.sms_body = sms_body ;
        this.linkColor = linkColor;
    }

    public SmsClickableSpan(Context context, String tel,String sms_body, boolean isUnderLine) {
        this.context = context;
        this.tel = tel ;
        this.sms_body = sms_body ;
        this.isUnderLine = isUnderLine;
    }

    public SmsClickableSpan(Context context, String tel,String sms_body, boolean isUnderLine, int linkColor) {
        this.context = context;
        this.isUnderLine = isUnderLine;
        this.linkColor = linkColor;
        this.sms_body = sms_body ;
        this.tel = tel ;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(View widget) {
        // The "smsto:" scheme plus the raw number forms the recipient URI; for example, tel
        // "10086" gives "smsto:10086". No chooser is used here, unlike the href and email spans.
        Uri uri = Uri.parse("smsto:" + tel);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" is the extra key that SMS composers read for prefilled text.
        intent.putExtra("sms_body", sms_body);
        // If no activity handles ACTION_SENDTO for this URI, the exception is caught and the tap
        // has no effect.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can take it: the tap does nothing
        }
    }
}

/*
 * Underlined, coloured link text that, when tapped, offers to send a plain-text message carrying a
 * fixed body to one recipient address. The constructors only choose the recipient, the body and
 * whether to override the underline flag or the colour. updateDrawState applies these styles each
 * time the span is drawn, and onClick builds the send request.
 */
package com.telnenex.composeengine.engine.elements.span.clickablespan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述:
 * 邮件的clickablespan
 */

public class EmailClickableSpan extends ClickableSpan {
    private Context context ;
    private boolean isUnderLine = true ;//默认是有下划线的
    /**
     * Default link colour; constructors that take an int colour replace it, and the others keep
     * this value.
     */
    private int linkColor = Color.parseColor("#009688");
    private String emailBody ;//要发送的邮件内容
    private String toEmail;
    public static final String CHOSETITLE = "选择一个应用";

    public EmailClickableSpan(Context context, String toEmail,String emailBody) {
        this.toEmail = toEmail;
        this.context = context;
        this.emailBody = emailBody;
    }

    public EmailClickableSpan(Context context,String toEmail, String emailBody, int linkColor) {
        this.context = context;
        this.emailBody = emailBody;
        this.linkColor = linkColor;
        this.toEmail = toEmail;
    }

    public EmailClickableSpan(Context context,String toEmail, String emailBody, boolean isUnderLine) {
        this.toEmail = toEmail;
        this.context = context;
        this.emailBody = emailBody;
        this.isUnderLine = isUnderLine;
    }

    public EmailClickableSpan(Context context,String toEmail, String emailBody, boolean isUnderLine, int linkColor) {
        this.context = context;
        this.emailBody = emailBody;
        this.isUnderLine = isUnderLine;
        this.linkColor = linkColor;
        this.toEmail = toEmail;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(View widget) {
        // ACTION_SEND with type "text/plain" lets any app that accepts shared plain text handle
        // the message, not only mail clients.
        Intent i = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipients
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toEmail});
        i.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        i.setType("text/plain");
        Intent chooser = Intent.createChooser(i,CHOSETITLE);
        // If an activity resolves for the bare intent, the chooser titled CHOSETITLE is shown.
        // Otherwise the bare intent is still tried, and the ActivityNotFoundException it may throw
        // is swallowed, so a tap never crashes the view.
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }else {
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no app can take it: the tap does nothing
            }
        }
    }
}

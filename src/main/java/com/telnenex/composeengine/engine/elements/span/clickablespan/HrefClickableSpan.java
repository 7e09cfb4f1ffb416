/*
 * Link span for an arbitrary href. It draws in linkColor, underlined unless the constructor turns
 * that off, and on tap opens the parsed URI with ACTION_VIEW. The constructors differ only in
 * which of the underline flag and colour they override.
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
 * href类型的clickspan，多用于链接
 */

public class HrefClickableSpan extends ClickableSpan {
    private Context context ;
    private boolean isUnderLine = true ;//默认是有下划线的
    /**
     * Shared default colour; only the int-taking constructors change it.
     */
    private int linkColor = Color.parseColor("#009688");
    private String href ;
    public static final String CHOSETITLE = "选择一个应用";

    public HrefClickableSpan(String href,Context context) {
        this.href = href ;
        this.context = context;
    }

    public HrefClickableSpan(String href,Context context,int linkColor) {
        this.href = href ;
        this.context = context;
        this.linkColor = linkColor;
    }

    public HrefClickableSpan(String href,Context context, boolean isUnderLine) {
        this.href = href ;
        this.context = context;
        this.isUnderLine = isUnderLine;
    }

    public HrefClickableSpan(String href,Context context, boolean isUnderLine, int linkColor) {
        this.href = href ;
        this.context = context;
        this.isUnderLine = isUnderLine;
        this.linkColor = linkColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(View widget) {
        // Uri.parse does not validate; a malformed href still yields a Uri, and only intent
        // resolution decides whether anything opens it.
        Uri u = Uri.parse(href);
        Intent i = new Intent(Intent.ACTION_VIEW, u);
        Intent chooser = Intent.createChooser(i,CHOSETITLE);
        // With a resolving handler, the chooser titled CHOSETITLE is shown. Without one, a direct
        // start is attempted and any ActivityNotFoundException is discarded, so the tap ends
        // silently.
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

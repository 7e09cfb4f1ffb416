/*
 * Link span that draws its text underlined in a fixed colour. When tapped, it opens the stored
 * href with an ACTION_VIEW intent, through a chooser when some app can handle it.
 */
package com.telnenex.onionnews.compose.span;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 该类相当于是对ClickableSpan的封装
 */
public class HrefClickSpan extends ClickableSpan {
    private boolean isUnderLine = true;// 是否有下划线
    private String href;//链接地址
    private Context context;
    private int linkColor = Color.parseColor("#009688");

    public HrefClickSpan(String url,Context context) {
        this.href =url;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super skips ClickableSpan's default link colour, so linkColor is used
        // instead.
        ds.setColor(linkColor);    // 设置文字颜色
        ds.setUnderlineText(isUnderLine); // 设置下划线，true有，false没有
    }

    public static final String CHOSETITLE = "选择一个应用";
    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(href);
        System.out.println("href:"+href);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        Intent choser = Intent.createChooser(intent, CHOSETITLE);
        // resolveActivity checks the plain intent, not the chooser. If nothing resolves, the
        // direct start below is tried and the ActivityNotFoundException it throws is swallowed.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(choser);
        }else {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app can take it: the tap does nothing
            }
        }
    }

}

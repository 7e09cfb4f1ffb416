/*
 * Draws a pill-shaped on/off switch and toggles it on click. setOn only changes the state and
 * redraws, while performClick toggles and then notifies the listener, so code that sets the state
 * never triggers the callback.
 */
package com.telnenex.onionnews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件:点击切换开/关,只有用户切换时回调监听,setOn不回调
 */
public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private boolean isOn = false;
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick.
        setClickable(true);
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener l) {
        listener = l;
    }

    @Override
    public boolean performClick() {
        setOn(!isOn);
        if (listener != null) {
            listener.onSwitchStateChange(isOn);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isOn ? Color.rgb(0x4C, 0xD8, 0x64) : Color.LTGRAY);
        // A corner radius of half the height turns the rectangle into a pill. The knob circle is
        // inset by 2 px and sits at the left end when off and the right end when on: h=40 and
        // w=100 put its centre at x=20 or x=80.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isOn ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}

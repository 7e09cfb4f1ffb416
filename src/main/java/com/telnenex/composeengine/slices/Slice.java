/*
 * Base type that pairs an Element with the Context used to render it. Subclasses set element and
 * implement paddingView, which writes the element's data and decorations into a given view.
 */
package com.telnenex.composeengine.slices;

import android.content.Context;
import android.view.View;

import com.telnenex.composeengine.engine.elements.Element;

/**
 * 描述:
 * 一个基础的切片(Slice）
 * 一个Slice 实际上就是是一个Element封装了一下
 */

public abstract class Slice {
    public Element element;
    public Context context;

    public Slice(Context context) {
        this.context = context;
        // Every Slice construction calls Manager.setContext with this context, so the most
        // recently built slice's context is the one handed over.
        Manager.setContext(context);
    }

    /**
     * 将实际的装饰数据填充到view中
     *
     * @param view
     */
    public abstract void paddingView(View view);


}

/*
 * Holds one animated-image block of a parsed submission: its source href and its caption.
 * loadToLinearLayout inflates the shared image layout and has FrescoImageUtil.AutoPlayGif load the
 * href into the drawee view. It then sets the caption and appends the view to the parent.
 */
package com.telnenex.onionnews.compose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.utils.FrescoImageUtil;

public class GifContent extends AbstractContent{
    public String href;
    public String description;

    public GifContent(String href,String description)
    {
        this.href = href;
        this.description = description;
    }

    @Override
    public void printSelf() {
        System.out.println("Gif:"+"\n"+"href:"+href + "\n"+"description:"+description);
    }

    @Override
    public void loadToLinearLayout(Context context, LinearLayout parentView) {
        // Inflated without a root, so the view's root layout params are not applied and addView
        // gives it the parent's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.article_detail_image,null);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.detail_image);
        TextView des = (TextView)view.findViewById(R.id.detail_image_des);
        FrescoImageUtil.AutoPlayGif(simpleDraweeView,href);
        des.setText(description);

        parentView.addView(view);
    }


}

/*
 * Shows NotificationDianzan records in a RecyclerView and merges newly fetched ones into the
 * caller's list. enterData first drops incoming records that match a row already held, using
 * checkRepeat, then addData puts the rest at the front in their own order. The list passed to the
 * constructor is the live data set and is changed in place; each row opens its article on tap.
 */
package com.telnenex.onionnews.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.common.utils.UnicodeUtils;
import com.telnenex.onionnews.Database.models.NotificationDianzan;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;

import java.util.List;

public class NotificationZanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;

    /**
     * Held by reference; enterData writes into it, so it must be non-null and mutable before new
     * data arrives, while getItemCount reports zero for null.
     */
    private List<NotificationDianzan> mDataSet;

    private Context activityContext;

    public NotificationZanAdapter(Context activityContext,List<NotificationDianzan> datas)
    {
        this.activityContext = activityContext;
        mLayoutInflater = LayoutInflater.from(activityContext);
        mDataSet = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.notification_item_dianzan,null);
        return new ZanItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZanItem h = (ZanItem) holder;
        // Safe because onCreateViewHolder builds every holder as a ZanItem.
        h.bindData(mDataSet.get(position),activityContext);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Changes the argument list through checkRepeat and issues no notify call, so the RecyclerView
     * must be refreshed by the caller.
     */
    public void enterData(List<NotificationDianzan> dianzans)
    {
        dianzans = checkRepeat(dianzans);
        addData(dianzans);
    }

    private void addData(List<NotificationDianzan> dianzans)
    {
        // Inserting from the last item down to the first at index 0 leaves the batch in order:
        // rows [X] plus [P, Q] gives [Q, X], then [P, Q, X].
        for(int j=dianzans.size()-1;j>=0;j--)
        {
            mDataSet.add(0,dianzans.get(j));
        }
    }

    /**
     * A record is dropped when both its time (compared with ==) and its nickname match an existing
     * row; the removal happens on the passed list, which is returned.
     */
    private List<NotificationDianzan> checkRepeat(List<NotificationDianzan> dianzans)
    {
        for(int i=0;i<mDataSet.size();i++)
        {
            for(int j=0;j<dianzans.size();j++)
            {
                if(dianzans.get(j).time==mDataSet.get(i).time
                        &&dianzans.get(j).nickname.equals(mDataSet.get(i).nickname))
                {
                    dianzans.remove(j);
                    // Re-examine index j, since removal shifted the next element into it.
                    j--;
                }

                // Stop early when every incoming record has been removed.
                if(dianzans.size()==0)
                    return dianzans;
            }
        }
        return dianzans;
    }
    static class ZanItem extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView mmImgHead;
        private TextView mmTvNickname;
        private TextView mmTvDate;
        private TextView mmTvTitle;
        private TextView mmTvMyContent;
        private SimpleDraweeView mmImgNewsCover;
        private RelativeLayout mmRelaBack;

        public ZanItem(View itemView) {
            super(itemView);
            mmRelaBack = (RelativeLayout) itemView.findViewById(R.id.notification_rela_background);
            mmImgHead = (SimpleDraweeView)itemView.findViewById(R.id.notification_img_head);
            mmTvNickname = (TextView) itemView.findViewById(R.id.notification_tv_nickname);
            mmTvDate = (TextView) itemView.findViewById(R.id.notification_tv_date);
            // In this layout oComment is shown in the notification_tv_content view; there is no
            // separate view for other content.
            mmTvMyContent = (TextView) itemView.findViewById(R.id.notification_tv_content);
            mmTvTitle = (TextView) itemView.findViewById(R.id.notification_tv_newstitle);
            mmImgNewsCover = (SimpleDraweeView) itemView.findViewById(R.id.notification_img_newsimg);
        }

        private void bindData(final NotificationDianzan dianzan,final Context context)
        {
            // Rebound on each bind so the listener captures the record currently shown by a
            // recycled row.
            mmRelaBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity.class);
                    // The id is converted to a string; the tag extra is one fixed literal for
                    // every record.
                    intent.putExtra(NewsDetailActivity.NEWS_ID,""+dianzan.articleId);
                    intent.putExtra(NewsDetailActivity.NEWS_TAG,"社会");
                    context.startActivity(intent);
                }
            });
            mmImgHead.setImageURI(Uri.parse(dianzan.headImg));
            mmTvNickname.setText(dianzan.nickname);
            mmTvDate.setText(DateUtils.formatDate(dianzan.time,"yyyy-MM-dd HH:mm:ss"));
            mmTvMyContent.setText(UnicodeUtils.decodeUnicode(dianzan.oComment));
            mmImgNewsCover.setImageURI(Uri.parse(dianzan.newsCoverImg));
            mmTvTitle.setText(dianzan.newsTitle);
        }
    }
}

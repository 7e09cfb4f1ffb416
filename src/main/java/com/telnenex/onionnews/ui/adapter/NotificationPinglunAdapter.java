/*
 * Shows comment notifications in a RecyclerView and merges newly fetched ones into the list it was
 * given. enterData filters incoming items against the current rows with checkRepeat, then addData
 * places the remaining ones at the front, so the newest batch appears on top. The caller's list is
 * used as the data set and is changed in place, and each bound row opens the related article when
 * tapped.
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
import com.telnenex.onionnews.Database.models.NotificationPinglun;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;

import java.util.List;

public class NotificationPinglunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;

    /**
     * Shared with the caller, not copied; enterData adds to it directly, so it must be non-null
     * and mutable by then, although getItemCount treats null as zero rows.
     */
    private List<NotificationPinglun> mDataSet;

    private Context activityContext;

    public NotificationPinglunAdapter(Context activityContext,List<NotificationPinglun> datas)
    {
        this.activityContext = activityContext;
        mLayoutInflater = LayoutInflater.from(activityContext);
        mDataSet = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.notification_item_pinglun,null);
        return new PinglunItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PinglunItem h = (PinglunItem) holder;
        // onCreateViewHolder only ever creates PinglunItem, so this cast holds.
        h.bindData(mDataSet.get(position),activityContext);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * The passed list is itself trimmed by checkRepeat, and no notify call is made here, so the
     * caller must refresh the RecyclerView afterwards for the new rows to appear.
     */
    public void enterData(List<NotificationPinglun> pingluns)
    {
        pingluns = checkRepeat(pingluns);
        addData(pingluns);
    }

    private void addData(List<NotificationPinglun> pingluns)
    {
        // Walking backward while inserting at index 0 keeps the batch's own order at the top:
        // existing [C] with incoming [A, B] becomes [B, C], then [A, B, C].
        for(int j=pingluns.size()-1;j>=0;j--)
        {
            mDataSet.add(0,pingluns.get(j));
        }
    }

    /**
     * An incoming item is a repeat when its time matches with == and its nickname equals that of
     * any row already held; repeats are removed from the passed list, which is then returned.
     */
    private List<NotificationPinglun> checkRepeat(List<NotificationPinglun> pingluns)
    {
        for(int i=0;i<mDataSet.size();i++)
        {
            for(int j=0;j<pingluns.size();j++)
            {
                if(pingluns.get(j).time==mDataSet.get(i).time
                        &&pingluns.get(j).nickname.equals(mDataSet.get(i).nickname))
                {
                    pingluns.remove(j);
                    // Step back so the element that the removal shifted into slot j is checked as
                    // well.
                    j--;
                }
                // Once every incoming item is gone, the remaining existing rows need no
                // comparison.
                if(pingluns.size()==0)
                    return pingluns;
            }
        }
        return pingluns;
    }

    static class PinglunItem extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView mmImgHead;
        private TextView mmTvNickname;
        private TextView mmTvDate;
        private TextView mmTvTitle;
        private TextView mmTvMyContent;
        private TextView mmTvOtherContent;
        private SimpleDraweeView mmImgNewsCover;
        private RelativeLayout mmRelaBack;

        public PinglunItem(View itemView) {
            super(itemView);
            mmRelaBack = (RelativeLayout) itemView.findViewById(R.id.notification_rela_background);
            mmImgHead = (SimpleDraweeView)itemView.findViewById(R.id.notification_img_head);
            mmTvNickname = (TextView) itemView.findViewById(R.id.notification_tv_nickname);
            mmTvDate = (TextView) itemView.findViewById(R.id.notification_tv_date);
            mmTvMyContent = (TextView) itemView.findViewById(R.id.notification_tv_oComment);
            mmTvTitle = (TextView) itemView.findViewById(R.id.notification_tv_newstitle);
            mmImgNewsCover = (SimpleDraweeView) itemView.findViewById(R.id.notification_img_newsimg);
            mmTvOtherContent = (TextView) itemView.findViewById(R.id.notification_tv_content);
        }

        private void bindData(final NotificationPinglun pinglun,final Context context)
        {
            // Set on every bind so a recycled row opens the article of the item it now shows,
            // captured through the final parameters.
            mmRelaBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity.class);
                    // The article id travels as a string; the tag extra is the same literal for
                    // every notification.
                    intent.putExtra(NewsDetailActivity.NEWS_ID,""+pinglun.articleId);
                    intent.putExtra(NewsDetailActivity.NEWS_TAG,"社会");
                    context.startActivity(intent);
                }
            });
            mmImgHead.setImageURI(Uri.parse(pinglun.headImg));
            mmTvNickname.setText(pinglun.nickname);
            mmTvDate.setText(DateUtils.formatDate(pinglun.time,"yyyy-MM-dd HH:mm:ss"));
            mmTvMyContent.setText(UnicodeUtils.decodeUnicode(pinglun.oComment));
            mmImgNewsCover.setImageURI(Uri.parse(pinglun.newsCoverImg));
            mmTvTitle.setText(pinglun.newsTitle);
            mmTvOtherContent.setText(UnicodeUtils.decodeUnicode(pinglun.content));
        }
    }
}

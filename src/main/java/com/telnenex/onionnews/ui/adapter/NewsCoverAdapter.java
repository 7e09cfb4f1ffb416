/*
 * Fills a news list with two row layouts by wrapping each NewsCover in NewsCoverBiggest or
 * NewsCoverPlant, and getItemViewType picks the layout from the wrapper's class. Two parallel
 * lists are kept: mNewsCoverLists holds the raw covers that checkRepeat compares against, while
 * mNewsCoverObject holds the wrappers that drive counting, view types and binding. Only the
 * constructor makes large rows; covers added later through addDataToHeader or addDataToFooter are
 * always plain. Callers can pass new data through checkRepeat before adding it, dropping covers
 * whose uid is already listed. Either row opens NewsDetailActivity with the cover's uid and tag.
 */
package com.telnenex.onionnews.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.model.entity.NewsCover;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;
import com.telnenex.onionnews.ui.utils.FrescoImageUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids; any value other than TYPE_NEWSCOVERBIGGEST gets the plain layout, so the two
     * only need to differ.
     */
    private static final int TYPE_NEWSCOVERBIGGEST = 1;
    private static final int TYPE_NEWSCOVERPLANT = 3;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, grown in place by the add methods and used by checkRepeat to find uids
     * already shown.
     */
    private List<NewsCover> mNewsCoverLists;
    private List<Object> mNewsCoverObject;
    /**
     * Counted from index 0: with 25 covers, indices 0, 10 and 20 become large rows and the other
     * 22 plain.
     */
    private final int PLANT_COUNT = 10;//每隔PLANT_COUNT条新闻显示一条大图新闻


    public NewsCoverAdapter(Context iContext,List<NewsCover> iNewsCoverLists){
        this.mContext = iContext;
        this.mNewsCoverLists = iNewsCoverLists;
        this.mInflater = LayoutInflater.from(iContext);
        // The adapter's own list of wrappers, filled from initObjects; later rows come only
        // through the header and footer methods.
        this.mNewsCoverObject = new ArrayList<Object>();
        List<Object> objects = initObjects(iNewsCoverLists);
        for (Object object:objects){
            mNewsCoverObject.add(object);
        }
    }

    /**
     * 用于将List<NewsCover>转换为List<Object>
     * @param iNewsCovers  新闻列表数据
     * @return
     */
    private List<Object> initObjects(List<NewsCover> iNewsCovers){
        List<Object> objects = new ArrayList<Object>();
        for (int i=0; i<iNewsCovers.size(); i++){
            // Selects the first cover and every tenth after it; an empty input gives an empty
            // list.
            if (i % PLANT_COUNT == 0) {
                objects.add(new NewsCoverBiggest(iNewsCovers.get(i)));
            }
            else {
                objects.add(new NewsCoverPlant(iNewsCovers.get(i)));
            }
        }
        return objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NEWSCOVERBIGGEST){
            View view = mInflater.inflate(R.layout.newscover_int_the_top,null);
            holder = new NewsCoverBiggest_ViewHolder(view);
        }else {
            View view = mInflater.inflate(R.layout.newscover_plant,null);
            holder = new NewsCoverPlant_ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NEWSCOVERBIGGEST){
            NewsCoverBiggest_ViewHolder newsCover_viewHolder = (NewsCoverBiggest_ViewHolder) holder;
            newsCover_viewHolder.bindData(((NewsCoverBiggest)mNewsCoverObject.get(position)).newsCover);
        }else {
            NewsCoverPlant_ViewHolder newsCover_viewHolder = (NewsCoverPlant_ViewHolder) holder;
            newsCover_viewHolder.bindData(((NewsCoverPlant)mNewsCoverObject.get(position)).newsCover);
        }
    }

    @Override
    public int getItemCount() {
        return mNewsCoverObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mNewsCoverObject.get(position) instanceof  NewsCoverBiggest){
            return TYPE_NEWSCOVERBIGGEST;
        }
        else {
            return TYPE_NEWSCOVERPLANT;
        }
    }


    /**
     * 用于去除重复值
     *
     * @param iNewsCovers 新闻列表数据
     * @return
     */
    public List<NewsCover> checkRepeat(List<NewsCover> iNewsCovers){
        // No copy is made: duplicates are removed from the argument list itself and that same list
        // is returned.
        List<NewsCover> newNewsCovers = iNewsCovers;
        for (int i =0; i<mNewsCoverLists.size(); i++){
            for (int j=0; j<newNewsCovers.size(); j++){
                // Calls equals on each existing cover's uid, so those uids must be non-null; the
                // cost is existing count times new count.
                if (mNewsCoverLists.get(i).uid.equals(newNewsCovers.get(j).uid)){
                    newNewsCovers.remove(j);
                    // Steps back after removing, because the next element has shifted into index
                    // j; with new [a, b] both already listed, a is removed at j=0, j goes to -1
                    // then 0, and b is checked and removed.
                    j -= 1;
                }
            }

        }
        return newNewsCovers;
    }

    /**
     * 添加数据(到表头)
     * @param iNewsCovers  需要添加的数据
     */
    public void addDataToHeader(final List<NewsCover> iNewsCovers){
        // Inserting from the last item to the first at index 0 keeps the incoming order: [x, y]
        // ends as x, y ahead of the old rows. Both lists get the same insert so they stay aligned,
        // and every added row is plain.
        for (int i=iNewsCovers.size()-1; i>=0; i--){
            mNewsCoverLists.add(0,iNewsCovers.get(i));
            mNewsCoverObject.add(0,new NewsCoverPlant(iNewsCovers.get(i)));
        }
        // Rebinds the whole list, since every existing row's position has moved.
        notifyDataSetChanged();

    }

    /**
     * 添加数据(到表尾)
     * @param iNewsCovers  需要添加的数据
     */
    public void addDataToFooter(final List<NewsCover> iNewsCovers){
        // Appended in the given order to both lists, always as plain rows.
        for (NewsCover newsCover: iNewsCovers){
            mNewsCoverLists.add(newsCover);
            mNewsCoverObject.add(new NewsCoverPlant(newsCover));
        }
        notifyDataSetChanged();
    }


    /**
     * 新闻列表中每隔PLANT_COUNT条显示一次的大图新闻项
     */
    private class NewsCoverBiggest_ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTag;
        public SimpleDraweeView imgCover;
        public TextView tvTime;
        public TextView tvReplyCount;
        public TextView tvTitle;
        public RelativeLayout backRela;
        public NewsCoverBiggest_ViewHolder(View itemView){
            super(itemView);
            tvTag = (TextView)itemView.findViewById(R.id.newscover_tv_tag);
            imgCover = (SimpleDraweeView)itemView.findViewById(R.id.newcover_image);
            tvTime = (TextView)itemView.findViewById(R.id.newscover_tv_time);
            tvReplyCount = (TextView)itemView.findViewById(R.id.newscover_tv_replycount);
            tvTitle = (TextView)itemView.findViewById(R.id.newscover_tv_title);
            backRela = (RelativeLayout)itemView.findViewById(R.id.newcover_back_rela);
        }
        /**
         * Unlike the plain row, this layout also shows the tag; both rows start the same detail
         * intent.
         */
        public void bindData(final NewsCover iNewsCover){
            // Image loading goes through FrescoImageUtil rather than setImageURI on the view.
            FrescoImageUtil.controller(imgCover, iNewsCover.imgUrl);
            tvTitle.setText(iNewsCover.title);
            tvReplyCount.setText(iNewsCover.replyCount);
            tvTag.setText(iNewsCover.tag);
            tvTime.setText(iNewsCover.time);
            backRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.NEWS_ID,iNewsCover.uid);
                    intent.putExtra(NewsDetailActivity.NEWS_TAG,iNewsCover.tag);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 新闻列表界面中的普通新闻列表项
     */
    private  class NewsCoverPlant_ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView imgCover;
        public TextView tvTime;
        public TextView tvReplyCount;
        public TextView tvTitle;
        public RelativeLayout backRela;
        public NewsCoverPlant_ViewHolder(View itemView){
            super(itemView);
            imgCover = (SimpleDraweeView)itemView.findViewById(R.id.newcover_image);
            tvTime = (TextView)itemView.findViewById(R.id.newscover_tv_time);
            tvReplyCount = (TextView)itemView.findViewById(R.id.newscover_tv_replycount);
            tvTitle = (TextView)itemView.findViewById(R.id.newscover_tv_title);
            backRela = (RelativeLayout)itemView.findViewById(R.id.newcover_back_rela);
        }
        /**
         * Has no tag view, yet still passes the cover's tag to the detail screen.
         */
        public void bindData(final NewsCover iNewsCover){
            FrescoImageUtil.controller(imgCover,iNewsCover.imgUrl);
            tvTitle.setText(iNewsCover.title);
            tvReplyCount.setText(iNewsCover.replyCount);
            tvTime.setText(iNewsCover.time);
            backRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext,NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.NEWS_ID,iNewsCover.uid);
                    intent.putExtra(NewsDetailActivity.NEWS_TAG,iNewsCover.tag);
                    mContext.startActivity(intent);
                }
            });
        }
    }


}

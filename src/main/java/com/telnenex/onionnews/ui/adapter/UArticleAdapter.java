/*
 * Binds a list of UArticle into RecyclerView rows inflated from the newscover_plant layout, each
 * showing a cover image, title and createDate. Each holder finds its three views once when it is
 * created, so onBindViewHolder only pushes data into them.
 */
package com.telnenex.onionnews.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.model.entity.UArticle;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ui.utils.FrescoImageUtil;

import java.util.List;

/**
 * 账户界面中用户自己的投稿列表: 封面、标题和日期, 使用新闻列表的普通列表项
 */
public class UArticleAdapter extends RecyclerView.Adapter<UArticleAdapter.UArticle_ViewHolder> {

    /**
     * Kept by reference, not copied, so changes to the caller's list show up only after the caller
     * notifies the adapter.
     */
    private List<UArticle> mUArticles;

    public UArticleAdapter(List<UArticle> iUArticles){
        this.mUArticles = iUArticles;
    }

    @Override
    public UArticle_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newscover_plant, parent, false);
        return new UArticle_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UArticle_ViewHolder holder, int position) {
        UArticle uArticle = mUArticles.get(position);
        // Rows are recycled, so every field is set on each bind to overwrite the previous article.
        FrescoImageUtil.controller(holder.imgCover, uArticle.coverImg);
        holder.tvTitle.setText(uArticle.title);
        holder.tvTime.setText(uArticle.createDate);
    }

    @Override
    public int getItemCount() {
        return mUArticles.size();
    }

    static class UArticle_ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView imgCover;
        public TextView tvTitle;
        public TextView tvTime;
        public UArticle_ViewHolder(View itemView){
            super(itemView);
            imgCover = (SimpleDraweeView)itemView.findViewById(R.id.newcover_image);
            tvTitle = (TextView)itemView.findViewById(R.id.newscover_tv_title);
            tvTime = (TextView)itemView.findViewById(R.id.newscover_tv_time);
        }
    }
}

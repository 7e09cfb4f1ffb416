/*
 * Shows the user's collected articles in a RecyclerView and keeps the rows in step with removals.
 * Each row binds its item's cover, title, tag and part; tapping the row opens NewsDetailActivity
 * flagged as coming from the collection, and the delete button asks the presenter to uncollect the
 * article. While that call runs the button is replaced by a spinner. On success the matching
 * records are deleted from the local database on a background thread and the row leaves the list;
 * on failure the button returns. The list passed to the constructor is changed in place, so the
 * caller sees the same changes.
 */
package com.telnenex.onionnews.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.common.ECB;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.mvp.presenter.in.CollectionActivityPresenter;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;
import com.telnenex.onionnews.ui.widget.CollectionItemRelativeLayout;

import java.util.List;

/**
 * 描述：收藏界面的适配器
 */

public class CollectionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, not a copy; addData and removeData change it in place and notify the
     * RecyclerView.
     */
    private List<CollectionNews> collectionNewses;
    private Context context;
    private LayoutInflater inflater;
    private CollectionActivityPresenter presenter;
    public CollectionItemAdapter(List<CollectionNews> collectionNewses, Context context, CollectionActivityPresenter presenter){
        this.collectionNewses = collectionNewses;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    //用户添加一条数据
    public void addData(CollectionNews collectionNews, int position){
        // position must lie between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException.
        collectionNewses.add(position,collectionNews);
        notifyItemInserted(position);
    }

    //删除一条数据
    public void removeData(CollectionNews collectionNews){
        // Finds the row by equals rather than by a stored position, so it still works after
        // earlier rows were removed; the item must still be in the list, since indexOf returns -1
        // otherwise.
        int position = collectionNewses.indexOf(collectionNews);
        collectionNewses.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.collection_item,null);
        return new CollectionItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectionItem collectionItem = (CollectionItem) holder;
        // The holder looks the item up itself from the position.
        collectionItem.bindData(position);
    }

    @Override
    public int getItemCount() {
        return collectionNewses.size();
    }

    class CollectionItem extends RecyclerView.ViewHolder{
        SimpleDraweeView imgCover;
        TextView tvTitle;
        TextView tvPart;
        TextView tvTag;
        ImageButton imgBDelete;
        CollectionItemRelativeLayout rela;
        ProgressBar progressBar;
        public CollectionItem(View itemView) {
            super(itemView);
            imgCover = (SimpleDraweeView) itemView.findViewById(R.id.collection_img);
            tvTitle = (TextView) itemView.findViewById(R.id.collection_tv_title);
            tvPart = (TextView) itemView.findViewById(R.id.collection_tv_part);
            tvTag = (TextView) itemView.findViewById(R.id.collection_tv_tag);
            imgBDelete = (ImageButton) itemView.findViewById(R.id.collection_imgbutton_delete);
            rela = (CollectionItemRelativeLayout) itemView.findViewById(R.id.collection_coll_rela);
            progressBar = (ProgressBar) itemView.findViewById(R.id.collection_progressbar);
        }

        public void bindData(int position){
            // Captured as final so both click listeners act on the item bound here.
            final CollectionNews collectionNews = collectionNewses.get(position);
            imgCover.setImageURI(Uri.parse(collectionNews.coverImg));
            tvTitle.setText(collectionNews.title);
            tvTag.setText(collectionNews.tag);
            tvPart.setText(collectionNews.part);
            // A recycled holder may still show the spinner of the row it held before.
            imgBDelete.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Registered on every bind; the row opens the article by its id and tag with the
            // collection flag set.
            rela.addOnClickListener(new CollectionItemRelativeLayout.OnClickListener() {
                @Override
                public void onClick() {
                    //跳转到新闻详情界面
                    Intent intent = new Intent();
                    intent.setClass(context,NewsDetailActivity.class);
                    intent.putExtra(NewsDetailActivity.NEWS_ID,collectionNews.articleId);
                    intent.putExtra(NewsDetailActivity.NEWS_TAG,collectionNews.tag);
                    intent.putExtra(NewsDetailActivity.NEWS_IS_FROM_COLLECTION_ACTIVITY,true);
                    context.startActivity(intent);
                }
            });
            //设置删除按钮的事件监听
            imgBDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the button before the request so it cannot be tapped again while the
                    // spinner shows.
                    imgBDelete.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    presenter.unCollectArticle(context, collectionNews.articleId, collectionNews.userId,
                            new ECB() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The result is read as a String array with the user id first
                                    // and the article id second, the order DeleteCollect expects.
                                    String[] argus = (String[])(result);
                                    //删除数据库中数据
                                    DeleteCollect(argus[0],argus[1]);
                                    //将适配器中的数据删除
                                    removeData(collectionNews);
                                    Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailed(Object o) {
                                    // Restores the state bindData sets, so the user can try again.
                                    progressBar.setVisibility(View.GONE);
                                    imgBDelete.setVisibility(View.VISIBLE);
                                    Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
        }

        //删除本地数据库的数据
        private void DeleteCollect(final String userId,final String articleId){
            // The query and deletes run on a new thread so database work stays off the UI thread;
            // every record matching both user id and article id is deleted, duplicates included,
            // and zero matches deletes nothing.
            new Thread(){
                @Override
                public void run() {
                    List<CollectionNews> collectionNewses = SugarQuery.Query
                            (CollectionNews.class,new String[]{"userId","articleId"},userId,articleId);
                    System.out.println("DeleteCollect->size"+collectionNewses.size());
                    for (CollectionNews collectionNews:collectionNewses){
                        collectionNews.delete();
                    }
                }
            }.start();

        }
    }
}

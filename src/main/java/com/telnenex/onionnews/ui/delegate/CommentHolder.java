/*
 * Builds the view for one top-level comment from a Comment entity: the constructor inflates a
 * layout, looks up its widgets in initView and fills them in bindData, which must run after
 * initView because it uses those fields. Taps on the comment and like icons go to
 * NewsDetailPresenter with an ECB callback. On success the callback changes the counters in the
 * shared Comment object and updates the widgets; a new reply arrives as a ReCommentHolder and goes
 * to the top of the reply container. Existing second-level replies are each wrapped in a
 * ReCommentHolder and appended to that same container.
 */
package com.telnenex.onionnews.ui.delegate;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.common.ECB;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.model.entity.Comment;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.mvp.presenter.in.NewsDetailPresenter;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;

/**
 * 一级评论的Holder
 */

public class CommentHolder {
    private Context context;
    private Comment comment;
    private LayoutInflater inflater;
    private View view;
    private NewsDetailPresenter presenter;

    //控件区域
    private SimpleDraweeView imgHead;
    private TextView tvNickname;
    private ImageView imgComment;
    private TextView tvCommentCount;
    private ImageView imgZan;
    private TextView tvPraiserNum;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout  linearReCommentContainer;  //二级评论区域

    /**
     * Blocks a second like request while one is pending; failure resets it, success leaves it true
     * so the icon stays locked.
     */
    private boolean isClickZan = false;




    /**
     * The layout is inflated with a null parent, so the view only shows once a caller adds
     * getView() to a container.
     */
    public CommentHolder(Comment comment, Context context, NewsDetailPresenter presenter)
    {
        this.comment = comment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        view = inflater.inflate(R.layout.news_detail_comment,null);
        initView();
        bindData();
    }

    private void initView()
    {
        imgHead = (SimpleDraweeView) view.findViewById(R.id.news_detail_comment_img_initiator_head);
        tvNickname = (TextView) view.findViewById(R.id.news_detail_comment_tv_initiator_nickname);
        imgComment = (ImageView) view.findViewById(R.id.news_detail_comment_img_comment);
        tvCommentCount = (TextView) view.findViewById(R.id.news_detail_comment_tv_comment_count);
        imgZan = (ImageView) view.findViewById(R.id.news_detail_comment_img_zan);
        tvPraiserNum = (TextView) view.findViewById(R.id.news_detail_comment_tv_zan_count);
        tvTime = (TextView) view.findViewById(R.id.news_detail_comment_tv_initiator_time);
        tvContent = (TextView) view.findViewById(R.id.news_detail_comment_tv_content);
        linearReCommentContainer = (LinearLayout) view.findViewById(R.id.news_detail_comment_linear_otherreplyer_comment_this_comment);
    }

    /**
     * 为控件绑定数据
     */
    private void bindData()
    {
        //评论者头像的处理
        imgHead.setImageURI(Uri.parse(comment.headImg));

        //评论者名字
        tvNickname.setText(comment.name);

        //评论图标的点击事件
        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.InitiatorCommentImgClicked(comment.name, comment.comment1Id, new ECB() {
                    @Override
                    public void onSuccess(Object o) {
                        // Pre-increments the entity's count before showing it, so 3 becomes 4 and
                        // "4" is shown. The cast assumes o is a ReCommentHolder; giving it this
                        // container makes replies to the new reply land here too, and index 0 puts
                        // it above older replies.
                        tvCommentCount.setText(""+(++comment.commentNum));
                        ((ReCommentHolder) o).setLinearLayout(linearReCommentContainer);
                        linearReCommentContainer.addView(((ReCommentHolder) o).getView(),0);
                        presenter.toast("评论成功");
                    }

                    @Override
                    public void onFailed(Object o) {
                        presenter.toast("评论失败");
                    }
                });
            }
        });


        tvCommentCount.setText(""+(comment.commentNum));  //评论数量

        // A comment already praised shows the liked bitmap and gets no click listener, so it
        // cannot be liked again.
        if(comment.isPraised)
        {
            imgZan.setImageBitmap(NewsDetailActivity.likeChose);
            imgZan.setClickable(false);
        }
        else
        {
            imgZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a request is pending, further taps are ignored; on success the icon is
                    // made not clickable.
                    if(!isClickZan)
                    {
                        isClickZan = true;
                        presenter.InitiatorZanImgClicked(comment.comment1Id, new ECB() {
                            @Override
                            public void onSuccess(Object o) {
                                // Pre-increments praiseNum on the entity, for example 7 becomes 8,
                                // then shows "8" and swaps in the liked bitmap.
                                tvPraiserNum.setText(""+(++comment.praiseNum));
                                presenter.toast("点赞成功");
                                imgZan.setImageBitmap(NewsDetailActivity.likeChose);
                                imgZan.setClickable(false);
                            }

                            @Override
                            public void onFailed(Object o) {
                                isClickZan = false;
                                presenter.toast("点赞失败");
                            }
                        });
                    }
                }
            });
        }

        // Initial counts come straight from the entity; the click callbacks change them later.
        tvPraiserNum.setText(""+comment.praiseNum);

        tvTime.setText(DateUtils.getGoodFormatTime(comment.createDate));  //评论的时间
        tvContent.setText(comment.content);


        //处理二级评论
        for(int i = 0; i < comment.recomment.size();i++)
        {
            // Each stored reply gets this container and the parent comment id, so replies made
            // from it are inserted into the same flat list. They are appended in list order, below
            // anything later inserted at index 0.
            linearReCommentContainer.addView(new ReCommentHolder(linearReCommentContainer,comment.comment1Id,comment.recomment.get(i),context,presenter).getView());
        }
    }
    /**
     * Returns the inflated root, which has no parent until the caller adds it.
     */
    public View getView()
    {
        return view;
    }
}

/*
 * Builds the view for one second-level reply from a ReComment, using the same inflate, initView,
 * bindData sequence as the top-level holder. It keeps the parent comment id and the LinearLayout
 * it sits in. A reply tap sends both ids to presenter.ReCommentImgClicked; on success the returned
 * holder is inserted at the top of that same container, so replies to replies share the parent's
 * flat list. Likes go through ReCommentZanImgClicked behind an isClickZan guard, and success
 * callbacks update the shared ReComment counters.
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
import com.telnenex.model.entity.ReComment;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.mvp.presenter.in.NewsDetailPresenter;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;

/**
 * 二级评论Holder
 */

public class ReCommentHolder {

    private Context context;
    /**
     * Id of the top-level comment this reply belongs to; it is sent with the reply's own id.
     */
    private String commentId;
    private ReComment reComment;

    private View view;
    private NewsDetailPresenter presenter;

    //控件区域
    private SimpleDraweeView imgHead; //二级评论人的头像
    private TextView tvNickname;   //二级评论人的名字
    private ImageView imgComment;  //评论图标
    private TextView  tvCommentCount;  //对该二级评论进行评论的评论总数量
    private ImageView imgZan;   //点赞区域
    private TextView tvPraiserNum;  //该二级评论点赞数量
    private TextView tvTime;   //该二级评论时间
    private TextView tvContent;  //二级评论文本内容



    /**
     * Container where new replies created from this holder are inserted; setLinearLayout can
     * replace it.
     */
    private LinearLayout linearLayout;  //放入二级评论的recomment的LinearLayout

    /**
     * Stays true while a like request is pending or after it succeeds; reset only on failure.
     */
    private boolean isClickZan = false;



    /**
     * The layout is inflated with a null parent; the container only receives the view when a
     * caller adds getView().
     */
    public ReCommentHolder(LinearLayout linearLayout,String commentId, ReComment reComment, Context context, NewsDetailPresenter presenter)
    {
        this.commentId = commentId;
        this.reComment = reComment;
        this.context = context;
        this.presenter = presenter;
        this.linearLayout = linearLayout;
        view = LayoutInflater.from(context).inflate(R.layout.news_detail_comment_small,null);

        initView();
        bindData();
    }

    private void initView()
    {
        imgHead = (SimpleDraweeView) view.findViewById(R.id.news_detail_comment_img_initiator_head);
        tvNickname = (TextView) view.findViewById(R.id.news_detail_comment_tv_initiator_nickname);
        imgComment = (ImageView) view.findViewById(R.id.news_detail_comment_img_comment);
        tvCommentCount = (TextView) view.findViewById(R.id.news_detail_comment_tv_commentthis_count);
        imgZan = (ImageView) view.findViewById(R.id.news_detail_comment_img_zan);
        tvPraiserNum = (TextView) view.findViewById(R.id.news_detail_comment_tv_zan_count);
        tvTime = (TextView) view.findViewById(R.id.news_detail_comment_tv_initiator_time);
        tvContent = (TextView) view.findViewById(R.id.news_detail_comment_tv_content);
    }
    /**
     * 为控件绑定数据
     */
    private void bindData()
    {
        //评论者头像的处理
        imgHead.setImageURI(Uri.parse(reComment.headImg));
        //评论者名字
        tvNickname.setText(reComment.name);
        //评论图标的点击事件
        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reply author's name, the parent id and this reply's id. On success
                // the count is pre-incremented, so 0 becomes 1. The new holder gets this same
                // container and goes in at index 0, above existing replies.
                presenter.ReCommentImgClicked(reComment.name, commentId,reComment.commentId, new ECB() {
                    @Override
                    public void onSuccess(Object o) {
                        tvCommentCount.setText(""+(++reComment.commentNum));
                        presenter.toast("评论成功");
                        ((ReCommentHolder)o).setLinearLayout(linearLayout);
                        linearLayout.addView(((ReCommentHolder)o).getView(),0);
                    }

                    @Override
                    public void onFailed(Object o) {
                        presenter.toast("评论失败");
                    }
                });
            }
        });

        tvCommentCount.setText(""+(reComment.commentNum));  //评论数量
        // An already praised reply shows the liked bitmap and gets no listener.
        if(reComment.isPraised)
        {
            imgZan.setImageBitmap(NewsDetailActivity.likeChose);
            imgZan.setClickable(false);
        }
        else
        {
            imgZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extra taps are ignored until the pending request fails.
                    if(!isClickZan)
                    {
                        isClickZan = true;
                        presenter.ReCommentZanImgClicked(reComment.commentId, new ECB() {
                            @Override
                            public void onSuccess(Object o) {
                                // Pre-increments praiseNum on the entity, for example 2 becomes 3,
                                // then locks the icon.
                                tvPraiserNum.setText(""+(++reComment.praiseNum));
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


        // Initial counts come from the entity; the callbacks above change them afterwards.
        tvPraiserNum.setText(""+reComment.praiseNum);

        tvTime.setText(DateUtils.getGoodFormatTime(reComment.createDate));  //评论的时间
        tvContent.setText(reComment.content);



    }

    /**
     * Both holders call this on a holder returned through ECB, before adding its view, so replies
     * made from it land in the same container.
     */
    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    /**
     * Returns the inflated root; callers add it to the reply container.
     */
    public View getView()
    {
        return view;
    }
}

/*
 * Shows one news article: the intent supplies the article id, tag and origin, then the presenter
 * loads the article and calls back here. The comments are requested only after the article
 * arrives, and the article body and the comment list are drawn together only once both results are
 * in. After that, the bottom toolbar sends favorite, like, comment and share actions to the
 * presenter, and the presenter drives visibility through the show/hide view methods. The presenter
 * also reads the comment box state through the request methods. The fields newsDetail, contentList
 * and comments are filled by those callbacks, and the click handlers and drawing methods read
 * them.
 */
package com.telnenex.onionnews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.tauth.Tencent;
import com.telnenex.common.utils.ClipboardUtils;
import com.telnenex.data.account.AccountManager;
import com.telnenex.domain.interactor.impl.NewsDetailInteractorImpl;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.ThirdAuth.QQ;
import com.telnenex.onionnews.ThirdAuth.SinaWeibo;
import com.telnenex.onionnews.ThirdAuth.Weixin;
import com.telnenex.onionnews.compose.AbstractContent;
import com.telnenex.onionnews.compose.TextContent;
import com.telnenex.onionnews.mvp.presenter.impl.NewsDetailPresenterImpl;
import com.telnenex.onionnews.mvp.presenter.in.NewsDetailPresenter;
import com.telnenex.onionnews.mvp.view.NewsDetailView;
import com.telnenex.onionnews.ui.delegate.CommentHolder;
import com.telnenex.onionnews.ui.widget.ShareSheet;
import com.telnenex.onionnews.ui.widget.TriangleTag;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity implements NewsDetailView, NewsDetailInteractorImpl.NDII_CallBack {


    private NewsDetailPresenter presenter;

    private String id;
    private String tag;
    private Toolbar toolbar;
    private SimpleDraweeView imgCover;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvTime;
    private ShareSheet shareSheet;
    private LinearLayout linearProgress;
    private ScrollView scrollView;
    private LinearLayout linearContent;
    private LinearLayout linearToolsBar;
    private TextView tvCommentCount;
    private LinearLayout linearReply;
    private AlertDialog dialog;
    private RelativeLayout relaTryAgain;
    private TriangleTag triangleTag;
    private ImageView imgFavorite;
    private ImageView imgComment;
    private ImageView imgLike;
    private TextView tvLikeCount;
    private LinearLayout linearCommentRoot;
    private TextView tvLable;
    private EditText etComment;
    private RelativeLayout relaCancle;
    private RelativeLayout relaOk;

    /**
     * Holds the most recently created instance; the share handlers use it for the platform share
     * helpers, the clipboard and toasts.
     */
    public static Context context;
    private boolean isFromCollectionActivity = false;

    //收藏的使用的bitmap
    public static Bitmap collectChose;
    /**
     * Shared by every instance and decoded only once, in initBitmap; DrawNewsContent picks between
     * them from the loaded article's state.
     */
    public static Bitmap collectUnChose;

    //赞使用的bitmap
    public static Bitmap likeChose;
    public static Bitmap likeUnChose;

    /**
     * Set in onGetNewsDetailSuccess; until then the toolbar handlers and drawing code have no
     * article to read.
     */
    private NewsDetail newsDetail;

    /**
     * Set in onGetNewsCommentSuccess; AddCommentToTheTop keeps it in the same order as the views
     * in linearReply.
     */
    private List<Comment> comments;

    /**
     * Parsed article body blocks, drawn in order by DrawNewsContent and scanned by getPart for an
     * excerpt.
     */
    private List<AbstractContent> contentList;

    public static final String NEWS_TAG="tag";

    public static final String NEWS_IS_FROM_COLLECTION_ACTIVITY="isFromCollectionActivity";

    //评论的三种类型常量
    public static final int COMMENT_TYPE_1=1;//评论新闻
    public static final int COMMENT_TYPE_2=2;//回复评论
    public static final int COMMENT_TYPE_3=3;//回复回复

    //当前评论的类型
    private int currentCommentType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before setContentView, so the SimpleDraweeView in the layout can
        // load the cover image.
        Fresco.initialize(this);
        setContentView(R.layout.activity_news_detail);
        id=getIntent().getStringExtra(NEWS_ID);
        tag=getIntent().getStringExtra(NEWS_TAG);
        isFromCollectionActivity=getIntent().getBooleanExtra(NEWS_IS_FROM_COLLECTION_ACTIVITY,false);
        // The callback is set before initView and init, but the request starts only after the
        // views and bitmaps are ready, because its results touch them.
        presenter=new NewsDetailPresenterImpl(this);
        presenter.setCallBack(this);
        initView();
        init();
        initBitmap();
        // Assigned before the detail request starts, so it is already set when the share handlers
        // use it.
        context=this;
        presenter.getNewsDetil();
    }

    /**
     * Each bitmap is decoded only while its static field is still null, so later activities reuse
     * the first decoding.
     */
    private void initBitmap() {
        if(collectChose==null){
            collectChose=BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_favorite_chose);
        }
        if(collectUnChose==null){
            collectUnChose=BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_favorite_unchose);
        }
        if(likeChose==null){
            likeChose=BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_like_chose);
        }
        if(likeUnChose==null){
            likeUnChose=BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_like_unchose);
        }
    }


    //各种常量
    public static final String NEWS_ID="id";







    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imgCover = (SimpleDraweeView) findViewById(R.id.img_cover);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // The waiting dialog is built once from the progress_wait layout and is shown and hidden
        // by showCommentingDialog and hideCommentingDialog.
        View view = LayoutInflater.from(this).inflate(R.layout.progress_wait, null);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        linearContent = (LinearLayout) findViewById(R.id.linear_content_container);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        linearReply = (LinearLayout) findViewById(R.id.linear_reply_container);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        linearToolsBar=(LinearLayout)findViewById(R.id.linear_tools_bar);
        linearProgress=(LinearLayout)findViewById(R.id.ac_detail_i_p_linear);
        relaTryAgain=(RelativeLayout)findViewById(R.id.rela_tryagain);
        triangleTag=(TriangleTag)findViewById(R.id.detail_triangleTag);
        imgFavorite=(ImageView)findViewById(R.id.ac_n_d_img_favorite);
        imgComment=(ImageView)findViewById(R.id.ac_n_d_img_comment);
        imgLike=(ImageView)findViewById(R.id.ac_n_d_img_like);
        tvLikeCount=(TextView)findViewById(R.id.ac_n_d_tv_praiseNum);
        linearCommentRoot=(LinearLayout)findViewById(R.id.comment_linear_root);
        tvLable=(TextView)findViewById(R.id.comment_tv_lable);
        etComment=(EditText)findViewById(R.id.comment_et);
        relaCancle=(RelativeLayout)findViewById(R.id.comment_rela_cancle);
        relaOk=(RelativeLayout)findViewById(R.id.comment_rela_ok);

    }

    private void init() {
        shareSheet = new ShareSheet();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        relaTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getNewsDetil();
            }
        });
        // Logged-out users only get a toast. Otherwise the current isCollected flag picks collect
        // or uncollect; the collect call sends the article id twice, the user id, title, cover, a
        // text excerpt from getPart and the tag.
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!AccountManager.getInstance(NewsDetailActivity.this).isLogined()){
                    toast("请先登录~");
                    return;
                }
                if(!newsDetail.isCollected){
                    presenter.collectArticle(newsDetail.id, AccountManager.getInstance(NewsDetailActivity.this).getUserId(),newsDetail.id,newsDetail.title,newsDetail.coverImg,getPart(),tag);
                }
                else {
                    presenter.unCollectArticle(newsDetail.id,AccountManager.getInstance(NewsDetailActivity.this).getUserId(),newsDetail.id);
                }
            }
        });
        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored while the article view is hidden, which is the case before
                // loading finishes and on the retry screen.
                if(scrollView.isShown()){
                    if(!AccountManager.getInstance(getApplicationContext()).isLogined()){
                        toast("请先登录~");
                        return;
                    }
                    presenter.ImgCommentClick();
                }
            }
        });

        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance(NewsDetailActivity.this).isLogined()){
                    toast("请先登录~");
                    return;
                }
                presenter.zanArticle(newsDetail.id);
            }
        });


        // Returning true consumes every touch on the label, so it does not reach the views under
        // the comment panel.
        tvLable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        relaCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                linearCommentRoot.setVisibility(View.GONE);
            }
        });
        relaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.CommentOk();
            }
        });
    }

    /**
     * Appends the text of TextContent blocks in order and stops once the total reaches 200
     * characters; whole blocks are added, so the result can exceed 200. For example, blocks of 150
     * and 150 characters give 300 characters. With no text blocks it returns an empty string.
     */
    private String getPart() {
        String part="";
        for(int i=0;i<contentList.size();i++){
            AbstractContent abstractContent=contentList.get(i);
            if(abstractContent instanceof TextContent){
               part+=((TextContent)abstractContent).text;
            }
            if(part.length()>=200){
                break;
            }

        }
        return part;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId){
            // The listener is attached only while the article is visible; each share target below
            // returns true when it handles the click and false for any other view.
            case R.id.news_detail_share:
                //只在scrollView可见时设置分享监听
                if(scrollView.isShown()){
                   if(shareSheet==null){
                       shareSheet=new ShareSheet();
                   }
                   shareSheet.setShareSheetListener(new ShareSheet.ShareSheetListener() {
                       @Override
                       public boolean onClick(View v) {
                           switch (v.getId()){

                               //微信好友
                               case R.id.share_img_weixinfriends:
                                   Weixin.getInstance(getApplicationContext()).shareToSession(Weixin.getWXShareObject(newsDetail));
                                   return true;


                               //微信朋友圈
                           case R.id.share_img_weixin_friends_space:
                               Weixin.getInstance(getApplicationContext()).shareToTimeLine(Weixin.getWXShareObject(newsDetail));
                               return true;
                               //QQ好友
                           case R.id.share_img_qq:
                               QQ qq=QQ.getInstance(context);
                               QQ.QQShareObject obj=QQ.getQQShareObject(newsDetail);
                               qq.QQShareToFriends(NewsDetailActivity.this,obj, false);
                               return true;
                               //新浪微博
                           case R.id.share_img_sina_weibo:
                               SinaWeibo.getInstance(context).share(SinaWeibo.getSinaShareObject(newsDetail));
                               return true;
                               //QQ空间
                           case R.id.share_img_qq_space:
                               QQ.getInstance(context).QQShareToZone(NewsDetailActivity.this,QQ.getQQShareObject(newsDetail), false);
                               return true;

                             //复制链接
                           case R.id.share_img_copylink:
                               // Copies the title and the source URL on separate lines.
                               ClipboardUtils.WriteToClipboard(context,newsDetail.title+"\n"+newsDetail.sourceUrl);
                               Toast.makeText(context,"复制到剪切板成功", Toast.LENGTH_SHORT).show();
                               return true;

                           case R.id.share_img_mail:
                               // ACTION_SENDTO with a bare mailto: URI limits the choice to mail
                               // apps. If no app can take it, startActivity throws and the catch
                               // shows a toast instead.
                               Intent data=new Intent(Intent.ACTION_SENDTO);
                               data.setData(Uri.parse("mailto:"));
                               data.putExtra(Intent.EXTRA_SUBJECT,newsDetail.title);
                               data.putExtra(Intent.EXTRA_TEXT,newsDetail.sourceUrl);
                               try {
                                   startActivity(data);
                               }
                               catch (Exception e){
                                   Toast.makeText(context,"没有应用可以发送邮件",Toast.LENGTH_SHORT).show();
                               }

                               return true;


                           case R.id.share_img_more:
                               // The sheet is closed before opening the generic share with the
                               // title and source URL.
                               shareSheet.dismiss();
                               shareSheet.MoreShareMethod(newsDetail.title,newsDetail.sourceUrl);
                               return true;
                       }
                           return false;
                       }
                   });
               }
                shareSheet.show(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        linearProgress.setVisibility(View.VISIBLE);
    }


    @Override
    public void dismissProgressDialog() {
        linearProgress.setVisibility(View.GONE);
    }

    @Override
    public void toast(String msg) {
        // A cache miss fails with a null message, and a toast without text throws.
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     *在presenter请求完Detail之后的回调，保存新闻内容和信息
     * @param contentList 新闻内容
     * @param newsDetail 新闻的其他信息
     */
    @Override
    public void onGetNewsDetailSuccess(List<AbstractContent> contentList, NewsDetail newsDetail) {
        // Nothing is drawn yet; the comments are fetched first, and onGetNewsCommentSuccess draws
        // both parts together.
        this.contentList=contentList;
        this.newsDetail=newsDetail;
        //内容解析完毕，我们请求评论了
        presenter.getNewsComment(newsDetail.id);
    }

    /**
     * 在请求完评论后，我们再解决其他内容
     * @param comments
     */
    @Override
    public void onGetNewsCommentSuccess(List<Comment> comments) {
        // The content must be drawn before the comments, because DrawNewsContent writes the
        // comment count from this list.
        this.comments=comments;
        DrawNewsContent();
        DrawNewsComment();
    }

    @Override
    public void showLinearCommentRoot() {
        linearCommentRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCancleOkButton() {
        relaCancle.setVisibility(View.GONE);
        relaOk.setVisibility(View.GONE);
    }

    @Override
    public void showCommentingDialog() {
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void showCancleOkButton() {
        relaCancle.setVisibility(View.VISIBLE);
        relaOk.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLinearCommentRoot() {
        if(linearCommentRoot.isShown()){
            linearCommentRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCommentingDialog() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void AddCommentToTheTop(String commentId, String commentContent) {
        //创建一个comment
        Comment comment=new Comment(commentId,0,commentContent,System.currentTimeMillis(), AccountManager.getInstance(this).getHeadImg(),AccountManager.getInstance(this).getNickName(),0,new ArrayList<>(),false);
        // It is inserted at index 0 in the list and also as view 0, so the list and the views stay
        // in the same order, and the count is recomputed over the whole list.
        comments.add(0,comment);
        tvCommentCount.setText(getCommentCount());
        linearReply.addView(new CommentHolder(comment,this,presenter).getView(),0);
    }

    @Override
    public void setCommentType(int commentType) {
        this.currentCommentType=commentType;
    }

    @Override
    public void setHint(String hint) {
        etComment.setHint(hint);
    }

    /**
     * The presenter calls this and the next methods directly to update the like and favorite icons
     * after its requests.
     */
    public void setZanImgClickable(boolean isClickabel){
        imgLike.setClickable(isClickabel);
    }
    public void setZanImgBitmap(){
        // Decodes the chosen-like drawable anew instead of using the shared likeChose.
        imgLike.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_like_chose));
    }
    public void changeZanCount(){
        // Shows the loaded count plus one without changing newsDetail.praiseNum. For example, 41
        // is shown as 42, and a second call still shows 42.
        tvLikeCount.setText(""+(newsDetail.praiseNum+1)+"");
    }

    public void setFavoriteImgClickable(boolean isClickabel){
        imgFavorite.setClickable(isClickabel);
    }
    public void setFavoriteImgBitmap(Bitmap bitmap){
        imgFavorite.setImageBitmap(bitmap);
    }


    /**
     * Changes the flag that the favorite click handler reads, so the next tap toggles the other
     * way.
     */
    public void setIsCollect(boolean isCollect){
        newsDetail.isCollected=isCollect;
    }

    @Override
    public void hideAll() {
        linearToolsBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        relaTryAgain.setVisibility(View.GONE);
    }

    @Override
    public void hideTwo() {
        linearToolsBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showOne() {
        relaTryAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTwo() {
        linearToolsBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOne() {
        relaTryAgain.setVisibility(View.GONE);
    }

    private void DrawNewsContent() {
        imgCover.setImageURI(Uri.parse(newsDetail.coverImg));
        tvTitle.setText(newsDetail.title);
        tvAuthor.setText(newsDetail.author);
        tvTime.setText(newsDetail.time);
        triangleTag.setText(tag);
        // Old body views are removed before the blocks are added, so redrawing does not duplicate
        // the content.
        linearContent.removeAllViews();
        tvLikeCount.setText(""+newsDetail.praiseNum+"");
        // For an article already liked, the like icon is locked and shows the chosen image;
        // favorites only swap the image, because that click also handles uncollecting.
        if(newsDetail.isPraised){
            imgLike.setClickable(false);
            imgLike.setImageBitmap(likeChose);
        }
        if(newsDetail.isCollected){
            imgFavorite.setImageBitmap(collectChose);
        }
        for(int i=0;i<contentList.size();i++){
            contentList.get(i).loadToLinearLayout(this, linearContent);
        }
        tvCommentCount.setText(getCommentCount());

    }

    /**
     * Counts top-level comments plus their replies. For example, 3 comments with 2, 0 and 1
     * replies give 3+3=6, shown as "6条评论".
     */
    private String getCommentCount(){
        int count=comments.size();
        for(int i=0;i<comments.size();i++){
            count+=comments.get(i).recomment.size();
        }
        return count+"条评论";
    }

    private void DrawNewsComment() {

        // Appends each comment view in list order; AddCommentToTheTop later inserts above these.
        for(int i=0;i<comments.size();i++){
            linearReply.addView(new CommentHolder(comments.get(i),this,presenter).getView());
        }

    }

    @Override
    public String requestId() {
        return id;
    }

    @Override
    public Context requestContext() {
        return this;
    }

    @Override
    public Activity requestActivity() {
        return this;
    }


    public String requestCommentContent(){
        // Trimmed, so a box holding only spaces gives an empty string.
        return etComment.getText().toString().trim();
    }


    public int requestCommentType(){
        return currentCommentType;
    }


    /**
     * 获取当前的hint
     */
    public String requestCommentHint(){
        // The hint is trimmed like the comment text.
        return etComment.getHint().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 10103 go to the Tencent SDK, together with the QQ share
        // listener; super still runs for every request code.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQ.getInstance(this).getShareListener());
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the share sheet, then the comment panel, and only then leaves the
        // activity.
        if(shareSheet.isShow()){
            shareSheet.dismiss();
        }
        else if(linearCommentRoot.isShown()){
            linearCommentRoot.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The same priority applies to a released back key; for other keys it goes straight to
        // super.
        if (KeyCode ==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP) {
            if(shareSheet.isShow()){
                shareSheet.dismiss();
            }
            else if(linearCommentRoot.isShown()){
                linearCommentRoot.setVisibility(View.GONE);
            }
            else {
                return super.onKeyDown(KeyCode, event);
            }
        }
        return super.onKeyDown(KeyCode, event);

    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // The decor view's window token is used, so the keyboard closes whichever field has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}

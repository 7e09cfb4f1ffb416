/*
 * Shows a share panel without a dialog: each show inflates R.layout.share and adds it to the
 * activity's decor view. It then slides the panel container by animating its top margin from 0 to
 * minus 340 dp over 400 ms. Icon clicks go to a ShareSheetListener; a result of true keeps the
 * sheet open, while false or no listener dismisses it, as a background tap does. dismiss runs the
 * reverse animation and removes the view only when it ends, setting isCompleteDismiss.
 * MoreShareMethod polls that flag from a Timer before launching a plain-text send chooser. show
 * must come before dismiss or MoreShareMethod, because both use the activity and views it sets.
 */
package com.telnenex.onionnews.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnenex.common.utils.DimenUtils;
import com.telnenex.onionnews.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现逻辑:动画开始-> 管理点击->关闭  退出->
 */
public class ShareSheet implements View.OnClickListener{        //不继承Dialog,直接加到Activity的DecorView上


    /**
     * Set at the start of show and cleared at the start of dismiss, not when the animation ends.
     * It makes a repeated show or dismiss call do nothing.
     */
    private boolean isShow = false;

    private Activity mActivity;
    private Context mContext;

    private ViewGroup mGroup;

    private View mView;   //被加在 window里的View

    /**
     * True only after a slide-down has finished with no show in between; MoreShareMethod waits on
     * it.
     */
    private boolean isCompleteDismiss = false;


    /**
     * Pixels the panel's top margin travels. The initial 100 is replaced with 340 dp on each show.
     */
    private int shareLinearContainerHeight = 100;

    private LinearLayout shareLinearContainer;

    private RelativeLayout shareRelaBackground;


    public interface  ShareSheetListener{               //这个接口是为了对分享出的图标进行点击
        boolean onClick(View v);
    }


    /**
     * Optional; its boolean result decides whether a click keeps the sheet open.
     */
    private ShareSheetListener mListener;




    public void setShareSheetListener(ShareSheetListener l){
        mListener = l;
    }




    /**
     * Order matters here: init needs the newly inflated mView, and the view is attached before the
     * slide-up starts.
     */
    public void show(Activity activity){
        if(!isShow) {
            mContext = activity;
            mActivity = activity;
            isShow = true;
            isCompleteDismiss = false;
            mView = createView();
            mGroup = (ViewGroup) mActivity.getWindow().getDecorView();
            init();

            mGroup.addView(mView);

            upShareLinearContainer();

        }
    }

    /**
     * Only starts the slide-down. The view is removed, and isCompleteDismiss is set unless the
     * sheet was shown again meanwhile, when that animation ends.
     */
    public void dismiss(){
        if(isShow){
            isShow = false;
            downShareLinearContainer();
        }
    }

    private View createView(){
        return LayoutInflater.from(mActivity).inflate(R.layout.share,null);
    }






    /**
     * Binds the panel icons to this object's onClick. The cancel icon has no special case and
     * closes the sheet only through that rule.
     */
    private void init(){

         shareLinearContainerHeight = DimenUtils.Dp2Px(340);

        shareLinearContainer = (LinearLayout) mView.findViewById(R.id.share_linear_container);

        shareRelaBackground = (RelativeLayout) mView .findViewById(R.id.share_rela_background);




        /**
         * 分享图标的点击监听,交给外部监听处理.
         */
        bindOnClickListener(R.id.share_img_weixinfriends);

        bindOnClickListener(R.id.share_img_weixin_friends_space);

        bindOnClickListener(R.id.share_img_qq);

        bindOnClickListener(R.id.share_img_qq_space);

        bindOnClickListener(R.id.share_img_sina_weibo);

        bindOnClickListener(R.id.share_img_copylink);
        bindOnClickListener(R.id.share_img_mail);
        bindOnClickListener(R.id.share_img_more);

        bindOnClickListener(R.id.share_img_cancle);

        // The bitmaps are static, so each one is decoded once and shared by every ShareSheet.
        if(cancle_chose==null)cancle_chose = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.onion_design_share_cancle_chose);
        if(cancle_unchose==null)cancle_unchose = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.onion_design_share_cancle_unchose);

        /**
         * 控件背景的监听
         */
        shareRelaBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView cancle = (ImageView) mView.findViewById(R.id.share_img_cancle);
        // Swaps the cancel bitmap on press and release. Returning false lets the click listener
        // still run.
        cancle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        cancle.setImageBitmap(cancle_chose);
                        break;
                    case MotionEvent.ACTION_UP:
                        cancle.setImageBitmap(cancle_unchose);
                        break;
                }
                return false;
            }
        });



        mView.setOnTouchListener(new View.OnTouchListener() {         //消费触摸事件,不传给下层的Activity
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        /**
         * 截至到此是ShareSheet内部控件的响应,不需要外部之后设置
         */
    }


    /**
     * Looks the id up only inside shareLinearContainer, so each id must belong to that container.
     */
    private void bindOnClickListener(int id){
        shareLinearContainer.findViewById(id).setOnClickListener(this);
    }


    @Override
    public void  onClick(View v){
        // Example: a listener returning true leaves the sheet up; false, or no listener, dismisses
        // it.
        if(mListener ==null||!mListener.onClick(v))
            dismiss();
    }

    /**
     * Each frame writes the animated topMargin into the same params object and reapplies it so the
     * panel is laid out again.
     */
    private void upShareLinearContainer(){
        final LinearLayout container = shareLinearContainer;
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int startMargin = 0;
        int endMargin = -shareLinearContainerHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startMargin,endMargin);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {       //只更新topMargin参数
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int level = (Integer) animation.getAnimatedValue();
                params.topMargin = level;
                container.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }


    /*
    跳转到其他的Intent,必须进行Timer或者预订事件的处理,只是因为,我们动画没有执行完成....
     */
    public void MoreShareMethod(final String title, final String actionUrl){
        // Polls every 10 ms on the Timer's own thread, starting at once. Once the slide-down has
        // finished, it posts the share to the UI thread and cancels itself. It keeps polling until
        // the sheet has been dismissed.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isCompleteDismiss){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + actionUrl);
                            // The shared text is the title and the URL on separate lines.
                            Intent choser = Intent.createChooser(intent,"选择一个应用");
                            // With a handler available the chooser is shown. Otherwise the plain
                            // ACTION_SEND intent is tried, and nothing happens if no app takes it.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(choser);
                            } else {
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Cancelled right after posting, so the share is launched once per call.
                    timer.cancel();
                }
            }
        },0,10);
    }

    /**
     * Reverse of upShareLinearContainer: the top margin runs from minus the height back to 0 over
     * 400 ms.
     */
    private void downShareLinearContainer(){

        final LinearLayout container = shareLinearContainer;
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int startMargin = -shareLinearContainerHeight;
        int endMargin = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startMargin,endMargin);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {       //只更新topMargin参数
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int level = (Integer) animation.getAnimatedValue();
                params.topMargin = level;
                container.setLayoutParams(params);
            }
        });
        final View view = mView;
        valueAnimator.addListener(new AnimatorListenerAdapter() {          //目前只是用了Adapter不用实现接口所有的方法
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onDownShareLinearContainerComplete(view);
            }
        });
        valueAnimator.start();
    }


    /**
     * Runs at the end of the slide-down, so the view stays attached until the animation finishes.
     * It removes the view that slid down, which is no longer mView if the sheet was shown again.
     */
    private void onDownShareLinearContainerComplete(View view){
        mGroup.removeView(view);
        isCompleteDismiss = !isShow;
    }

    public boolean isShow(){
        return isShow;
    }

    static private Bitmap cancle_chose;

    static private Bitmap cancle_unchose;
}

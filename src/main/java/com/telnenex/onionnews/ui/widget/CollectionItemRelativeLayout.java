/*
 * Lets the collection_rela child be dragged left to uncover the
 * collection_rela_delete_and_progressbar container, then snaps it open or shut, and reports short
 * taps through its own OnClickListener. Each touch event goes first to onTouch for tap timing,
 * then to a ViewDragHelper. The drag helper's clamp callbacks store the latest deltas and mirror
 * the drag into both children's margins. On release, the last horizontal delta picks Open or
 * Close, which animate the same margins over 300 ms. onLayout must run before any drag, because it
 * looks up both children and their params.
 */
package com.telnenex.onionnews.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnenex.common.utils.DimenUtils;
import com.telnenex.onionnews.R;

public class CollectionItemRelativeLayout extends RelativeLayout {

    private ViewDragHelper mDragger;

    private static  int MOVE_MAX_LENGTH = 100; //内容向左滑开的最大距离(dp)
    /**
     * MOVE_MAX_LENGTH in pixels, computed once at class load. It is the content's right margin
     * when fully open, and the container's right margin is -MAX_LENGTH when closed.
     */
    private static  int MAX_LENGTH = DimenUtils.Dp2Px(MOVE_MAX_LENGTH);  //封顶;

    /**
     * Latest deltas passed to the clamp callbacks. They are static, so every instance shares them.
     */
    private static int DX;     //每次move的增量
    private static int DY;

    /**
     * Cleared by each clamp call and set once onViewReleased has used DX. With both set, a release
     * that had no drag since the last one uses a delta of 0.
     */
    private static boolean wasteX = false;          //增量是否已在松手时用过

    private static boolean wasteY = false;


    /**
     * In pixels, not dp: while the content is closed, a release whose last delta is under 20 px
     * does nothing.
     */
    private static int DX_SENSTIVE = 20;   //松手时判定为滑动的最小增量

    /**
     * Params of rela: rightMargin 0 means closed and MAX_LENGTH means fully open, which IfOnClick
     * and onViewReleased test.
     */
    private ViewGroup.MarginLayoutParams contentMarginParams;

    private ViewGroup.MarginLayoutParams containerMarginParams;

    private RelativeLayout rela;

    private RelativeLayout relaContainer;

    public CollectionItemRelativeLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public CollectionItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public CollectionItemRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }

    @TargetApi(21)
    public CollectionItemRelativeLayout(Context context, AttributeSet attr, int defStyle, int defStyleRes){
        super(context,attr,defStyle,defStyleRes);
        initDragHelper();
    }



    private void initDragHelper(){


        mDragger = ViewDragHelper.create(this, (float) 1.0, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child.getId() == R.id.collection_rela;
            }

            // Returning left - dx keeps the child where it was. A move is refused outside
            // -MAX_LENGTH..0, when abs(dx) is under 5, or when abs(dx) - 10 is below abs(DY), the
            // delta last stored by the vertical callback. Example: dx -12 with DY 3 gives 2 < 3,
            // so no move; dx -20 gives 10, so the content follows.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {     //返回 left - dx 表示这次不移动
                DX = dx;
                wasteX = false;
                if (left < -MAX_LENGTH) {  //已滑到最左,不再移动
                    left = left - dx;
                } else if (left > 0) {     //已回到原位,不再向右移动
                    left = left - dx;
                }
                /**
                 * (1)dx很小时，说明只是轻微晃动,不移动.
                 * (2)dx不比dy大很多时，说明是垂直移动,不移动.
                 **/
                else if (Math.abs(dx) < 5) {
                    left = left - dx;
                } else if (Math.abs(DX)-10 < Math.abs(DY)){
                    left = left - dx;
                }else {                    //跟随手指移动
                    MarginMove(left);
                }
                return left;
            }

            // Always returns the current top, so the child never moves vertically; the point of
            // this callback is to record DY.
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                DY = dy;
                wasteY = false;
                return top - dy;  //这里用处不大...就是不让 垂直移动
            }


            // Uses the last stored delta, not xvel. Example: closed with a last dx of -25 gives 25
            // ≥ 20, so Open runs. Open with a last dx of 8 makes Close run, and a delta of 0
            // changes nothing.
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild.getId() == R.id.collection_rela) {
                    int dx;
                    if (wasteX && wasteY) {  //上次松手后没有新的拖动增量,视为没有滑动
                        dx = 0;
                    } else {      //使用最后一次增量,并标记为已用过
                        dx = DX;
                        wasteX = true;
                        wasteY = true;
                    }

                    contentMarginParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
                    if (contentMarginParams.rightMargin != 0 || Math.abs(dx) >= DX_SENSTIVE) {    //未打开时的轻点由onTouch处理
                        if (dx < 0) {
                            Open();
                        } else if (dx > 0) {
                            Close();
                        }
                    }
                }
            }


        });


    }

    /**
     * Example: left -30 gives the content a leftMargin of -30 and a rightMargin of 30, and the
     * container a rightMargin of -MAX_LENGTH + 30. It relies on the params cached by onLayout.
     */
    private void MarginMove(int left){
        contentMarginParams.leftMargin = left;
        contentMarginParams.rightMargin = -left;

        containerMarginParams.rightMargin = -MAX_LENGTH - left;
        relaContainer.setLayoutParams(containerMarginParams);
    }



    @Override
    public void onLayout(boolean changed,int l,int t,int r,int b){
        super.onLayout(changed,l,t,r,b);
        rela = (RelativeLayout) findViewById(R.id.collection_rela);
        relaContainer = (RelativeLayout) findViewById(R.id.collection_rela_delete_and_progressbar);

        contentMarginParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
        containerMarginParams = (ViewGroup.MarginLayoutParams)relaContainer.getLayoutParams();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        return mDragger.shouldInterceptTouchEvent(event);
    }

    // 需要覆写OnTouchEvent，并且返回true
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Tap tracking sees each event before the drag helper. Returning true keeps MOVE and UP
        // events coming here after DOWN.
        onTouch(e);
        mDragger.processTouchEvent(e);
        return true;
    }

    //****************************下面是 onTouchEvent拆分出的  自定义onClick*******************************************/
    private long mDownTime;

    private long mDTime;      //这个时间表示:按下与抬起的  时间间隔


    private OnClickListener onClickListener;

    private int mMoveCount = 0;

    private void onTouch(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                mDTime = System.currentTimeMillis() - mDownTime;
                IfOnClick();
                mMoveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveCount = mMoveCount + 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mMoveCount = 0;
                break;
            default: break;
        }
    }

    /**
     * Example: a 150 ms press with 3 moves on a closed row calls onClick. The same tap on an open
     * row, or one with 6 moves, does not.
     */
    private void IfOnClick(){
        contentMarginParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
        if(mDTime <= 200 && onClickListener!=null && contentMarginParams.rightMargin == 0 && mMoveCount <= 5)
            onClickListener.onClick();
    }


    public interface OnClickListener{
        public void onClick();
    }

    /**
     * Each frame sets leftMargin to -value and the container to -MAX_LENGTH + value, the same
     * layout MarginMove gives for left = -value.
     */
    private void Close(){
        contentMarginParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
        int befor = contentMarginParams.rightMargin;
        int finish = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(befor,finish);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                contentMarginParams.rightMargin = value;
                contentMarginParams.leftMargin = -value;
                containerMarginParams.rightMargin = -MAX_LENGTH+value;
                rela.setLayoutParams(contentMarginParams);
                relaContainer.setLayoutParams(containerMarginParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Same frame update as Close, but it runs from the current rightMargin up to MAX_LENGTH, where
     * the container's rightMargin reaches 0.
     */
    private void Open(){
        contentMarginParams = (ViewGroup.MarginLayoutParams) rela.getLayoutParams();
        int befor = contentMarginParams.rightMargin;
        int finish = MAX_LENGTH;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(befor,finish);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                contentMarginParams.rightMargin = value;
                contentMarginParams.leftMargin = -value;
                containerMarginParams.rightMargin = -MAX_LENGTH + value;

                rela.setLayoutParams(contentMarginParams);
                relaContainer.setLayoutParams(containerMarginParams);
            }
        });
        valueAnimator.start();
    }


    public void addOnClickListener(OnClickListener listener){
        onClickListener = listener;
    }

}

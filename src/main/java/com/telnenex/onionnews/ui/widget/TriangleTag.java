/*
 * Draws a tag on a strip 20 dp wide, with one character per row and a background whose bottom edge
 * has a V-shaped notch sized from the last row. Attributes and paints are set once in the
 * constructor. Each measure pass rebuilds the glyph positions and then the path that depends on
 * them, and onDraw paints the path before the text.
 */
package com.telnenex.onionnews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telnenex.common.utils.DimenUtils;
import com.telnenex.onionnews.R;

public class TriangleTag extends View {

    private Paint mBackgroundPaint;

    private Paint mTextPaint;

    /**
     * Defaults are a text size of 40 px, red text, 10 px between characters and a purple
     * background. The text must come from the attribute or from setText before the first measure.
     */
    public TriangleTag(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr,
                R.styleable.TriangleTag,
                0, 0);//defStyleAttr,defStyleRes
        try {
            mText = a.getString(R.styleable.TriangleTag_text);
            mTextSize = a.getDimensionPixelSize(R.styleable.TriangleTag_text_size,40);
            mTextColor = a.getColor(R.styleable.TriangleTag_text_color, Color.RED);
            mTextSpace = a.getDimensionPixelSize(R.styleable.TriangleTag_text_space,10);      //这里代表字的间距 而不是每行的间距
            mBackgroundColor = a.getColor(R.styleable.TriangleTag_background_color, Color.argb(255,197,33,121));//默认紫色
        } finally {
            a.recycle();
        }
        initPaint();
    }


    private Path mBackgroundPath;

    private void initPath(){

        float mlen;                  //三角形从上到字底边的距离
        // Empty text gives a height of 0, so the path collapses to a 15 px band with a flat
        // bottom.
        if(textPos.length == 0){
            mlen = 0;
        }
        else
            mlen = textPos[textPos.length-1]+mTextSize/2;   //数组的最后一个是最后一个字的y坐标

        // Example: two characters at size 40 and spacing 10 end at baseline 90, so mlen is 110 and
        // the notch height is 22. The corners then reach 147 and the tip 125.
        float mTriangleHeight = (float) (0.2*mlen);    //当前Tag  倒三角 高  为mlen的0.2倍
        mBackgroundPath = new Path();
        mBackgroundPath.moveTo(0,0);   //左上角
        mBackgroundPath.lineTo(0,mlen+mTriangleHeight+15);   //左下角
        mBackgroundPath.lineTo(width/2,mlen+15);
        mBackgroundPath.lineTo(width,mlen+mTriangleHeight+15);
        mBackgroundPath.lineTo(width,0);         //右上角
        mBackgroundPath.lineTo(0,0);             //左上角
    }




    private void initPaint(){
        //做当前View的  背景
        mBackgroundPaint = new Paint();			//Paint 类，其对象包括了draw color(颜色)，styles(风格)，font(字体)，和其他的绘图控制
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStrokeJoin(Paint.Join.ROUND);          //定义两线段连接处的连接类型：Join.MITER; Join.ROUND;Join.BEVEL
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);       //画笔的样式，为ROUND或方形：Paint.Cap.ROUND;Paint.Cap.SQUARE
        mBackgroundPaint.setStrokeWidth(3);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);          //定义两线段连接处的连接类型：Join.MITER; Join.ROUND;Join.BEVEL
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);       //画笔的样式，为ROUND或方形：Paint.Cap.ROUND;Paint.Cap.SQUARE
        mTextPaint.setStrokeWidth(3);
    }

    private String mText;

    private float mTextSize;

    private int mTextColor;

    private float[] textPos;           //每个字的x,y坐标

    private int  mTextSpace;

    private int mBackgroundColor;

    /**
     * Fixed drawing width in pixels, independent of the measured size. getContext already works
     * here because field initializers run after the super constructor.
     */
    private int width = DimenUtils.Dp2Px(20,this.getContext());

    private void initTextPos(){
        textPos = new float[2*mText.length()];
        // x centres a glyph about mTextSize wide. Baselines start at mTextSize and step by
        // mTextSize + mTextSpace; for example, width 60 and size 40 give x 10 and baselines 40, 90
        // and 140.
        int xPos = (int) (width/2-mTextSize/2);
        for(int i=0;i<textPos.length;i++){
            if(i%2==0) {
                    textPos[i] = xPos;                 //第0 2 4 6为x坐标,竖排所以都一样
            }
            else {                                     //奇数位为y坐标,逐字向下
                textPos[i] = i==1?mTextSize:textPos[i-2]+mTextSpace+mTextSize;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initTextPos();    //此时定位了每个字的位置 初始化 数组
        initPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mBackgroundPath, mBackgroundPaint);
        canvas.drawPosText(mText, textPos, mTextPaint);
    }

    /**
     * requestLayout makes onMeasure rebuild the positions and path for the new length before the
     * redraw.
     */
    public void setText(String tag){
        mText = tag;
        requestLayout();
        invalidate();
    }
}

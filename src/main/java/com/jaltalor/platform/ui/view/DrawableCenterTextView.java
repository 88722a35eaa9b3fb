/*
 * Shifts the canvas before drawing so that the text and one compound drawable are centered
 * together as a block. The left drawable is checked first, then the top, then the right; the
 * bottom drawable is never used for centering. Horizontal cases use the text width, and the top
 * case uses the text's bounding height.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * ClassName: DrawableCenterTextView 使TextView文字和图标共同居中
 */
public class DrawableCenterTextView extends AppCompatTextView
{
      
    /**
     * The only constructor, so the view can only be created with attributes; textViewStyle is
     * passed as the default style.
     */
    public DrawableCenterTextView(Context context, AttributeSet attrs)
    { 
        // 此处使用 Android定义的风格
        super ( context, attrs, android.R.attr.textViewStyle);
    }
      
    @Override 
    public void onDraw(Canvas canvas)
    { 
        Drawable[] drawables = getCompoundDrawables();
        /**
         * getCompoundDrawables()这个方法是获取drawableLeft, drawableRight, drawableTop,
         * drawableBotom这四个属性的内容，其中 返回值是一个长度为4的数组，按顺序是0-3是 left、top、right、bottom
         */ 
        if  (drawables!= null )
        { 
            // Index 0 is the left drawable. For a 300px-wide view, 100px of text, 10px padding and
            // a 40px icon, the content is 150px and the canvas moves 75px right.
            Drawable bottomDrawable = drawables[ 0];

            if (bottomDrawable!= null )
            {
                // 文字宽度加上图标间距与图标宽度即是内容所占宽度
                float contentWidth = getPaint().measureText(getText().toString())
                        + getCompoundDrawablePadding() +    bottomDrawable.getIntrinsicWidth();

                // 左面距离 画布加减 (控件宽度减掉所需宽度) 比二
                canvas.translate((getWidth() - contentWidth) / 2 , 0 );
            }
            else {

                // Index 1 is the top drawable; centering here is vertical, using the drawn text's
                // bounding height.
                bottomDrawable=drawables[1];
                if(bottomDrawable!=null){
                    Rect r=new Rect();
                    //得到text绘制时的区域
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), r);
                    float textHeight = r.height();//文本高度
                    float contentHeight = textHeight + getCompoundDrawablePadding() + bottomDrawable.getIntrinsicHeight();
                    canvas.translate(0, (getHeight() - contentHeight) / 2);
                }else {
                    // Index 2 is the right drawable; the same width math as the left case, with
                    // the canvas moved left.
                    bottomDrawable=drawables[2];
                    if(bottomDrawable!=null){

                        // 文字宽度加上图标间距与图标宽度即是内容所占宽度
                        float contentWidth = getPaint().measureText(getText().toString())
                                + getCompoundDrawablePadding() +    bottomDrawable.getIntrinsicWidth();

                        // 右边为负，(控件宽度减掉所需宽度) 比二
                        canvas.translate(- (getWidth() - contentWidth) / 2 , 0 );
                    }
                }
            }
        } 
        // Drawn after the translation, so the whole text and drawable block is shifted together.
        super .onDraw(canvas);
    } 
}

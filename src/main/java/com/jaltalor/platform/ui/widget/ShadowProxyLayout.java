/*
 * Turns a host View into a card that draws a filled shape with a blurred shadow behind its
 * content. The constructor reads shadow and padding attributes plus optional skin styles, pads the
 * view so the shadow has room, switches it to a software layer and builds the fill paint. The host
 * view must forward its onSizeChanged and dispatchDraw calls here. onSizeChanged builds the shape
 * rectangle that dispatchDraw fills, so it has to run before the first draw.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinManager;

public class ShadowProxyLayout {
    /**
     * Taken from the host view and used only by dpToPx to read the screen density.
     */
    public final Context context;
    // 阴影扩散范围
    public int shadowRadius;
    // 阴影圆角
    public int shadowRound;//阴影圆角

    //阴影弧度
    public int shadowArcSweepAngle;
    public int shadowArcStartAngle;

    // 阴影左右偏移
    public int shadowDx;
    // 阴影上下偏移
    public int shadowDy;
    // 阴影左偏移距离
    public int shadowPaddingLeft;
    // 阴影上偏移距离
    public int shadowPaddingTop;
    // 阴影右偏移距离
    public int shadowPaddingRight;
    // 阴影下偏移距离
    public int shadowPaddingBottom;
    // 阴影的颜色
    public int shadowColor;
    // 阴影部分布局的颜色
    public int shadowContentColor;
    /**
     * Fills with shadowContentColor while its shadow layer paints the blur in shadowColor, so one
     * draw call gives both the content background and the shadow.
     */
    public final Paint mPaintShadow;
    /**
     * Null until onSizeChanged runs.
     */
    public RectF mRectFShadow;
    /**
     * Room between the view edge and its content for the blur and its offset; set once in the
     * constructor from the radius and offsets.
     */
    public int layoutPaddingLeft;
    public int layoutPaddingTop;
    public int layoutPaddingRight;
    public int layoutPaddingBottom;

    public ShadowProxyLayout(View view, AttributeSet attrs) {
        // 初始化
        context = view.getContext();
        // These defaults stay in force when attrs is null or an attribute is absent.
        shadowRadius = dpToPx(8);//float | 8dp
        shadowRound = dpToPx(8);//float | 8dp
        shadowColor = 0xB3FFC7AA;
        shadowContentColor = Color.WHITE;
        shadowDy = dpToPx(1);
        shadowPaddingLeft = shadowPaddingTop = shadowPaddingRight = shadowPaddingBottom = dpToPx(1);

        int paddingLeft = 0,paddingTop=0,paddingRight=0,paddingBottom=0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JaltalorShadowLayout);
            shadowRadius = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowRadius,shadowRadius);
            shadowDx = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowDx, shadowDx);
            shadowDy = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowDy, shadowDy);
            shadowColor = typedArray.getColor(R.styleable.JaltalorShadowLayout_jaltalor_shadowColor, shadowColor);
            shadowContentColor = typedArray.getColor(R.styleable.JaltalorShadowLayout_jaltalor_shadowContentColor, shadowContentColor);
            shadowRound = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowRound, shadowRound);

            //shadow 圆弧
            shadowArcStartAngle = typedArray.getInteger(R.styleable.JaltalorShadowLayout_jaltalor_shadowArcStartAngle, 0);
            shadowArcSweepAngle = typedArray.getInteger(R.styleable.JaltalorShadowLayout_jaltalor_shadowArcSweepAngle, 0);

            // Each shadow side falls back to the shared shadowPadding attribute, which itself
            // falls back to 1dp.
            int paddingAll = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPadding, dpToPx(1));
            shadowPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingLeft, paddingAll);
            shadowPaddingTop = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingTop, paddingAll);
            shadowPaddingRight = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingRight, paddingAll);
            shadowPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingBottom, paddingAll);
            // paddingAll is reused for the android padding only after the shadow sides have read
            // its earlier value; each android side falls back to it, and it falls back to 0.
            paddingAll = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_padding, 0);
            paddingLeft = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingLeft, paddingAll);
            paddingTop = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingTop, paddingAll);
            paddingRight = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingRight, paddingAll);
            paddingBottom = typedArray.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingBottom, paddingAll);
            typedArray.recycle();
        }
        // Read after the shadow attributes, so a skin style other than -1 overrides the content
        // and shadow colors chosen above.
        if (attrs != null) {//支持skin
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            int skinColor = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, -1);
            if (skinColor != -1){
                shadowContentColor = SkinManager.getColorByStyle(skinColor);
            }
            int shadowStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinShadow, -1);
            if (shadowStyle != -1){
                shadowColor = SkinManager.getColorByStyle(shadowStyle);
            }
            typedArray.recycle();
        }
        /**边界距离【阴影和布局内容的padding】*/
        layoutPaddingLeft = shadowRadius - shadowDx;
        layoutPaddingTop = shadowRadius - shadowDy;
        layoutPaddingRight = shadowRadius + shadowDx;
        layoutPaddingBottom = shadowRadius + shadowDy;

        // 设置默认的 paddingLeft paddingTop paddingRight paddingBottom
        view.setPadding(layoutPaddingLeft+paddingLeft,layoutPaddingTop+paddingTop,
                layoutPaddingRight+paddingRight,layoutPaddingBottom+paddingBottom);
        // Shadow layers on filled shapes are not drawn by hardware rendering on many Android
        // versions, so the view is drawn in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaintShadow = new Paint();
        mPaintShadow.setColor(shadowContentColor);
        mPaintShadow.setStyle(Paint.Style.FILL);
        // 设置抗锯齿
        mPaintShadow.setAntiAlias(true);
        mPaintShadow.setDither(true);
        mPaintShadow.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }



    /**
     * Multiplies density by dp and rounds; at density 2.0, 8dp gives 16px.
     */
    public int dpToPx(float dpVal) {
        return Math.round(getContext().getResources().getDisplayMetrics().density * dpVal);
    }

    private Context getContext() {
        return context;
    }

    /**阴影部分的过渡效果*/
    public void dispatchDraw(Canvas canvas) {
        // A zero shadow color skips all drawing, the content fill included.
        if (shadowColor==0){
            return;
        }
        // A non-zero sweep fills an arc segment without joining the centre; otherwise a rounded
        // rectangle with corner radius shadowRound is filled.
        if (shadowArcSweepAngle!=0){//弧度
            canvas.drawArc(mRectFShadow,shadowArcStartAngle,shadowArcSweepAngle,false,mPaintShadow);
        }else{
            canvas.drawRoundRect(mRectFShadow, shadowRound, shadowRound, mPaintShadow);
        }
    }
    /**
     * Last size passed to onSizeChanged.
     */
    public int mHeight,mWidth;
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mHeight = h;
        mWidth = w;
        // Inset from each edge by layout padding plus shadow padding: with width 100,
        // layoutPaddingLeft 8 and shadowPaddingLeft 1 give left 9, and layoutPaddingRight 8 with
        // shadowPaddingRight 1 give right 91.
        mRectFShadow = new RectF(layoutPaddingLeft+shadowPaddingLeft,//left
                layoutPaddingTop+shadowPaddingTop,//top
                w-layoutPaddingRight-shadowPaddingRight,//right
                h-layoutPaddingBottom-shadowPaddingBottom//bottom
        );

    }


}

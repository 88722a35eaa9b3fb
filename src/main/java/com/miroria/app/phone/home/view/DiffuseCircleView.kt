/*
 * Draws a solid centre circle with translucent rings spreading out from it, and animates itself by
 * redrawing every frame. Radius, maximum radius, step and both colours come from the SpreadView
 * attributes, with colorAccent as the colour fallback. Each onDraw paints every ring, then grows
 * and fades it. It adds a new ring once the newest has spread far enough and drops the oldest at
 * ten. It then paints the centre and schedules the next frame.
 */
package com.miroria.app.phone.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.miroria.app.phone.home.R

/**
 * 水波纹波动的自定义 View
 * Android 中水波纹波动效果
 */
class DiffuseCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val frameDelay = 33 // 每次刷新时的延迟时间
    /**
     * These are parallel lists indexed alike, holding each ring's offset beyond radius and its
     * alpha. Both start with one entry in init and are trimmed only at ten, so they are never
     * empty and the last-index read in onDraw is valid.
     */
    private val circleRadii: MutableList<Int> = ArrayList() // 当前半径
    private val circleAlphas: MutableList<Int> = ArrayList() // 当前透明度
    private val primaryColor: Int
    private val secondaryColor: Int
    private lateinit var basePaint: Paint
    private lateinit var ringPaint: Paint
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 100 // 初始半径大小
    private var spreadStep = 5 // 波纹扩大步长
    /**
     * This is compared with the newest ring's offset, not its drawn radius. With step 5 and the
     * default 80, a new ring starts every 17 frames, when the offset reaches 85.
     */
    private var maxRadius = 80 // 最新波纹超过该值时新增一圈

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Until the first size change, the circles are drawn around 0,0.
        centerX = w / 2f
        centerY = h / 2f
    }

    override fun onDraw(canvas: Canvas) {
        for (i in circleRadii.indices) { // 每条圆边都有透明
            val currentAlpha = circleAlphas[i]
            ringPaint.alpha = currentAlpha
            val currentRadius = circleRadii[i]
            canvas.drawCircle(centerX, centerY, currentRadius + radius.toFloat(), ringPaint)
            if (currentAlpha > 0 && currentRadius < 100) { // 每次圆的半径需要增加5是步长
                // Alpha falls by spreadStep + 10 per frame but floors at 1. From 255 with step 5
                // it goes 240, 225 … 15, then 1, so the ring stays faint while its offset keeps
                // growing until it reaches 100.
                circleAlphas[i] = if (currentAlpha - spreadStep - 10 > 0) currentAlpha - spreadStep - 10 else 1
                circleRadii[i] = currentRadius + spreadStep
            }
        }
        if (circleRadii[circleRadii.size - 1] > maxRadius) { // 最新的圆圈超过最大半径时，新建一个圆圈
            circleRadii.add(0)
            circleAlphas.add(255)
        }
        if (circleRadii.size >= 10) { // 到10个的时候，会删掉最开始的那个圆圈
            circleAlphas.removeAt(0)
            circleRadii.removeAt(0)
        }
        // ringPaint keeps Paint's default fill style, so each ring is a translucent disc; this
        // circle is drawn last so that it covers their middle.
        canvas.drawCircle(centerX, centerY, radius.toFloat(), basePaint) // 画中间的实心圆
        // Schedules the next frame, so the view keeps redrawing itself about every 33 ms with no
        // outside timer.
        postInvalidateDelayed(frameDelay.toLong())
    }

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SpreadView, defStyleAttr, 0
        )
        radius = typedArray.getInt(R.styleable.SpreadView_spread_radius, radius)
        maxRadius = typedArray.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius)
        primaryColor = typedArray.getColor(
            R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context, R.color.colorAccent)
        )
        secondaryColor = typedArray.getColor(
            R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context, R.color.colorAccent)
        )
        spreadStep = typedArray.getInt(
            R.styleable.SpreadView_spread_distance, spreadStep
        ) // 每次间隔多少像素，用于控制扩散效果
        typedArray.recycle()
        basePaint = Paint().apply {
            this.color = primaryColor
            this.isAntiAlias = true
        }
        circleAlphas.add(255) // 实现一上来就是一个圆
        circleRadii.add(0)

        ringPaint = Paint().apply {  // 往外扩散费环形
            this.isAntiAlias = true
            this.alpha = 255
            color = secondaryColor
        }
    }
}

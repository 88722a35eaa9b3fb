package com.miroria.app.phone.home.modules.skill.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Lays the cards out as a stack: the current card in front, the next [StackConfig.stackCount]
 * cards behind it, each one smaller by [StackConfig.stackScale] and shifted by
 * [StackConfig.space] towards [StackConfig.direction]. Scrolling moves the front card away
 * ([StackConfig.parallex] times faster than the finger) and brings the next one forward.
 */
class StackCardLayoutManager(private val config: StackConfig) : RecyclerView.LayoutManager() {

    enum class StackDirection { LEFT, RIGHT, TOP, BOTTOM }

    class StackConfig {
        var stackScale = 0.9f
        var stackCount = 3
        var stackPosition = 0
        var space = 0
        var parallex = 1f
        var cycle = false
        var adjustSize = false
        var direction = StackDirection.RIGHT
    }

    // Scrolled distance in pixels; one card is one card height (or width).
    private var offset = -1
    private var cardSize = 0
    // Position asked for before the first layout, placed once the card size is known.
    private var pendingPosition = RecyclerView.NO_POSITION

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
    )

    private val vertical get() = config.direction == StackDirection.TOP || config.direction == StackDirection.BOTTOM

    override fun canScrollVertically() = vertical
    override fun canScrollHorizontally() = !vertical

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        val size = if (vertical) height - paddingTop - paddingBottom else width - paddingLeft - paddingRight
        // before the RecyclerView has a size there is no card size to place the stack position by
        if (size <= 0) return
        // keep the scrolled position in cards when the size changes
        if (offset >= 0 && cardSize > 0 && size != cardSize) offset = (offset.toLong() * size / cardSize).toInt()
        cardSize = size
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = max(pendingPosition, 0) * cardSize
            pendingPosition = RecyclerView.NO_POSITION
        }
        if (offset < 0) offset = min(config.stackPosition, itemCount - 1) * cardSize
        offset = min(offset, (itemCount - 1) * cardSize)
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val first = offset / cardSize
        val fraction = (offset % cardSize).toFloat() / cardSize
        val last = min(itemCount - 1, first + config.stackCount)
        // Back cards are added first so the front card is drawn on top.
        for (position in last downTo first) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            layoutCard(view, position - first - fraction)
        }
    }

    /** [level] 0 is the front card, 1 the one behind it; a negative level is leaving the stack. */
    private fun layoutCard(view: View, level: Float) {
        val space = config.space
        val inset = if (config.adjustSize) space * config.stackCount else 0
        val widthSpace = if (vertical) 0 else inset
        val heightSpace = if (vertical) inset else 0
        measureChildWithMargins(view, widthSpace, heightSpace)
        val w = getDecoratedMeasuredWidth(view)
        val h = getDecoratedMeasuredHeight(view)
        val left = paddingLeft + (width - paddingLeft - paddingRight - w) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - h) / 2
        layoutDecoratedWithMargins(view, left, top, left + w, top + h)
        val depth = max(level, 0f)
        val scale = config.stackScale.pow(depth)
        view.scaleX = scale
        view.scaleY = scale
        val shift = if (level >= 0) depth * space else level * cardSize * config.parallex
        when (config.direction) {
            StackDirection.TOP -> { view.translationY = -shift; view.translationX = 0f }
            StackDirection.BOTTOM -> { view.translationY = shift; view.translationX = 0f }
            StackDirection.LEFT -> { view.translationX = -shift; view.translationY = 0f }
            StackDirection.RIGHT -> { view.translationX = shift; view.translationY = 0f }
        }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        if (itemCount == 0 || cardSize == 0) return 0
        val target = min(max(offset + delta, 0), (itemCount - 1) * cardSize)
        val consumed = target - offset
        offset = target
        fill(recycler)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = scrollBy(dy, recycler)

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = scrollBy(dx, recycler)

    override fun scrollToPosition(position: Int) {
        if (cardSize == 0) {
            pendingPosition = position
            requestLayout()
            return
        }
        offset = min(max(position, 0), max(itemCount - 1, 0)) * max(cardSize, 1)
        requestLayout()
    }
}

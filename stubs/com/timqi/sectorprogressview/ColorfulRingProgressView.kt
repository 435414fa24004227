// Stand-in for SectorProgressView's ColorfulRingProgressView (not served by any registry here):
// a ring whose coloured arc covers the given percent of the circle.
package com.timqi.sectorprogressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

open class ColorfulRingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var percent = 0

    /**
     * No XML attribute is read: the colours, the stroke (a tenth of the ring's size) and the start
     * at the top are fixed, while the library sets them from its layout attributes.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.argb(60, 255, 255, 255)
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.rgb(102, 187, 106)
    }
    private val bounds = RectF()

    /** Shows [percent] (clamped to 0..100) as the share of the ring that is coloured. */
    fun setPercent(percent: Int) {
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val stroke = size / 10f
        trackPaint.strokeWidth = stroke
        arcPaint.strokeWidth = stroke
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f + stroke / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f + stroke / 2f
        bounds.set(left, top, left + size - stroke, top + size - stroke)
        canvas.drawOval(bounds, trackPaint)
        if (percent > 0) canvas.drawArc(bounds, -90f, 360f * percent / 100f, false, arcPaint)
    }
}

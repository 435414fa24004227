// Stand-in for the SmallBang library's SmallBangView (not served by any registry here):
// a FrameLayout whose likeAnimation() pops its children in and sends a ring of dots outwards.
package xyz.hanks.library.bang

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin

open class SmallBangView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dotColors = intArrayOf(
        Color.rgb(255, 179, 0), Color.rgb(239, 83, 80), Color.rgb(102, 187, 106),
        Color.rgb(66, 165, 245), Color.rgb(171, 71, 188)
    )
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = -1f
    private var animator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
    }

    /** Pops the children in from nothing and bursts a ring of dots around them. */
    fun likeAnimation() {
        stopAnimation()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                scaleX = 0f
                scaleY = 0f
                animate().scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(OvershootInterpolator()).start()
            }
        }
    }

    /** Ends any running animation and leaves the children at full size with no dots. */
    fun stopAnimation() {
        animator?.cancel()
        animator = null
        progress = -1f
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                animate().cancel()
                scaleX = 1f
                scaleY = 1f
            }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (progress < 0f || progress >= 1f) return
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = minOf(width, height) / 2f
        val radius = maxRadius * (0.4f + 0.5f * progress)
        val dotRadius = maxRadius / 12f * (1f - progress)
        val count = 12
        for (i in 0 until count) {
            val angle = 2 * Math.PI * i / count
            dotPaint.color = dotColors[i % dotColors.size]
            canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(), dotRadius, dotPaint)
        }
    }
}

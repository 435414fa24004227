/*
 * Stacks three children built in init: the round image, a crown badge and an online dot.
 * setRangImage chooses between the server photo and a rank picture derived from the points, and
 * setOnline toggles the dot. Both badges start hidden and show only after one of these calls.
 */
package kz.galraro.islam.utils.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangAvatar

/**
 * A player's avatar: the photo when there is one, else the picture of the rank the points reach,
 * with a crown for a premium account and a green dot while online.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Fills the frame and is added first, so the badges draw on top of it.
     */
    private val imageView = CircleImageView(context)
    private val crownView = ImageView(context)
    private val onlineView = View(context)

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // This is 12 dp in pixels: at density 2 it is 24, giving a 48 by 24 crown and a 24 by 24
        // dot.
        val badge = (12 * resources.displayMetrics.density).toInt()
        addView(crownView, LayoutParams(badge * 2, badge, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        crownView.setImageResource(R.drawable.ic_rang_crown)
        addView(onlineView, LayoutParams(badge, badge, Gravity.BOTTOM or Gravity.END))
        onlineView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFF4CAF50.toInt())
        }
        crownView.visible(false)
        onlineView.visible(false)
    }

    fun setRangImage(point: Int?, gender: String?, isPremium: Boolean?, isScale: Boolean = false, avatar: String?) {
        if (avatar.isNullOrEmpty()) {
            // Cancels any photo load still running for this view, so it cannot overwrite the rank
            // picture later.
            Glide.with(this).clear(imageView)
            // No points give 0, and so the starting avatar for the gender.
            imageView.setImageResource(getRang(point).getRangAvatar(gender))
        } else {
            imageView.setImageUrlWithBaseUrl(avatar)
        }
        crownView.visible(isPremium == true)
        // Scaling the frame also enlarges the badges and leaves the measured layout size
        // unchanged.
        val scale = if (isScale) 1.2f else 1f
        scaleX = scale
        scaleY = scale
    }

    fun setOnline(isOnline: Boolean) {
        onlineView.visible(isOnline)
    }
}

package kz.galraro.islam.utils.extensions

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import kz.galraro.atirau.data.remote.constants.RemoteBuilderConstants

/**
 * A click listener that lets one click through per second, so a double tap does not run twice.
 */
fun View.setSafelyClickListener(onSafeClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 1000L) {
            lastClick = now
            onSafeClick(it)
        }
    }
}

fun View.visible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.invisibility(isInvisible: Boolean) {
    visibility = if (isInvisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Loads an image the server names; a path without a host is taken from the server's address.
 */
fun ImageView.setImageUrlWithBaseUrl(url: String?) {
    if (url.isNullOrEmpty()) return
    val fullUrl = if (url.startsWith("http")) url else RemoteBuilderConstants.SERVER_URL + "/" + url.trimStart('/')
    Glide.with(this).load(fullUrl).into(this)
}

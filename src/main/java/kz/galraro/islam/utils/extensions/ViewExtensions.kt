/*
 * Holds view helpers: a throttled click listener, two visibility toggles, and server-relative
 * image addresses resolved for Glide.
 */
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
    // Captured per call, so each view set up this way has its own clock.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // With clicks at 10000, 10800 and 11100 ms, the second is dropped (800 < 1000) and does
        // not move lastClick, so the third passes (1100).
        if (now - lastClick >= 1000L) {
            lastClick = now
            onSafeClick(it)
        }
    }
}

fun View.visible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Shows the view, or hides it keeping its place: true is shown, as with visible.
 */
fun View.invisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * The full address of a file the server names; a path without a host is on the server.
 */
fun String.withBaseUrl(): String =
    if (startsWith("http")) this else RemoteBuilderConstants.SERVER_URL + "/" + trimStart('/')

/**
 * Loads an image the server names.
 */
fun ImageView.setImageUrlWithBaseUrl(url: String?) {
    // A null or empty address returns before Glide, leaving whatever image the view already shows.
    if (url.isNullOrEmpty()) return
    // "/media/a.png" becomes SERVER_URL + "/media/a.png"; an "https" address is kept as it is
    // because it starts with "http".
    Glide.with(this).load(url.withBaseUrl()).into(this)
}

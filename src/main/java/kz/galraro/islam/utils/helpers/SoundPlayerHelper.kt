/*
 * Holds at most one MediaPlayer for the whole app.
 */
package kz.galraro.islam.utils.helpers

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one sound at a time, and none while the sound is switched off.
 */
object SoundPlayerHelper {
    private var player: MediaPlayer? = null

    fun playSound(context: Context, rawId: Int) {
        if (!GameStateHelper.IS_SOUND_ON) return
        // Releases the previous sound first, so a new call cuts it off.
        stopPlayer()
        // create returns null when the resource can't be played, leaving no player.
        player = MediaPlayer.create(context, rawId)?.apply {
            // Frees the player as soon as the sound ends.
            setOnCompletionListener { stopPlayer() }
            start()
        }
    }

    fun stopPlayer() {
        player?.release()
        player = null
    }
}

/*
 * Copies the server time and deadline onto each active game in place and returns the same wrapper.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.HomeWrapper
import kz.galraro.atirau.data.entities.remote.ServerSettings

internal suspend fun applyServerSettings(wrapper: HomeWrapper, settings: ServerSettings) =
    wrapper.apply {
        // A null activeGames list skips the stamping.
        activeGames?.map {
            it.apply {
                it.serverTime = settings.time
                it.serverDeadline = settings.deadline
            }
        }
    }

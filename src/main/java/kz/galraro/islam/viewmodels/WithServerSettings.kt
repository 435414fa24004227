/*
 * Copies the server's time and deadline onto a match, then returns that same match instance.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.ServerSettings

internal fun withServerSettings(
    match: Match,
    settings: ServerSettings
): Match {

    // The match is changed in place, so anyone holding a reference to it sees the new server
    // values.
    match.also {
        it.serverTime = settings.time
        it.serverDeadline = settings.deadline
    }

    return match
}

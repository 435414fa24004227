/*
 * When the invite request fails, this only prints the stack trace; nothing is shown or emitted.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Invite

class InviteErrorHandler {

    suspend operator fun invoke(collector: FlowCollector<Invite>, e: Throwable) {
        e.printStackTrace()
    }

}

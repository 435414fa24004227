package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.ServerSettings

/**
 * Both arguments are ignored; completion, with or without an error, only ends the progress display.
 */
internal suspend inline fun GameViewModel.hideServerSettingsProgress(collector: FlowCollector<ServerSettings>, e: Throwable?) {
    showProgressBar(false)
}

/*
 * Turns the progress bar on for a game check, emitting nothing into the collector.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.CheckGame

internal suspend fun FlowCollector<CheckGame>.showCheckGameLoading(viewModel: GameInfoViewModel) {
    viewModel.showProgressBar(true)
}

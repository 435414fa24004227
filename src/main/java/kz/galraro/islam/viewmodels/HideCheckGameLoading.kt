package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.CheckGame

/**
 * Hides the progress bar for any error; e itself is not read.
 */
private suspend fun FlowCollector<CheckGame>.hideCheckGameLoading(
    viewModel: GameInfoViewModel,
    e: Throwable,
) {
    viewModel.showProgressBar(false)
}

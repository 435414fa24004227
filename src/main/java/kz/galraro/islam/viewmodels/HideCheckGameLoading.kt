package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.CheckGame

/**
 * Hides the progress bar on completion, with or without an error; e itself is not read.
 */
internal suspend fun FlowCollector<CheckGame>.hideCheckGameLoading(
    viewModel: GameInfoViewModel,
    e: Throwable?,
) {
    viewModel.showProgressBar(false)
}

package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

/**
 * Hides the progress bar for any error; e itself is not read.
 */
private suspend fun FlowCollector<CommonResponse>.hideAddToFriendLoading(
    viewModel: GameInfoViewModel,
    e: Throwable,
) {
    viewModel.showProgressBar(false)
}

package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

/**
 * Hides the progress bar on completion, with or without an error; e itself is not read.
 */
internal suspend fun FlowCollector<CommonResponse>.hideAddToFriendLoading(
    viewModel: GameInfoViewModel,
    e: Throwable?,
) {
    viewModel.showProgressBar(false)
}

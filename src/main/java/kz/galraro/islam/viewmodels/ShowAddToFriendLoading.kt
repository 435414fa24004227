/*
 * Turns the progress bar on for an add-to-friend flow and emits nothing into the collector.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

internal suspend fun FlowCollector<CommonResponse>.showAddToFriendLoading(viewModel: GameInfoViewModel) {
    viewModel.showProgressBar(true)
}

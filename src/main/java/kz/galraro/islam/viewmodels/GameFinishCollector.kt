/*
 * Collects game-finish responses. Each response shows its message as a toast when one exists, then
 * signals a forced finish through gameForceFinishLD.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

class GameFinishCollector(
        private val viewModel: GameViewModel
) : FlowCollector<CommonResponse> {

    /**
     * The forced-finish signal is posted for every response, with or without a message.
     */
    override suspend fun emit(value: CommonResponse) {
        value.message?.let(viewModel::showMessageToast)
        viewModel.gameForceFinishLD.postValue("")
    }
}

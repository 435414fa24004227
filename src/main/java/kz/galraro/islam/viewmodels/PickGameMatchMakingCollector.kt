/*
 * Ignores the response content and posts the stored game id to gamePickedLD, using 0 when the id
 * is null.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

class PickGameMatchMakingCollector(private val viewModel: GameInfoViewModel, private val gameId: Int?) : FlowCollector<CommonResponse> {
    override suspend fun emit(response: CommonResponse) = viewModel.gamePickedLD.postValue(gameId ?: 0)
}

/*
 * Routes each response by pick: "accept" posts the game id to gamePickedLD, using 0 when the id is
 * null; any other pick posts gameStatus to updateListLD.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse

class PickGameCollector(private val pick: String, private val viewModel: GameInfoViewModel, private val gameId: Int?, private val gameStatus: String?) : FlowCollector<CommonResponse> {
    override suspend fun emit(response: CommonResponse) {
        if (pick == "accept")
            viewModel.gamePickedLD.postValue(gameId ?: 0)
        else
            viewModel.updateListLD.postValue(gameStatus)
    }
}

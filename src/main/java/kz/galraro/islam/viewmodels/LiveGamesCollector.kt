/*
 * Publishes each matchmaker response to liveGamesLD, then hides the progress bar, so the bar is
 * hidden only after the data is posted.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.MatchMakerResponse

class LiveGamesCollector(private val mViewModel: GameInfoViewModel) : FlowCollector<MatchMakerResponse> {
    override suspend fun emit(response: MatchMakerResponse) {
        mViewModel.liveGamesLD.postValue(response)
        mViewModel.showProgressBar(false)
    }
}

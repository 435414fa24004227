/*
 * Reacts to every emitted response without reading it: it refreshes home page info only when
 * isUpdateHomePage is set, then shows a fixed string-resource toast.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.islam.R

class AlarmedCollector(private val isUpdateHomePage: Boolean, private val viewModel: GameInfoViewModel) : FlowCollector<CommonResponse> {
    override suspend fun emit(response: CommonResponse) {
        if (isUpdateHomePage)
            viewModel.getHomePageInfo()
        viewModel.apply {
            showMessageToast(resourceManager.getString(R.string.opponent_waked))
            // postValue lets alarmedLD be signalled from a background coroutine thread.
            alarmedLD.postValue(Unit)
        }
    }
}

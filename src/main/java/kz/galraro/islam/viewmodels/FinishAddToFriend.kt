/*
 * Sends the user home once adding a friend completes; the response is not read.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.common.CommonResponse

internal suspend fun finishAddToFriend(viewModel: GameInfoViewModel, response: CommonResponse) {
    viewModel.goHomeLD.postValue(Unit)
}

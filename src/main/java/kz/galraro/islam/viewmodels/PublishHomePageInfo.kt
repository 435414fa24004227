/*
 * Posts the wrapper to homePageInfoLD so observers receive it asynchronously.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.HomeWrapper

internal suspend fun publishHomePageInfo(viewModel: GameInfoViewModel, wrapper: HomeWrapper) {
    viewModel.homePageInfoLD.postValue(wrapper)
}

/*
 * Passes a loaded category list to observers by posting it to categoriesLD.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Category

internal fun GameViewModel.onCategoriesLoaded(list: List<Category>) {
    categoriesLD.postValue(list)
}

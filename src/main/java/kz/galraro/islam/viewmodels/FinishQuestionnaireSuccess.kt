/*
 * After a successful submission, this clears the saved answers and the stored result, then reports
 * the finished game's id.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.islam.utils.helpers.GameStateHelper

internal fun GameViewModel.onFinishQuestionnaireSuccess() {
    GameStateHelper.resetAnswers()
    localeStorage.gameResult = null
    gameFinishedLD.postValue(GameStateHelper.gameResult.gameId)
}

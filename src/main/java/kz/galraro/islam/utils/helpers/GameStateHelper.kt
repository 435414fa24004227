/*
 * Keeps process-wide game state in one singleton: the sound and premium flags and the current
 * GameResult, which every caller reads and changes.
 */
package kz.galraro.islam.utils.helpers

import kz.galraro.atirau.data.entities.remote.GameResult

object GameStateHelper {
    var IS_SOUND_ON: Boolean = true

    var IS_PREMIUM: Boolean = false
    var gameResult: GameResult = GameResult()

    /**
     * Swaps in a new instance, so any code still holding the old reference keeps the old data.
     */
    fun resetAll(){
        gameResult = GameResult()
    }

    /**
     * Nulls these twelve answer and id fields on the existing object rather than replacing it.
     */
    fun resetAnswers(){
        gameResult.userFirstQuestion = null
        gameResult.userSecondQuestion = null
        gameResult.userThirtyQuestion = null
        gameResult.opponentFirstQuestion = null
        gameResult.opponentSecondQuestion = null
        gameResult.opponentThirtyQuestion = null
        gameResult.userFirstQuestionId = null
        gameResult.userSecondQuestionId = null
        gameResult.userThirtyQuestionId = null
        gameResult.opponentFirstQuestionId = null
        gameResult.opponentSecondQuestionId = null
        gameResult.opponentThirtyQuestionId = null
    }
}

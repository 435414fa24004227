/*
 * Handles a failed questionnaire submission. It logs the error and shows its message if one can be
 * derived. If resending is allowed, it either redirects the user, ends the game or calls
 * finishQuestionnaire(false); otherwise it just ends the game.
 */
package kz.galraro.islam.viewmodels

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kz.galraro.islam.utils.extensions.errorMessage
import retrofit2.HttpException
import kz.galraro.islam.utils.helpers.GameStateHelper

internal fun GameViewModel.onFinishQuestionnaireError(e: Throwable, isResendIfError: Boolean) {
    e.printStackTrace()
    e.errorMessage?.let {
        showMessageError(it)
    }

    if (isResendIfError) {
        when (e) {
            is HttpException -> {
                when (e.code()) {
                    // A 400 response sends the user to the home page instead of resending.
                    400 -> {
                        homePageLD.postValue(Unit)
                    }
                    in 401..499 -> {
                        gameFinishedLD.postValue(GameStateHelper.gameResult.gameId)
                    }
                    else -> {
                        // Any other HTTP code, such as 500, resends with false.
                        finishQuestionnaire(false)
                    }
                }
            }
            is UnknownHostException -> finishQuestionnaire(false)
            is SocketTimeoutException -> finishQuestionnaire(false)
            else -> finishQuestionnaire(false)
        }
        // Returning here keeps the game from also being marked finished below.
        return
    }

    // When resending is not allowed, the game is reported finished despite the error.
    gameFinishedLD.postValue(GameStateHelper.gameResult.gameId)
}

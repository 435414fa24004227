/*
 * Hides the progress bar once the questionnaire submission ends.
 */
package kz.galraro.islam.viewmodels

internal fun GameViewModel.onFinishQuestionnaireFinish() {
    showProgressBar(false)
}

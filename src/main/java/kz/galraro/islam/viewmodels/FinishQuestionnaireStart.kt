/*
 * Shows the progress bar when a questionnaire submission begins.
 */
package kz.galraro.islam.viewmodels

internal fun GameViewModel.onFinishQuestionnaireStart() {
    showProgressBar(true)
}

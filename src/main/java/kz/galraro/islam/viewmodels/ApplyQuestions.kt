package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Question

private suspend inline fun GameViewModel.applyQuestions(list: List<Question>?) {
    // A null or empty list keeps the previous questions, but the progress bar still hides.
    if (list != null && list.isNotEmpty()) {
        questionsList = list

        questionLD.postValue(questionsList[currentQuestionIndex])
    }

    showProgressBar(false)
}

package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.entities.remote.Question

internal suspend inline fun GameViewModel.applyQuestions(list: List<Question>?) {
    // A null or empty list keeps the previous questions, but the progress bar still hides.
    if (list != null && list.isNotEmpty()) {
        // correct_answer is an answer id; scoring and colouring read Answer.isCorrect.
        list.forEach { q -> q.answers?.forEach { it.isCorrect = it.id == q.correctAnswer } }
        questionsList = list

        questionLD.postValue(questionsList[currentQuestionIndex])
    }

    showProgressBar(false)
}

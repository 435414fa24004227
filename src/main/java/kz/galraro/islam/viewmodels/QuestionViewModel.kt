/*
 * Validates a four-answer question before submitting it through QuestionRepository, and loads a
 * single question so that its correct answer is flagged. Both methods pass a flow to doWork,
 * collect it, and report results through LiveData and toasts. A successful submit signals
 * questionSendLD, and a successful load updates questionLD.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.atirau.domain.repository.QuestionRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

class QuestionViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val questionRepository: QuestionRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * Carries no data; it is posted with Unit once for each value the store flow emits.
     */
    val questionSendLD = OnceMutableLiveData<Unit>()

    /**
     * Only updated when a load succeeds, so a failed load leaves the previous question in place.
     */
    val questionLD = MutableLiveData<Question?>()

    fun storeQuestion(
        question: String?,
        answer1: String?,
        answer2: String?,
        answer3: String?,
        answer4: String?,
        correctAnswer: Int?
    ) {
        // Empty fields are checked first, so a form with blanks and no chosen answer shows only
        // the fill-all-fields toast.
        if (question.isNullOrEmpty() ||
            answer1.isNullOrEmpty() ||
            answer2.isNullOrEmpty() ||
            answer3.isNullOrEmpty() ||
            answer4.isNullOrEmpty()
        ) {
            showMessageToast(resourceManager.getString(R.string.fill_all_fields))
            return
        }
        if (correctAnswer == null) {
            showMessageToast(resourceManager.getString(R.string.choose_correct_answer))
            return
        }
        // The isNullOrEmpty and null checks above smart-cast every argument to non-null here.
        doWork {
            questionRepository.storeQuestion(
                question, answer1, answer2, answer3, answer4, correctAnswer
            ).catch {
                it.printStackTrace()
                // Errors for which errorMessage is null reach the user with no message at
                // all; only the stack trace is printed.
                it.errorMessage?.let { errorMessage -> showMessageError(errorMessage) }
            }.collect {
                questionSendLD.postValue(Unit)
                showMessageToast(resourceManager.getString(R.string.question_sent_to_moderation))
            }
        }
    }

    fun getQuestion(questionId: Int) {
        doWork {
            // A failed load only prints its stack trace and shows the user nothing.
            questionRepository.getQuestion(questionId).catch {
                it.printStackTrace()
            }.collect {
                // Flag the answer whose id matches the question's correct answer
                it.answers?.forEach { answer ->
                    if (answer.id==it.correctAnswer) {
                        // Answers that don't match keep their existing flags, since nothing is
                        // reset to false.
                        answer.isCorrect = true
                        answer.state = 3
                    }
                }
                // Posted after the answers are flagged, so observers receive the marked list.
                questionLD.postValue(it)
            }
        }
    }

}

/*
 * Lets the user type a question number and shows that question with up to four answers. The button
 * parses the number, closes the keyboard and asks the view model. The result arrives through
 * questionLD and fills a panel that stays hidden until the first question comes. Nothing is loaded
 * on start, and back leaves through the router.
 */
package kz.galraro.islam.views.question_show

import android.location.Location
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_show_question.*
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.QuestionViewModel
import org.koin.android.ext.android.inject

/**
 * Shows one question by its number with its answers; the view model marks the correct answer
 * (state 3), which is drawn on the correct background.
 */
class ShowQuestionFragment : BaseFragment<QuestionViewModel>(QuestionViewModel::class), BackButtonListener {

    private val router: Router by inject()

    companion object {
        val TAG: String = "ShowQuestionFragment"

        fun newInstance() = ShowQuestionFragment()
    }

    override var layoutResId: Int = R.layout.fragment_show_question

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initView(savedInstanceState: Bundle?) {
        imgBackShowQuestion.setSafelyClickListener { onBackPressed() }
        // Hidden until a question has been loaded, so the empty panel is never shown.
        layoutQuestionShowQuestion.visible(false)
        btnShowShowQuestion.setSafelyClickListener {
            // Anything that is not a whole number, a blank field included, becomes null and only
            // brings a toast.
            val questionId = edtQuestionIdShowQuestion.text?.toString()?.trim()?.toIntOrNull()
            if (questionId == null) {
                viewModel.showMessageToast(getString(R.string.fill_all_fields))
            } else {
                viewModel.closeKeyBoard()
                viewModel.getQuestion(questionId)
            }
        }
    }

    override fun initLiveData() {
        viewModel.questionLD.removeObservers(this)
        // A null value keeps whatever question is already on screen.
        viewModel.questionLD.observe(this, Observer { question ->
            question?.let { showQuestion(it) }
        })
    }

    override fun initController() {

    }

    private fun showQuestion(question: Question) {
        layoutQuestionShowQuestion.visible(true)
        txtQuestionShowQuestion.text = question.question
        // An empty or missing image hides the view and skips the load, so no request goes out for
        // a blank path.
        imgQuestionShowQuestion.visible(!question.image.isNullOrEmpty())
        if (!question.image.isNullOrEmpty()) imgQuestionShowQuestion.setImageUrlWithBaseUrl(question.image)
        val answerViews: List<TextView> = listOf(
            txtFirstAnswerShowQuestion,
            txtSecondAnswerShowQuestion,
            txtThirdAnswerShowQuestion,
            txtFourthAnswerShowQuestion
        )
        // There are always four views: answers past the fourth are not shown, and views without an
        // answer are hidden, so three answers hide the fourth view.
        answerViews.forEachIndexed { index, textView ->
            val answer = question.answers?.getOrNull(index)
            textView.visible(answer != null)
            textView.text = answer?.text
            // The background is set on every view each time, so a view that held the correct
            // answer for the last question gets the plain one back.
            textView.setBackgroundResource(
                if (answer?.state == 3) R.drawable.skin_background_44_ else R.drawable.skin_background_question
            )
        }
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}

/*
 * Collects a user-proposed question with four answer texts and lets the user mark one answer as
 * correct by tapping one of four marker images. The send button passes the texts and the chosen
 * position to QuestionViewModel.storeQuestion. The marker click handlers and the send handler
 * share selectedAnswerPosition. Any non-null emission on questionSendLD then closes the screen
 * through the Cicerone router.
 */
package kz.galraro.islam.views.profile

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_new_question.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.QuestionViewModel
import org.koin.android.ext.android.inject

class NewQuestionFragment : BaseFragment<QuestionViewModel>(
    QuestionViewModel::class
), BackButtonListener {

    override var layoutResId = R.layout.fragment_new_question

    override var fragmentMainTag =
        MainFragmentHelper.getJsonFragmentTag(
            MainFragmentHelper(getFragmentTag(), null, false, R.color.colorBackground)
        )
    private val router: Router by inject()
    /**
     * 1-based index (1 to 4) of the answer marked correct; it stays null until a marker is tapped,
     * and in that case null is passed to storeQuestion.
     */
    private var selectedAnswerPosition: Int? = null

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.offer_question)
        btnSendNewQuestion.setSafelyClickListener {
            // Each value comes from text?.toString(), so it may be null, and blank fields go
            // through as empty strings; this handler does no checks before calling storeQuestion.
            val questionBody = edtQuestionNewQuestion.text?.toString()
            val answer1 = edtAnswer1NewQuestion.text?.toString()
            val answer2 = edtAnswer2NewQuestion.text?.toString()
            val answer3 = edtAnswer3NewQuestion.text?.toString()
            val answer4 = edtAnswer4NewQuestion.text?.toString()
            viewModel.storeQuestion(questionBody, answer1, answer2, answer3, answer4, selectedAnswerPosition)
        }

        imgAnswer1CorrectnessNewQuestion.setSafelyClickListener {
            // The markers are reset before the tapped one is activated, so only one shows as
            // active; e.g. tapping marker 1 and then marker 3 leaves only marker 3 active and the
            // position at 3.
            invalidateSelections()
            imgAnswer1CorrectnessNewQuestion.setImageResource(R.drawable.ic_12_active)
            selectedAnswerPosition = 1
        }
        imgAnswer2CorrectnessNewQuestion.setSafelyClickListener {
            invalidateSelections()
            imgAnswer2CorrectnessNewQuestion.setImageResource(R.drawable.ic_12_active)
            selectedAnswerPosition = 2
        }
        imgAnswer3CorrectnessNewQuestion.setSafelyClickListener {
            invalidateSelections()
            imgAnswer3CorrectnessNewQuestion.setImageResource(R.drawable.ic_12_active)
            selectedAnswerPosition = 3
        }
        imgAnswer4CorrectnessNewQuestion.setSafelyClickListener {
            invalidateSelections()
            imgAnswer4CorrectnessNewQuestion.setImageResource(R.drawable.ic_12_active)
            selectedAnswerPosition = 4
        }
    }

    /**
     * Sets all four markers back to the inactive icon but leaves selectedAnswerPosition alone, so
     * each caller assigns the new position itself.
     */
    private fun invalidateSelections() {
        imgAnswer1CorrectnessNewQuestion.setImageResource(R.drawable.ic_12)
        imgAnswer2CorrectnessNewQuestion.setImageResource(R.drawable.ic_12)
        imgAnswer3CorrectnessNewQuestion.setImageResource(R.drawable.ic_12)
        imgAnswer4CorrectnessNewQuestion.setImageResource(R.drawable.ic_12)
    }

    override fun initLiveData() {
        // Clearing earlier observers first keeps a repeated initLiveData call from adding a second
        // observer that would call router.exit again.
        viewModel.questionSendLD.removeObservers(this)
        viewModel.questionSendLD.observe(this, Observer {
            // Only a non-null value closes the screen; a null emission leaves the form open.
            it?.let {
                router.exit()
            }
        })
    }

    /**
     * Returns true to mark the press as handled after leaving through the router.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun initController() {
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    companion object {

        val TAG = "NewQuestionFragment"

        fun newInstance() = NewQuestionFragment()
    }
}

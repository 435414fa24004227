/*
 * Steps through four tutorial texts one at a time and then leaves. step indexes steps, and
 * showStep writes the position as a number out of the total along with the matching text. The next
 * button advances step until the last index and then exits; skip exits at once. Both exits go
 * through onBackPressed, which also broadcasts that the bottom navigation hidden here should
 * return.
 */
package kz.galraro.islam.views.tutorial

import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_tutorial_base.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameInfoViewModel
import org.koin.android.ext.android.inject

/**
 * How to play, one step after another: the next button walks through the steps and closes the
 * page after the last one.
 */
class TutorialBaseFragment : BaseFragment<GameInfoViewModel>(GameInfoViewModel::class), BackButtonListener {

    private val router: Router by inject()
    /**
     * Zero-based index into steps. It always stays between 0 and steps.size - 1 because next
     * increments only below the last index.
     */
    private var step = 0
    private val steps = listOf(
        R.string.tutorial_step_1,
        R.string.tutorial_step_2,
        R.string.tutorial_step_3,
        R.string.tutorial_step_4
    )

    companion object {
        val TAG: String = "TutorialBaseFragment"

        fun newInstance() = TutorialBaseFragment()
    }

    override var layoutResId: Int = R.layout.fragment_tutorial_base

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initView(savedInstanceState: Bundle?) {
        showStep()
        btnNextTutorialBase.setSafelyClickListener {
            // With four steps, next moves 0 to 1 to 2 to 3; a press on step 3, shown as 4 of 4,
            // exits instead of incrementing.
            if (step < steps.size - 1) {
                step++
                showStep()
            } else {
                onBackPressed()
            }
        }
        txtSkipTutorialBase.setSafelyClickListener { onBackPressed() }
    }

    private fun showStep() {
        // step + 1 turns the zero-based index into the number shown, so step 0 is formatted as 1
        // of 4 by tutorial_step_number.
        txtStepTutorialBase.text = getString(R.string.tutorial_step_number, step + 1, steps.size)
        txtTextTutorialBase.setText(steps[step])
    }

    override fun initLiveData() {

    }

    override fun initController() {

    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onBackPressed(): Boolean {
        router.exit()
        sendShowBottomNavBroadcast()
        return true
    }
}

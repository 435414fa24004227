/*
 * Lists the categories for a round and opens the game screen for the one the user picks. The
 * arguments set in newInstance drive everything: initController passes "cat_ids" to
 * GameViewModel.getCategories, and categoriesLD delivers the list to the adapter. The click
 * handler reads round_id, start_game_after_this and cat_ids again when it navigates.
 */
package kz.galraro.islam.views.game

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_category.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.views.adapter.CategoryAdapter
import org.koin.android.ext.android.inject

class CategoryFragment : BaseFragment<GameViewModel>(GameViewModel::class), BackButtonListener {

    private val router: Router by inject()
    /**
     * A click is ignored unless the category has both an id and a name. Missing arguments fall
     * back to round 1, false for the start flag and an empty id list. The remaining values false,
     * -1 and null are passed unchanged to Screens.game.
     */
    private val categoryAdapter = CategoryAdapter {
        val catIds = arguments?.getIntegerArrayList("cat_ids")
        it.id?.let { categoryId ->
            it.name?.let { categoryName ->
                router.navigateTo(
                    Screens.game(
                        categoryId,
                        categoryName,
                        arguments?.getInt("round_id") ?: 1,
                        arguments?.getBoolean("start_game_after_this") ?: false,
                        false,
                        -1,
                        null,
                        catIds?.toList() ?: emptyList()
                    )
                )
            }
        }
    }

    companion object {
        val TAG: String = "CategoryFragment"
        fun newInstance(roundId: Int, startNewGameAfterThis: Boolean, catIds: List<Int>): CategoryFragment {
            val categoryFragment = CategoryFragment()
            val bundle = Bundle()

            // Bundle.putIntegerArrayList needs an ArrayList, so the incoming List is copied
            // element by element. An empty list stores an empty ArrayList.
            val catIdsMui = arrayListOf<Int>()
            catIds.forEach {
                catIdsMui.add(it)
            }

            bundle.putInt("round_id", roundId)
            bundle.putBoolean("start_game_after_this", startNewGameAfterThis)
            bundle.putIntegerArrayList("cat_ids", catIdsMui)

            categoryFragment.arguments = bundle
            return categoryFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_category

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            statusBarColor = R.color.colorBackground
        )
    )

    override fun onLocationChanged(location: Location) {
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        txtTitleToolbar.visible(true)
        txtTitleToolbar.text = getString(R.string.choose_category)
        recyclerCategory.adapter = categoryAdapter
    }

    override fun initLiveData() {
        // Clearing this fragment's earlier observers before observing keeps repeated calls from
        // attaching duplicate observers to the same LiveData.
        viewModel.categoriesLD?.removeObservers(this)
        viewModel.categoriesLD?.observe(this, Observer { categories ->
            categories?.let {
                categoryAdapter.submitData(it)
            }
        })
    }

    override fun initController() {
        // If cat_ids is absent, an empty list is passed instead of null.
        viewModel.getCategories(arguments?.getIntegerArrayList("cat_ids")?.toList() ?: emptyList())
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    /**
     * Always returns true with no navigation, so the back press is consumed and the user stays on
     * this screen.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}

/*
 * Lists the reactions the user has bought, grouped by category, to send on one round of one game.
 * The game and round ids travel in the arguments bundle built by newInstance and are read again on
 * every send. initController asks for the bought products. productCategoriesLD fills the list, and
 * noDataLD switches between the list and the empty state with its shop button.
 */
package kz.galraro.islam.views.reaction

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_reaction.*
import kz.galraro.islam.R
import kz.galraro.islam.navigation.Screens
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.supportFragmentManager
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodels.ReactionViewModel
import kz.galraro.islam.views.adapter.ReactionCategoryAdapter
import kz.galraro.islam.views.animation.DialogAnimationFragment
import org.koin.android.ext.android.inject

/**
 * The bought reactions, by category, to send to a round of a game. A tap on a reaction plays it;
 * with none bought, a button leads to the shop.
 */
class ReactionFragment : BaseFragment<ReactionViewModel>(ReactionViewModel::class), BackButtonListener {

    private val router: Router by inject()

    /**
     * Built with the fragment, but the arguments are read only when send is tapped. getInt gives 0
     * for a missing key, so without arguments the send still reaches the view model with ids 0.
     */
    private val reactionCategoryAdapter = ReactionCategoryAdapter(
        onSmileClickListener = { product ->
            DialogAnimationFragment.newInstance(product)
                .show(supportFragmentManager, DialogAnimationFragment.TAG)
        },
        onSendClickListener = { productBasket ->
            viewModel.sendReaction(
                arguments?.getInt("game_id") ?: 0,
                arguments?.getInt("round_id") ?: 0,
                productBasket
            )
        }
    )

    companion object {
        val TAG: String = "ReactionFragment"

        // The ids go into the arguments bundle instead of fields, so the framework keeps them when
        // it recreates the fragment.
        fun newInstance(gameId: Int, roundId: Int): ReactionFragment {
            val reactionFragment = ReactionFragment()
            val bundle = Bundle()
            bundle.putInt("game_id", gameId)
            bundle.putInt("round_id", roundId)
            reactionFragment.arguments = bundle
            return reactionFragment
        }
    }

    override var layoutResId: Int = R.layout.fragment_reaction

    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(
            getFragmentTag(),
            isShowBottomNavigation = false,
            statusBarColor = R.color.colorBackground
        )
    )

    override fun initView(savedInstanceState: Bundle?) {
        imgBackReaction.setSafelyClickListener { onBackPressed() }
        recyclerReaction.layoutManager = LinearLayoutManager(requireContext())
        recyclerReaction.adapter = reactionCategoryAdapter
        // Hidden until noDataLD reports nothing, so the empty state does not flash while loading.
        layoutNoDataReaction.visible(false)
        btnShopReaction.setSafelyClickListener { router.navigateTo(Screens.shopCategory()) }
    }

    override fun initLiveData() {
        viewModel.productCategoriesLD.removeObservers(this)
        // A null list clears the adapter.
        viewModel.productCategoriesLD.observe(this, Observer { categories ->
            reactionCategoryAdapter.submitData(categories ?: emptyList())
        })
        viewModel.noDataLD.removeObservers(this)
        // The two views are always opposite: only true shows the empty state, while false or null
        // shows the list.
        viewModel.noDataLD.observe(this, Observer { noData ->
            layoutNoDataReaction.visible(noData == true)
            recyclerReaction.visible(noData != true)
        })
    }

    override fun initController() {
        viewModel.getBoughtProducts()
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

/*
 * Serves a fixed list of already-built fragments to a ViewPager through FragmentStatePagerAdapter
 * and names each tab by the page fragment's type. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
 * the page on screen is resumed, and the other pages stay at most started.
 */
package kz.galraro.islam.views.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import kz.galraro.islam.R
import kz.galraro.islam.views.auth.SignInFragment
import kz.galraro.islam.views.auth.SignUpPhoneFragment
import kz.galraro.islam.views.friend.FriendsInviteFragment
import kz.galraro.islam.views.friend.FriendsListFragment
import kz.galraro.islam.views.rating.RatingFriendsFragment
import kz.galraro.islam.views.rating.RatingTotalFragment

/**
 * The pages of a ViewPager, in the order given. A TabLayout set up with the pager takes its tab
 * texts from the page titles; a page with no title (the slider's) gets none.
 */
class FragmentViewPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    /**
     * The same instance is returned every time for a position, so the list owns the fragments; a
     * position outside the list throws.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Checked by runtime type in this order, so a subclass of one of these fragments gets that
     * fragment's title.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        when (fragments[position]) {
            is SignUpPhoneFragment -> context.getString(R.string.registration_)
            is SignInFragment -> context.getString(R.string.enter)
            is RatingTotalFragment -> context.getString(R.string.tab_rating_total)
            is RatingFriendsFragment -> context.getString(R.string.tab_rating_friends)
            is FriendsListFragment -> context.getString(R.string.tab_friends_list)
            is FriendsInviteFragment -> context.getString(R.string.tab_friends_invites)
            else -> null
        }
}

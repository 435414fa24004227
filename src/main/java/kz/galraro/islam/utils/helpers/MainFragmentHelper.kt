/*
 * Carries a screen's shell settings as a JSON string. getJsonFragmentTag writes the helper with
 * Gson and fromJsonFragmentTag reads it back, so the two stay paired.
 */
package kz.galraro.islam.utils.helpers

import androidx.fragment.app.Fragment
import com.google.gson.Gson
import kz.galraro.islam.R

/**
 * How a screen wants the activity around it: whether the bottom navigation shows and the status
 * bar's colour. A screen keeps it as JSON in its fragmentMainTag.
 */
data class MainFragmentHelper(
    val fragmentTag: String,
    @Transient val fragment: Fragment? = null,
    val isShowBottomNavigation: Boolean = true,
    val statusBarColor: Int = R.color.colorBackground
) {
    companion object {
        fun getJsonFragmentTag(helper: MainFragmentHelper): String = Gson().toJson(helper)

        /**
         * Null JSON gives null from Gson, and bad JSON gives null through the catch. The fragment
         * is always null afterwards, and since Gson builds the object without the constructor, a
         * field missing from the JSON is left null, false or 0 rather than its default.
         */
        fun fromJsonFragmentTag(json: String?): MainFragmentHelper? =
            try {
                Gson().fromJson(json, MainFragmentHelper::class.java)
            } catch (e: Exception) {
                null
            }
    }
}

/*
 * Wraps fragment transactions on one container and two small Context checks. Every transaction
 * uses commitAllowingStateLoss, so it goes through even after the activity saved its state, though
 * it can be lost if that state is restored. The back-stack variants name each entry after the
 * fragment tag.
 */
package kz.galraro.islam.utils.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * requireActivity throws IllegalStateException when the fragment is not attached.
 */
val Fragment.supportFragmentManager: FragmentManager
    get() = requireActivity().supportFragmentManager

/**
 * Empties the back stack, then shows the fragment alone.
 */
fun clearAndReplaceFragment(fragmentManager: FragmentManager, mainFragmentLayout: Int, fragment: Fragment, fragmentTag: String) {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate pop finishes
    // before the replace is queued, so the new fragment lands on an empty stack.
    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    replaceFragment(fragmentManager, mainFragmentLayout, fragment, fragmentTag)
}

fun replaceFragment(fragmentManager: FragmentManager, mainFragmentLayout: Int, fragment: Fragment, fragmentTag: String) {
    fragmentManager.beginTransaction().replace(mainFragmentLayout, fragment, fragmentTag).commitAllowingStateLoss()
}

/**
 * Back returns to whatever fragment held the container before this replace.
 */
fun replaceFragmentWithBackStack(fragmentManager: FragmentManager, mainFragmentLayout: Int, fragment: Fragment, fragmentTag: String) {
    fragmentManager.beginTransaction().replace(mainFragmentLayout, fragment, fragmentTag)
        .addToBackStack(fragmentTag).commitAllowingStateLoss()
}

/**
 * Unlike replace, the fragment below stays in the container under the new one.
 */
fun addFragmentWithBackStack(fragmentManager: FragmentManager, mainFragmentLayout: Int, fragment: Fragment, fragmentTag: String) {
    fragmentManager.beginTransaction().add(mainFragmentLayout, fragment, fragmentTag)
        .addToBackStack(fragmentTag).commitAllowingStateLoss()
}

/**
 * Google sign-in is offered only where Google Play services are installed.
 */
fun Context.isGooglePlayServiceAvailable(): Boolean = try {
    // getPackageInfo throws NameNotFoundException when the package is not installed, which is the
    // false path.
    packageManager.getPackageInfo("com.google.android.gms", 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/**
 * The picture an avatar drawable is sent as, when it is chosen for the profile.
 */
fun Context.avatarBitmap(drawableId: Int): Bitmap? = ContextCompat.getDrawable(this, drawableId)?.toBitmap(256, 256)

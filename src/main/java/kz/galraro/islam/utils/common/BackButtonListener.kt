/*
 * One method whose Boolean tells the caller whether its own back handling is still needed.
 */
package kz.galraro.islam.utils.common

/**
 * A screen that handles the back button itself; true means it was handled.
 */
interface BackButtonListener {
    fun onBackPressed(): Boolean
}

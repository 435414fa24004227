/*
 * Shows the centred square of a picture and passes it back to whoever opened the screen when Done
 * is tapped. The square is cut once, on first use, and the same bitmap is both shown and handed
 * over. Back leaves without calling the listener.
 */
package kz.galraro.islam.views.profile

import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import com.github.terrakok.cicerone.Router
import kotlinx.android.synthetic.main.fragment_image_crop.*
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.viewmodel.AccountViewModel
import org.koin.android.ext.android.inject

/**
 * Cuts the largest centred square out of the picture and hands it to the listener.
 */
class ImageCropFragment(
    val bitmap: Bitmap,
    val onImageCroppedListener: (Bitmap) -> Unit
) : BaseFragment<AccountViewModel>(AccountViewModel::class), BackButtonListener {

    companion object {
        val TAG = "ImageCropFragment"

        fun newInstance(bitmap: Bitmap, onImageCroppedListener: (Bitmap) -> Unit) =
            ImageCropFragment(bitmap, onImageCroppedListener)

        /**
         * The side is the shorter edge, and the offset is half of what is left over on the longer
         * one: a 400×300 picture gives side 300 at x 50, y 0.
         */
        fun cropCenterSquare(source: Bitmap): Bitmap {
            val side = minOf(source.width, source.height)
            return Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        }
    }

    private val router: Router by inject()

    override var layoutResId: Int = R.layout.fragment_image_crop
    override var fragmentMainTag: String = MainFragmentHelper.getJsonFragmentTag(
        MainFragmentHelper(getFragmentTag(), isShowBottomNavigation = false, statusBarColor = R.color.colorBackground)
    )

    /**
     * lazy defers the cut until initView first reads it, and every later read, including the one
     * on Done, gets the same bitmap.
     */
    private val cropped: Bitmap by lazy { cropCenterSquare(bitmap) }

    override fun initView(savedInstanceState: Bundle?) {
        imgBackToolbar.visible(true)
        imgBackToolbar.setSafelyClickListener { router.exit() }
        imgImageCrop.setImageBitmap(cropped)
        btnDoneImageCrop.setSafelyClickListener {
            onImageCroppedListener(cropped)
            router.exit()
        }
    }

    override fun initLiveData() {
    }

    override fun initController() {
    }

    override fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    override fun internetSuccess() {
    }

    override fun internetError() {
    }

    override fun onLocationChanged(location: Location) {
    }
}

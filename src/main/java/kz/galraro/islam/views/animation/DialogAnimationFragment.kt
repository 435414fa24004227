/*
 * Shows a full-screen, see-through dialog that plays the reaction for a Product passed in its
 * arguments. initController hands that product to SmileViewModel.initReaction, and the view model
 * then answers through four LiveData streams: a sticker bitmap, Lottie JSON, a bitmap with a
 * sound, or a GIF source. Each observer draws into its own view, and the bitmap cases also fire a
 * delayed burst on the SmallBangView. Tapping the background or pressing back stops the Lottie
 * animation, the sound and the burst.
 */
package kz.galraro.islam.views.animation

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.github.terrakok.cicerone.Router

import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseDialogFragment
import kz.galraro.islam.utils.common.BackButtonListener
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.MainFragmentHelper
import kz.galraro.islam.utils.helpers.SoundPlayerHelper
import kz.galraro.islam.viewmodels.SmileViewModel

import org.koin.android.ext.android.inject

import xyz.hanks.library.bang.SmallBangView

class DialogAnimationFragment : BaseDialogFragment<SmileViewModel>(SmileViewModel::class), BackButtonListener {
    private val router: Router by inject()

    companion object {
        val TAG = "DialogAnimationFragment"
        // The product is stored under the "product" key, which initController reads back; without
        // it no reaction is requested.
        fun newInstance(product: Product): DialogAnimationFragment {
            val fragment = DialogAnimationFragment()
            val bundle = Bundle()
            bundle.putParcelable("product", product)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists: the window fills the screen, may extend
        // past the screen bounds, and uses a translucent background.
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setBackgroundDrawableResource(R.color.colorBlackTransparent1)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override var layoutResId = R.layout.dialog_fragment_smile
    override var fragmentMainTag = MainFragmentHelper.getJsonFragmentTag(MainFragmentHelper(fragmentTag = getFragmentTag(), statusBarColor = R.color.colorBackground))

    override fun initView(savedInstanceState: Bundle?) {
        // Animation and sound are stopped before dismissing so they do not keep running after the
        // dialog closes.
        requireView().findViewById<ConstraintLayout>(R.id.rootConstraintSmileDialog).setSafelyClickListener {
            resetAnimationAndSound()
            dismiss()
        }
    }

    override fun initLiveData() {
        // Old observers are removed first so that calling initLiveData again does not add a second
        // observer and play the same reaction twice.
        viewModel.showStickerLD.removeObservers(this@DialogAnimationFragment)
        viewModel.showStickerLD.observe(this@DialogAnimationFragment, Observer {
            if (it != null) {
                try {
                    requireView().findViewById<ImageView>(R.id.imgSmile).setImageBitmap(it)
                    requireView().findViewById<ImageView>(R.id.imgSmile).visible(true)
                    playLikeAnimation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        viewModel.showAnimationLD.removeObservers(this@DialogAnimationFragment)
        viewModel.showAnimationLD.observe(this@DialogAnimationFragment, Observer {
            if (it != null) {
                try {
                    requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationSmile).setAnimationFromJson(it, null)
                    // Lottie counts repeats after the first run, so the animation plays up to 11
                    // times in total unless it is cancelled.
                    requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationSmile).repeatCount = 10
                    requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationSmile).playAnimation()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: java.lang.IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        viewModel.playSoundLD.removeObservers(this@DialogAnimationFragment)
        viewModel.playSoundLD.observe(this@DialogAnimationFragment, Observer {
            if (it != null) {
                try {
                    // The pair holds the bitmap to show first and, second, the sound argument
                    // passed to SoundPlayerHelper.
                    requireView().findViewById<ImageView>(R.id.imgSmile).setImageBitmap(it.first)
                    requireView().findViewById<ImageView>(R.id.imgSmile).visible(true)
                    playLikeAnimation()
                    SoundPlayerHelper.playSound(requireContext(), it.second)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        viewModel.showGifLD.removeObservers(this@DialogAnimationFragment)
        viewModel.showGifLD.observe(this@DialogAnimationFragment, Observer {
            if (it != null) {
                try {
                    // Skipped when the fragment has no context, for example after it is detached.
                    context?.apply {
                        Glide.with(this).asGif().load(it).into(requireView().findViewById<ImageView>(R.id.gifSmile))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun playLikeAnimation() {
        // Fires the burst 300 ms after the image appears, on the calling thread's Looper. If the
        // view is gone by then, the NullPointerException from view!! is caught and nothing plays.
        Handler(Looper.myLooper()!!).postDelayed({
            try {
                view!!.findViewById<SmallBangView>(R.id.sbvSmile).likeAnimation()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }, 300)
    }

    override fun initController() {
        // Nothing starts when the arguments or the product are missing.
        arguments?.getParcelable<Product>("product")?.apply {
            viewModel.initReaction(requireContext(), this)
        }
    }

    override fun internetSuccess() {

    }

    override fun internetError() {

    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * Leaves the screen through the router, stops playback, and returns true to mark the back
     * press as handled.
     */
    override fun onBackPressed(): Boolean {
        router.exit()
        resetAnimationAndSound()
        return true
    }

    fun resetAnimationAndSound() {
        // If the view is already destroyed, view!! throws and the exception is caught, so this
        // call does nothing.
        try {
            view!!.findViewById<LottieAnimationView>(R.id.lottieAnimationSmile)?.cancelAnimation()
            SoundPlayerHelper.stopPlayer()
            view!!.findViewById<SmallBangView>(R.id.sbvSmile)?.stopAnimation()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
}

/*
 * Resolves the product's image address, cuts the file name from it and branches on the lowercased
 * extension. A GIF only posts its address, while the animation text and the sticker bitmap are
 * fetched inside doWork. Each outcome has its own one-shot LiveData.
 */
package kz.galraro.islam.viewmodels

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.withBaseUrl
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager
import java.net.URL

/**
 * Plays a reaction product. Its file decides the kind: a ".json" file is a Lottie animation, a
 * ".gif" a GIF, any other image a sticker, and a sticker that has a raw sound of the same name
 * plays that sound too.
 */
class SmileViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * A sticker that has no sound.
     */
    val showStickerLD = OnceMutableLiveData<Bitmap>()
    // The animation's JSON text
    val showAnimationLD = OnceMutableLiveData<String>()
    // The sticker and the raw sound resource to play with it
    val playSoundLD = OnceMutableLiveData<Pair<Bitmap, Int>>()
    // The GIF's address
    val showGifLD = OnceMutableLiveData<String>()

    fun initReaction(context: Context, product: Product) {
        val image = product.image
        // Without an image nothing is posted.
        if (image.isNullOrEmpty()) return
        val url = image.withBaseUrl()
        // The query and the path are cut off: ".../media/laugh.PNG?v=2" gives "laugh.PNG" and the
        // extension "png", so the sticker branch runs and looks up the raw sound "laugh".
        val fileName = url.substringBefore('?').substringAfterLast('/')
        // A name without a dot yields "", which falls to the sticker branch.
        when (fileName.substringAfterLast('.', "").lowercase()) {
            "gif" -> showGifLD.postValue(url)
            "json" -> doWork {
                try {
                    // Downloads the whole file as text (UTF-8 by default) before posting it.
                    showAnimationLD.postValue(URL(url).readText())
                } catch (e: Exception) {
                    // A failure is only printed, and nothing reaches the user.
                    e.printStackTrace()
                }
            }
            else -> doWork {
                try {
                    // Uses the application context, so the Glide load is not tied to the screen's
                    // lifecycle.
                    val appContext = context.applicationContext
                    // get() waits until the bitmap is decoded, so the sound lookup below runs only
                    // once the image is ready.
                    val bitmap = Glide.with(appContext).asBitmap().load(url).submit().get()
                    // getIdentifier returns 0 when no raw resource has that name.
                    val soundId = appContext.resources.getIdentifier(fileName.substringBeforeLast('.'), "raw", appContext.packageName)
                    if (soundId != 0) playSoundLD.postValue(Pair(bitmap, soundId)) else showStickerLD.postValue(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

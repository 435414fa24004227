/*
 * Data-layer helpers: the VK permissions requested at sign-in, and saving a Bitmap as a cache
 * file.
 */
package kz.galraro.atirau.data.utils

import android.content.Context
import android.graphics.Bitmap
import com.vk.api.sdk.auth.VKScope
import java.io.File
import java.io.FileOutputStream

/**
 * What the app asks of a VK account at sign-in.
 */
val VK_SCOPES = listOf(VKScope.EMAIL)

/**
 * Writes the bitmap as PNG into the cache folder under the given name and returns the file.
 */
fun Context.convertBitmapToFile(name: String, bitmap: Bitmap): File {
    val file = File(cacheDir, name)
    // PNG is lossless, so the 100 quality has no effect. use closes the stream even if compress
    // throws, and an existing file of that name is overwritten.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/*
 * Wraps a Context to resolve string resources by id.
 */
package kz.galraro.islam.utils.system

import android.content.Context

/**
 * Lets view models read string resources without holding a view.
 */
class ResourceManager(private val context: Context) {
    fun getString(id: Int): String = context.getString(id)

    /**
     * args fill the resource's format placeholders in order.
     */
    fun getString(id: Int, vararg args: Any?): String = context.getString(id, *args)
}

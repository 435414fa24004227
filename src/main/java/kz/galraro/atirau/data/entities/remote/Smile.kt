/*
 * Holds a single immutable Int, imageResource, as one smile entry.
 */
package kz.galraro.atirau.data.entities.remote

data class Smile(val imageResource: Int)

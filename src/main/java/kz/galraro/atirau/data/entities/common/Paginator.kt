/*
 * Tracks the current page, end-of-list flag and search text, all mutable.
 */
package kz.galraro.atirau.data.entities.common

data class Paginator(
    var page: Int = 1,
    var isLastPage: Boolean = false,
    var search: String = ""
)
